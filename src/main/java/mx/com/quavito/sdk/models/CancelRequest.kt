/*
 * Asks to cancel an order by id under report id 2; storeId is optional.
 */
package mx.com.quavito.sdk.models

import mx.com.quavito.sdk.exceptions.SmartApiException

class CancelRequest(
	appId: String,
	val orderId: String,
	val storeId: String? = null
): BaseRequest(appId) {

	override val idReport: Int
		get() = 2

	override fun checkArgs() {
		// Only an empty orderId is rejected.
		if (orderId.isEmpty()) { throw SmartApiException("OrderId inválido") }
	}
}
