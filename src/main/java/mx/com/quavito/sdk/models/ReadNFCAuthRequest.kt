/*
 * NFC read of a block, optionally with a password; report id 13.
 */
package mx.com.quavito.sdk.models

class ReadNFCAuthRequest(
    appId: String,
    var block: Int? = 0,
    val password: String? = null
): BaseRequest(appId) {

    override val idReport: Int get() = 13

    override fun checkArgs() {}
}
