/*
 * Carries an app id and an enable flag, reports id 6, and checks no arguments.
 */
package mx.com.quavito.sdk.models

class StatusBarRequest(appId: String, val enable: Boolean) :
    BaseRequest(appId) {
    override fun checkArgs() {
    }

    override val idReport: Int get() = 6
}
