package mx.com.quavito.sdk.models

/**
 * A card read (magnetic band or store id); the message id travels in its IncomingMessage.
 */
class ReadRequest(appId: String) : BaseRequest(appId) {

    override val idReport: Int get() = 13

    override fun checkArgs() {}
}
