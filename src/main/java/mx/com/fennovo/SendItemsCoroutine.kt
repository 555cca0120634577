/*
 * Deletes stored telemetry by the given date strings and returns the repository's Int result.
 */
package mx.com.fennovo

class SendItemsCoroutine(val session: VendingPaymentSession,val list:ArrayList<String>){
    suspend fun run():Int{
        val storageRepository = StorageRepository(session.context)
        val deleted = storageRepository.deleteTelemetryByDates(list)
        return deleted
    }
}
