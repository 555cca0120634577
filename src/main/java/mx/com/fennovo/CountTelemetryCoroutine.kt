/*
 * Counts stored telemetry records through a StorageRepository built on the session's context.
 */
package mx.com.fennovo

class CountTelemetryCoroutine(val session: VendingPaymentSession){
    suspend fun run():Int{
        val storageRepository = StorageRepository(session.context)
        val list = storageRepository.countTelemetryCustos()
        return list
    }
}
