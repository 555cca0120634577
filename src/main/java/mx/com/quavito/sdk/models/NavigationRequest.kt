/*
 * Turns a navigation key on or off under report id 5.
 */
package mx.com.quavito.sdk.models

import mx.com.quavito.sdk.exceptions.SmartApiException

class NavigationRequest(
	appId: String,
	val key: Int,
	val enable: Boolean
): BaseRequest(appId) {

	override val idReport: Int
		get() = 5

	override fun checkArgs() {
		// Only key 0 is rejected, so negative keys pass.
		if (key == 0) { throw SmartApiException("Valor inválido") }
	}
}
