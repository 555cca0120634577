/*
 * Asks a StorageRepository to insert the given telemetry records and returns the repository's Long
 * list, which may be null.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.mitmobilelibrary.storage.table.StorageTelemetryCustos

class MarkSentCoroutine (val session: VendingPaymentSession, val list: ArrayList<StorageTelemetryCustos>){
    suspend fun run():List<Long>?{
        val storageRepository = StorageRepository(session.context)
        val insertList = storageRepository.insertTelemetryCustos(list)
        return insertList
    }
}
