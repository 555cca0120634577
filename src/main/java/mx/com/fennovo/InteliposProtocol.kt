package mx.com.fennovo

import mx.com.fenreren.mobile.model.ClientModel
import mx.com.fenreren.mobile.model.ServerModel

/**
 * A services payment or an airtime top-up (DO_PRODUCTS, DO_TAE) on INTELIPOS: the sale as it is,
 * with its second reference, answered as a transaction.
 */
class InteliposProtocol(private val data: ProductItemWithReference) : ApiClient(data) {

    override fun getBaseUrl(): String = serverBaseUrl(ServerModel.INTELIPOS)

    override fun getServiceVersion(): String =
        getBaseUrl() + if (data.request == PaymentClient.RequestType.DO_TAE) "transaction/tae" else "transaction/services"

    override fun getErrorCode(): String = gson.toJson(data)

    override fun parseClientModel(response: String): ClientModel = parseTransaction(response)
}
