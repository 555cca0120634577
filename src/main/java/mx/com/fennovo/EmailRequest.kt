/*
 * Sends a payment voucher by email through one of three servers, chosen by data.server.
 * getErrorCode builds the JSON request body, getBaseUrl and getServiceVersion build the endpoint,
 * and parseClientModel turns the reply into a VoucherModel whose error is set on failure. Every
 * method unwraps server with !!, so server must be set before any of them runs.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ClientModel
import mx.com.fenreren.mobile.model.EnvironmentModel
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fenreren.mobile.model.VoucherModel
import mx.com.fenreren.mobile.tools.ExtensionTools

internal class EmailRequest(data: VoucherData) : ApiClient(data) {

    /**
     * Keeps the constructor argument as a property so the overrides can use the VoucherData type
     * and its email, id and folio accessors.
     */
    private val data6 = data

    /**
     * Despite its name, this returns the serialized request body. dataStr is the Gson form of the
     * voucher, so the transient BaseData fields are absent from it.
     */
    override fun getErrorCode(): String? {
        val dataStr = gson.toJson(data6)
        return when (data6.server!!) {
            ServerModel.INTELIPOS -> {
                gson.toJson(VoucherInteliposRequest().also {
                    it.app = data6.appName
                    it.clientMediaId = data6.getEmail()
                    it.type = "mail"
                    // With a valid folio, the approval code joins id and folio: id "881" and folio
                    // "2" give "881-subitem-2". Otherwise the approval code is the id alone.
                    it.approvalCode = if (ExtensionTools.isValid(data6.getFolio())) {
                        data6.getId() + "-subitem-" + data6.getFolio()
                    } else {
                        data6.getId()
                    }
                })
            }
            ServerModel.AGGREGATION -> {
                // Round-trips the voucher JSON into ContactData, which copies every field whose
                // serialized name matches. businessId comes from login and stays null when login
                // is null.
                gson.toJson(gson.fromJson(dataStr, ContactData::class.java).also {
                    it.businessId = data6.login?.businessId
                    it.email = data6.getEmail()
                    it.folio = data6.getFolio()
                })
            }
            ServerModel.VMSERVICES -> {
                gson.toJson(gson.fromJson(dataStr, ContactData::class.java).also {
                    it.businessId = data6.login?.businessId
                    it.email = data6.getEmail()
                    it.folio = data6.getFolio()
                })
            }
        }
    }

    override fun getBaseUrl() = when (data6.server!!) {
        ServerModel.INTELIPOS -> super.getBaseUrl()
        // The other two servers pick a host by environment: QA and UAT share one host, and a null
        // or any other environment falls to the production host.
        ServerModel.AGGREGATION, ServerModel.VMSERVICES -> when (data6.environment) {
            EnvironmentModel.DEV -> "https://dev.payments.example/gateway-ws/"
            EnvironmentModel.QA, EnvironmentModel.UAT -> "https://qa.payments.example/gateway-ws/"
            else -> "https://www.payments.example/gateway-ws/"
        }
    }

    /**
     * Appends the endpoint path to this class's own getBaseUrl, so INTELIPOS builds on the
     * inherited base and the other two on the environment host.
     */
    override fun getServiceVersion() = when (data6.server!!) {
        ServerModel.INTELIPOS -> getBaseUrl() + "notification/sendEmail"
        ServerModel.AGGREGATION -> getBaseUrl() + "mobilePayment/sendVoucherByEmail"
        ServerModel.VMSERVICES -> getBaseUrl() + "mobilePayment/sendVoucherByEmail"
    }

    override fun parseClientModel(response: String): ClientModel? =
            VoucherModel().also {
                when (data6.server!!) {
                    ServerModel.INTELIPOS -> {
                        // Any success other than true counts as failure. A valid errorDescription
                        // is copied along with the server's errorCode; otherwise the internal code
                        // EC_0001 is set.
                        gson.fromJson(response, BooleanInteliposResponse::class.java).let { r ->
                            if (r.success != true) {
                                if (ExtensionTools.isValid(r.errorDescription)) {
                                    it.error = ErrorModel().also { error ->
                                        error.error = r.errorCode
                                        error.description = r.errorDescription
                                    }
                                } else {
                                    it.error = ErrorModel().also { error ->
                                        error.internal = ErrorModel.Code.EC_0001
                                    }
                                }
                            }
                        }
                    }
                    ServerModel.AGGREGATION -> {
                        // A false or missing success sets EC_0001; true leaves the voucher without an error.
                        gson.fromJson(response, OperationResult::class.java).let { r ->
                            if (r.success == null || !r.success!!) {
                                if (r.success != true) {
                                    it.error = ErrorModel().also { error ->
                                        error.internal = ErrorModel.Code.EC_0001
                                    }
                                }
                            }
                        }
                    }
                    // Handled the same way as AGGREGATION.
                    ServerModel.VMSERVICES -> {
                        gson.fromJson(response, OperationResult::class.java).let { r ->
                            if (r.success == null || !r.success!!) {
                                if (r.success != true) {
                                    it.error = ErrorModel().also { error ->
                                        error.internal = ErrorModel.Code.EC_0001
                                    }
                                }
                            }
                        }
                    }
                }
            }
}
