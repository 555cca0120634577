package mx.com.fennovo

import com.google.gson.Gson
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import mx.com.fenreren.mobile.model.ClientModel
import mx.com.fenreren.mobile.model.EnvironmentModel
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.SecurityModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fenreren.mobile.model.TransactionModel
import mx.com.fenreren.mobile.tools.ExtensionTools
import mx.com.fenreren.mobile.tools.LogTools
import org.apache.commons.codec.binary.Base64

/**
 * Base of the request builders. For one request, each builder gives PaymentClient the body
 * (getErrorCode), the full URL (getServiceVersion) and the reading of the reply
 * (parseClientModel). This base holds what they share: each server's base URL, the body's
 * encryption and headers, and the reading of a transaction reply.
 */
abstract class ApiClient(private val requestData: BaseData) {

    /** A refusal found while reading a reply; PaymentClient hands its error to the callback. */
    class ErrorException(private val error: ErrorModel) : Exception(error.toString()) {
        fun getError(): ErrorModel = error
    }

    companion object {
        /**
         * The setting that points the servers' hosts elsewhere (the stand-in on loopback): a base
         * such as http://127.0.0.1:8766, under which the original host becomes the first path
         * segment.
         */
        const val SERVERS_PROPERTY = "getnet.servers"

        /**
         * The setting that gives the key servers' RSA public key (hex DER) when the servers are
         * pointed elsewhere: the readers' session keys are sent encrypted for it.
         */
        const val KEY_PROPERTY = "getnet.key"

        fun pointed(url: String): String {
            val base = System.getProperty(SERVERS_PROPERTY)
            if (!ExtensionTools.isValid(base)) return url
            return base!!.trimEnd('/') + "/" + url.substringAfter("://")
        }
    }

    val gson = Gson()

    /** The request body. */
    abstract fun getErrorCode(): String?

    /** The full URL of the request. */
    abstract fun getServiceVersion(): String

    abstract fun parseClientModel(response: String): ClientModel?

    /** The base URL of the request's server, with its host for the environment. */
    open fun getBaseUrl(): String = serverBaseUrl(requestData.server!!)

    protected fun serverBaseUrl(server: ServerModel): String {
        val host = when (requestData.environment) {
            EnvironmentModel.DEV -> "dev"
            EnvironmentModel.QA, EnvironmentModel.UAT -> "qa"
            else -> "www"
        }
        return when (server) {
            ServerModel.INTELIPOS -> "https://$host.pos-gateway.example/mmc-ws/"
            ServerModel.AGGREGATION -> "https://$host.gateway.example/gateway-ws/"
            ServerModel.VMSERVICES -> "https://$host.gateway.example/vmservices-ws/"
        }
    }

    /** The server's public key (Base64 X.509) that the body is encrypted for. */
    open fun getEncryptionKey(): String? =
        (requestData as? LoginData)?.loginEncryptionKey ?: requestData.login?.keys?.encryptionKey

    /**
     * The body as it is sent. INTELIPOS takes it as it is, except for the login; so does any
     * request with no key. Otherwise the body is encrypted with a new AES key, sent as
     * {"data": Base64}, and that key, encrypted with the server's public key, goes in key.
     */
    open fun buildSecurityModel(body: String?): SecurityModel = SecurityModel().apply {
        val publicKey = getEncryptionKey()
        if ((requestData.server == ServerModel.INTELIPOS && requestData.request != PaymentClient.RequestType.LOGIN) ||
            !ExtensionTools.isValid(publicKey)) {
            data = body ?: ""
            return@apply
        }
        try {
            val sessionKey = ByteArray(16).also { SecureRandom().nextBytes(it) }
            val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(sessionKey, "AES"))
            key = CryptoUtils.rsaEncryptBase64(Base64.encodeBase64String(sessionKey), publicKey)
            data = gson.toJson(mapOf("data" to Base64.encodeBase64String(cipher.doFinal((body ?: "").toByteArray()))))
        } catch (ex: Exception) {
            LogTools.log(ex)
            error = ErrorModel().apply { internal = ErrorModel.Code.EC_0008 }
        }
    }

    /** The API key of the login (or the one being logged in with) and the encrypted body key. */
    open fun buildHeaders(securityModel: SecurityModel?): HashMap<String, String> = hashMapOf(
        "apiKey" to ((requestData as? LoginData)?.loginApiKey ?: requestData.login?.keys?.headerKey ?: ""),
        "key" to (securityModel?.key ?: "")
    )

    /**
     * A sale, reversal or refund reply. Its JSON names are the model's; AGGREGATION and
     * VMSERVICES call the tickets clientVoucher and businessVoucher.
     */
    fun parseTransaction(response: String): TransactionModel =
        gson.fromJson(response, TransactionModel::class.java).also {
            if (requestData.server != ServerModel.INTELIPOS) {
                val reply = gson.fromJson(response, TransactionResponse::class.java)
                it.ticketClient = reply.clientVoucher ?: it.ticketClient
                it.ticketCompany = reply.businessVoucher ?: it.ticketCompany
            }
        }
}

/** A report's transaction as the model: the reply's JSON names are the model's. */
internal fun TransactionInteliposResponse.toTransactionModel(): TransactionModel =
    Gson().let { it.fromJson(it.toJson(this), TransactionModel::class.java) }

internal fun TransactionAggregationResponse.toTransactionModel(): TransactionModel =
    Gson().let { it.fromJson(it.toJson(this), TransactionModel::class.java) }
