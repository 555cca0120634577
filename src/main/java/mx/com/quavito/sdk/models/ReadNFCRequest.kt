/*
 * Plain NFC read carrying only the app id, under report id 13.
 */
package mx.com.quavito.sdk.models

class ReadNFCRequest(
    appId: String
): BaseRequest(appId) {

    override val idReport: Int get() = 13

    override fun checkArgs() {}
}
