/*
 * Reprint request under report id 3.
 */
package mx.com.quavito.sdk.models

import mx.com.quavito.sdk.exceptions.SmartApiException

class ReprintRequest(
	appId: String,
	val orderId: String,
	val storeId: String? = null,
	val folioId: String? = null
): BaseRequest(appId) {

	override val idReport: Int
		get() = 3

	override fun checkArgs() {
		// Passes when either orderId or folioId is non-empty, so an empty orderId with a null
		// folioId throws.
		if (orderId.isEmpty() && folioId.isNullOrEmpty()) { throw SmartApiException("OrderId inválido Reprint Request") }
	}
}
