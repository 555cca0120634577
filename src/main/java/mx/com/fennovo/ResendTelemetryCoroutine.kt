/*
 * Resends telemetry in a fixed order. It first asks storage to delete the given records on the IO
 * dispatcher, then logs the item count and clears the session's retry-pending flag. Only after
 * that does it build telemetry data from the same in-memory list, stamp it with the session's
 * server, environment, business id and login, and pass it to the session's transaction manager.
 */
package mx.com.fennovo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mx.com.fenreren.mobile.mitmobilelibrary.storage.table.StorageTelemetryCustos
import mx.com.fenreren.mobile.tools.LogTools

class ResendTelemetryCoroutine(val list: List<StorageTelemetryCustos>?, val session: VendingPaymentSession){
    suspend fun run(){
        withContext(Dispatchers.IO) {
            SaveCountCoroutine(session, list).run()
        }
        LogTools.log("Reenvio de telemetria no de items: "+list?.size)
        session.setRetryPending(false)
        val transactionManager = session.transactionManager()
        // Requires a non-null list and a login whose machineId and partnerId are set; otherwise !!
        // throws here.
        val data = PosUtils.toTelemetryData(
            list!!,
            session.login!!.machineId!!,
            session.login!!.partnerId!!
        )
        data.server = session.server()

        data.environment = session.environment()

        data.businessId = session.login()?.businessId



        data.login = session.login()
        transactionManager.sendTelemetry(session, data)
    }
}
