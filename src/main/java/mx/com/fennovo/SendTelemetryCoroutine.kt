/*
 * Sends telemetry in a fixed order: it first asks storage to delete the given records on the IO
 * dispatcher. It then builds telemetry data from the same in-memory list. It stamps that data with
 * the session's server, environment, business id and login, and hands it to the session's
 * transaction manager.
 */
package mx.com.fennovo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mx.com.fenreren.mobile.mitmobilelibrary.storage.table.StorageTelemetryCustos

class SendTelemetryCoroutine(val session: VendingPaymentSession, val list: List<StorageTelemetryCustos>?){
    public suspend fun run(){
        withContext(Dispatchers.IO) {
            SaveItemsCoroutine(session, list).run()
        }

        val transactionManager = session.transactionManager()
        // The list, login, machineId and partnerId must all be non-null, or !! throws.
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
