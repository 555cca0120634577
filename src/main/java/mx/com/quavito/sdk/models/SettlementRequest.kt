/*
 * Carries an app id and an optional storeId, reports id 10, and checks no arguments.
 */
package mx.com.quavito.sdk.models

class SettlementRequest(appId: String, val storeId: String? = null) :
    BaseRequest(appId){
    override fun checkArgs() {
    }

    override val idReport: Int get() = 10
}
