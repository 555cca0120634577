package mx.com.fennovo

import mx.com.fenreren.mobile.model.ClientModel
import mx.com.fenreren.mobile.model.KeysModel
import mx.com.fenreren.mobile.model.ServerModel

/**
 * Fetches (GET) the public key that the login is encrypted with, from the server that
 * ActivationHandler logs in to.
 */
class KeysRequest(private val data: LoginData) : ApiClient(data) {

    override fun getBaseUrl(): String =
        if (data.server == ServerModel.VMSERVICES) super.getBaseUrl() else serverBaseUrl(ServerModel.INTELIPOS)

    override fun getServiceVersion(): String = getBaseUrl() + "publicKey/getEncryptionKey"

    override fun getErrorCode(): String = ""

    override fun parseClientModel(response: String): ClientModel = KeysModel().apply {
        encryptionKey = gson.fromJson(response, EncryptionKeyInteliposResponse::class.java).publicKey
    }
}
