/*
 * Asks a StorageRepository to delete the given telemetry records and returns its Int result; a
 * null list makes !! throw.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.mitmobilelibrary.storage.table.StorageTelemetryCustos

class SaveCountCoroutine(val session: VendingPaymentSession,val list: List<StorageTelemetryCustos>?){
    suspend fun run():Int{
        val storageRepository = StorageRepository(session.context)
        val deleted = storageRepository.deleteTelemetryCustos(list!!)
        return deleted
    }
}
