/*
 * Builds and parses the surtax lookup for the aggregation and VM services servers on top of
 * ApiClient. getBaseUrl picks the host by environment, and getErrorCode supplies the trailing path
 * segment. getServiceVersion joins them into the full request URL, and parseClientModel maps the
 * JSON reply onto a SurTaxModel. For INTELIPOS every method except getBaseUrl throws
 * NotImplementedError, and a null server throws at each !!.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ClientModel
import mx.com.fenreren.mobile.model.EnvironmentModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fenreren.mobile.model.SurTaxModel

internal class SurTaxClient(private val data: SurTaxData) : ApiClient(data) {

    /**
     * Returns an empty segment for AGGREGATION and the business id for VMSERVICES, falling back to
     * empty when that id is null.
     */
    override fun getErrorCode(): String? {
        gson.toJson(data)
        return when (data.server!!) {
            ServerModel.INTELIPOS -> throw NotImplementedError()
            ServerModel.AGGREGATION -> ""
            ServerModel.VMSERVICES -> data.idBusiness ?: ""
        }
    }

    override fun getBaseUrl(): String {
        return when (data.server!!) {
            ServerModel.AGGREGATION, ServerModel.VMSERVICES ->
                when (data.environment) {
                    EnvironmentModel.DEV -> "https://dev.acquirer.example/payment-ws/"
                    EnvironmentModel.QA, EnvironmentModel.UAT -> "https://qa.acquirer.example/payment-ws/"
                    EnvironmentModel.PROD -> "https://www.paygate.example/payment-ws/"
                    else -> "https://www.paygate.example/payment-ws/"
                }
            else -> super.getBaseUrl()
        }
    }

    override fun getServiceVersion(): String {
        return when (data.server!!) {
            ServerModel.INTELIPOS -> throw NotImplementedError()
            ServerModel.AGGREGATION, ServerModel.VMSERVICES ->
                "${getBaseUrl()}administration/product/getSurTax/${getErrorCode()}"
        }
    }

    override fun parseClientModel(response: String): ClientModel? {
        val surTaxModel = SurTaxModel()

        when (data.server!!) {
            ServerModel.INTELIPOS -> throw NotImplementedError()
            ServerModel.AGGREGATION, ServerModel.VMSERVICES -> {

                // Both servers parse the reply as SurTaxVmServiceResponse, and a malformed body
                // makes Gson throw out of this method.
                val surTax = gson.fromJson(response, SurTaxVmServiceResponse::class.java)
                surTaxModel.surTax = surTax.surTax
                surTaxModel.businessId = surTax.businessId
                surTaxModel.produtId = surTax.productId
                surTaxModel.errorCode = surTax.errorCode
                surTaxModel.message = surTax.message

            }
        }
        return surTaxModel
    }
}
