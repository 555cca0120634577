/*
 * Asks for the status of a folio under report id 9.
 */
package mx.com.quavito.sdk.models

import mx.com.quavito.sdk.exceptions.SmartApiException

class CheckStatusRequest(
    appId: String,
    val folioId: String
) : BaseRequest(appId) {
    override val idReport: Int
        get() = 9

    override fun checkArgs() {
        // An empty folioId throws; any other text passes, blank included.
        if (folioId.isEmpty()) {
            throw SmartApiException("Fólio inválido")
        }
    }
}
