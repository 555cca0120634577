/*
 * Builds and sends a request for a merchant's details, and turns the reply into a
 * MerchantInfoModel. Only the AGGREGATION server is handled: any other server gets an empty URL
 * and an empty body, and its reply maps to an empty model. The body is a PaymentRequest built from
 * the amount, the login's businessId, the payment mode, the entry mode and a card BIN taken from
 * the masked PAN.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ClientModel
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.MerchantInfoModel
import mx.com.fenreren.mobile.model.ServerModel

/**
 * Solicitud para recuperar la información de un comercio.
 *
 * @property data Datos para recuperar info de un comercio
 */
internal class MerchantInfoRequest(private val data: TransactionData) : ApiClient(data) {
    /**
     * The endpoint is the base URL plus a fixed path, but only for AGGREGATION.
     */
    override fun getServiceVersion(): String {
            return when (data.server) {
                ServerModel.AGGREGATION -> {
                    getBaseUrl() + "mobilePayment/merchant/getInfo"
                }
                else -> ""
            }
        }

    /**
     * This returns the JSON request body, not an error code. It needs a non-null login when the
     * server is AGGREGATION.
     */
    override fun getErrorCode(): String = when (data.server) {
            ServerModel.AGGREGATION -> {
                gson.toJson(
                    PaymentRequest().apply {
                        amount = data.amount
                        businessId = data.login!!.businessId
                        // The case-insensitive replace turns every x, X, f or F into "*". For
                        // example, "411111xxxxxx1111" becomes "411111******1111", so the first "*"
                        // sits at index 6 and the BIN is "411111".
                        var replacePan = data.bankCard?.maskedPan?.replace(
                            "x",
                            "*",
                            true
                        )?.replace(
                            "f",
                            "*",
                            true
                        )
                        // Longitud del BIN: dígitos antes del primer carácter enmascarado, u 8 si no hay máscara
                        val position = if (!replacePan.isNullOrEmpty() && replacePan.contains("*")) {
                            replacePan.substring(0, replacePan.indexOf("*")).length
                        } else {
                            8
                        }
                        monthMsi = data.paymentMode
                        portEntryMode = data.bankCard?.posEntryMode
                        // The BIN is cut from the original masked PAN, and it is null when there
                        // is no card or PAN.
                        bin = data.bankCard?.maskedPan?.substring(0, position)
                    }
                )
            }
            else -> ""
        }

    @Throws(ApiClient.ErrorException::class)
    override fun parseClientModel(response: String): ClientModel = MerchantInfoModel().apply {
        // A null server throws here before the reply is read.
        when (data.server!!) {
            ServerModel.AGGREGATION -> {
                val result = gson.fromJson(response, MerchantInfoAggregationResponse::class.java)
                // A reply without a merchant id is a failure: its code and message are raised as
                // an ErrorException.
                if (result.merchant?.merchant == null) {
                    throw ApiClient.ErrorException(ErrorModel().apply {
                        error = result.code
                        description = result.message
                    })
                }
                merchant = result.merchant!!.merchant
                membershipNumber = result.merchant!!.membershipNumber
                mcc = result.merchant!!.mcc
                optBlue = result.merchant!!.optBlue
                currency = result.merchant!!.currency
                qps = result.merchant!!.qps
                international = result.merchant!!.international

            }
            else -> {
            }
        }
    }
}
