/*
 * Sends an IPage to print under report id 4, unchecked.
 */
package mx.com.quavito.sdk.models

import mx.com.quavito.sdk.IPage

class PrintRequest(appId: String, val page: IPage): BaseRequest(appId) {

	override val idReport: Int
		get() = 4

	override fun checkArgs() {}
}
