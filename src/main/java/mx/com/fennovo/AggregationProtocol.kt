package mx.com.fennovo

import mx.com.fenreren.mobile.model.AmountsPGSModel
import mx.com.fenreren.mobile.model.ClientModel
import mx.com.fenreren.mobile.model.PragaModel
import mx.com.fenreren.mobile.tools.StringTools

/**
 * The Praga step of an AGGREGATION login: the business (its id, or the idPraga of an activation
 * code such as "idPraga=123&...") gets its id, user code, API key, encryption key and amounts.
 */
class AggregationProtocol(private val data: LoginData) : ApiClient(data) {

    override fun getServiceVersion(): String = getBaseUrl() + "mobilePayment/praga/login"

    override fun getErrorCode(): String = gson.toJson(mapOf(
        "businessId" to StringTools.getUrlTagValue(data.loginId, "idPraga").ifEmpty { data.loginId },
        "serialNumber" to data.phone?.serialNumber
    ))

    override fun parseClientModel(response: String): ClientModel = PragaModel().apply {
        val reply = gson.fromJson(response, LoginAggregationResponse::class.java)
        id = reply.businessId
        uc = reply.userCode
        headerKey = reply.accessKey
        encryptionKey = reply.encryptionKey
        amountsPGSModel = gson.fromJson(gson.toJson(reply.amountsPGS), AmountsPGSModel::class.java)
    }
}
