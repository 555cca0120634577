/*
 * Fetches stored telemetry records via a StorageRepository on the session context;
 * LoadAndSendCoroutine runs it on the IO dispatcher.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.mitmobilelibrary.storage.table.StorageTelemetryCustos

class LoadTelemetryCoroutine(val session: VendingPaymentSession){
     suspend fun run():List<StorageTelemetryCustos>?{
        val storageRepository = StorageRepository(session.context)
        val list = storageRepository.getTelemetryCustos()
         return list
    }
}
