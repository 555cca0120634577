package mx.com.fennovo

import mx.com.fenreren.mobile.model.ClientModel
import mx.com.fenreren.mobile.model.EnvironmentModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fenreren.mobile.model.SurTaxModel

/**
 * Supports only AGGREGATION and VMSERVICES. INTELIPOS throws NotImplementedError, and a null
 * server throws from !!.
 */
internal class SurTaxClient(private val data: SurTaxData) : ApiClient(data) {

    /**
     * The returned value becomes the URL's last path segment: empty for AGGREGATION, the business
     * id for VMSERVICES.
     */
    override fun getErrorCode(): String? {
        getGson().toJson(data)
        return when (data.getServer()!!) {
            ServerModel.INTELIPOS -> throw NotImplementedError()
            ServerModel.AGGREGATION -> ""
            ServerModel.VMSERVICES -> data.getIdBusiness() ?: ""
        }
    }

    override fun getBaseUrl(): String? {
        return when (data.getServer()!!) {
            ServerModel.AGGREGATION, ServerModel.VMSERVICES ->
                when (data.getEnvironment()) {
                    EnvironmentModel.DEV -> "https://dev.acquirer.example/payment-ws/"
                    EnvironmentModel.QA, EnvironmentModel.UAT -> "https://qa.acquirer.example/payment-ws/"
                    EnvironmentModel.PROD -> "https://www.paygate.example/payment-ws/"
                    else -> "https://www.paygate.example/payment-ws/"
                }
            else -> super.getBaseUrl()
        }
    }

    override fun getServiceVersion(): String? {
        return when (data.getServer()!!) {
            ServerModel.INTELIPOS -> throw NotImplementedError()
            // With DEV, VMSERVICES and business id 42 this gives
            // ".../dev.acquirer.example/payment-ws/administration/product/getSurTax/42".
            // AGGREGATION ends in a bare slash.
            ServerModel.AGGREGATION, ServerModel.VMSERVICES ->
                "${getBaseUrl()}administration/product/getSurTax/${getErrorCode()}"
        }
    }

    override fun parseClientModel(response: String): ClientModel? {
        val surTaxModel = SurTaxModel()

        when (data.getServer()!!) {
            ServerModel.INTELIPOS -> throw NotImplementedError()
            ServerModel.AGGREGATION, ServerModel.VMSERVICES -> {

                // A malformed body makes Gson throw here. Each parsed field is then copied into
                // the model.
                val surTax = getGson().fromJson(response, SurTaxVmServiceResponse::class.java)
                surTaxModel.setSurTax(surTax.getSurTax())
                surTaxModel.setBusinessId(surTax.getBusinessId())
                surTaxModel.setProdutId(surTax.getProductId())
                surTaxModel.setErrorCode(surTax.getErrorCode())
                surTaxModel.setMessage(surTax.getMessage())

            }
        }
        return surTaxModel
    }
}
