/*
 * Reads stored telemetry on the IO dispatcher, then hands that list to SendTelemetryCoroutine on
 * the main dispatcher.
 */
package mx.com.fennovo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoadAndSendCoroutine(val session: VendingPaymentSession){
    suspend fun run(){
        val deferred = withContext(Dispatchers.IO) { LoadTelemetryCoroutine(session).run() }
        // Because this launches in GlobalScope, run returns before sending ends, and cancelling
        // the caller does not cancel the send.
        GlobalScope.launch(Dispatchers.Main) {
            SendTelemetryCoroutine(session,deferred).run()
        }
    }
}
