/*
 * Reads stored telemetry records through a StorageRepository on the session's context and returns
 * the repository's list, which may be null.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.mitmobilelibrary.storage.table.StorageTelemetryCustos

class LoadPendingCoroutine(session: VendingPaymentSession){
    /**
     * Readable from outside, but only this class can reassign it.
     */
    var session:VendingPaymentSession = session
        private set
    suspend fun run():List<StorageTelemetryCustos>?{
        val storageRepository = StorageRepository(session.context)
        val list = storageRepository.getTelemetryCustos()
        return list
    }
}
