/*
 * Sends a voucher reprint request to one of three servers and maps the reply into a
 * RePrintVoucherModel. The server field in the data chooses the request class, the endpoint path,
 * the base URL and the response class. Each override reads that field with !!, so it must be set
 * before any of them run. Here getErrorCode returns the serialized request body.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ClientModel
import mx.com.fenreren.mobile.model.EnvironmentModel
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.OperationModel
import mx.com.fenreren.mobile.model.RePrintVoucherModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fenreren.mobile.tools.ExtensionTools.isValid

/**
 * Reimpresión de voucher
 */
class ReprintProcessor(val data: RePrintVoucherData) : ApiClient(data) {

    /**
     * Round-trips the data through JSON into a server-specific request class, so shared fields
     * carry over by name. It then fills the one extra field that server needs: the phone serial
     * number for INTELIPOS, or the login business id for the other two. Either stays null when the
     * phone or login is absent.
     */
    override fun getErrorCode(): String {
        val originalData = gson.toJson(data)
        return when (data.server!!) {
            ServerModel.INTELIPOS -> {
                val model = gson.fromJson(originalData, RePrintVoucherInteliposRequest::class.java)
                model.serialNumber = data.phone?.serialNumber
                gson.toJson(model)
            }
            ServerModel.AGGREGATION, ServerModel.VMSERVICES -> {
                val model = gson.fromJson(originalData, RePrintAggregationRequest::class.java)
                model.businessId = data.login?.businessId
                gson.toJson(model)
            }
        }
    }

    /**
     * Appends the reprint path to getBaseUrl. AGGREGATION and VMSERVICES share the same path.
     */
    override fun getServiceVersion(): String {
        return when (data.server!!) {
            ServerModel.INTELIPOS -> getBaseUrl() + "transaction/reprint"
            ServerModel.AGGREGATION -> getBaseUrl() + "mobilePayment/reprint"
            ServerModel.VMSERVICES -> getBaseUrl() + "mobilePayment/reprint"
        }
    }

    /**
     * Only AGGREGATION and VMSERVICES choose their own host. QA and UAT share one host, DEV has
     * its own, and any other environment falls to the production host. INTELIPOS keeps the base
     * class URL.
     */
    override fun getBaseUrl(): String {
        return when (data.server!!) {
            ServerModel.AGGREGATION -> when (data.environment) {
                EnvironmentModel.QA, EnvironmentModel.UAT -> "https://qa.gateway.example/ws/"
                EnvironmentModel.DEV -> "https://dev.gateway.example/ws/"
                else -> "https://www.gateway.example/ws/"
            }
            ServerModel.VMSERVICES -> when (data.environment) {
                EnvironmentModel.QA, EnvironmentModel.UAT -> "https://qa.gateway.example/ws/"
                EnvironmentModel.DEV -> "https://dev.gateway.example/ws/"
                else -> "https://www.gateway.example/ws/"
            }
            else -> super.getBaseUrl()
        }
    }

    /**
     * Builds the result inside apply, so every assignment targets the new RePrintVoucherModel.
     * Each branch parses the reply into that server's response class and copies its vouchers,
     * detected card brand and acquirer. It marks the operation as a SALE and takes the voucher
     * type from the request.
     */
    override fun parseClientModel(response: String): ClientModel = RePrintVoucherModel().apply {
        when (data.server!!) {
            ServerModel.INTELIPOS -> {
                val model = gson.fromJson(response, RePrintVoucherResponse::class.java)
                client = model.clientVoucher
                ccMark = PaymentHelper.detectBrand(model.ccType)
                company = model.merchantVoucher
                operationType = OperationModel.SALE
                acquirer = model.acquirer
                voucherType = data.voucherSaleType
                errorCode = model.errorCode
                description = model.description
                // && binds tighter than ||, so an error is flagged when both voucher texts are
                // invalid, or whenever the server sent a valid error code. The server's own code
                // and description are kept when valid; otherwise those of ER_0022 are used.
                if (!model.clientVoucher.isValid() && !model.merchantVoucher.isValid() || model.errorCode.isValid()) {
                    val error = ErrorModel().apply { internal = ErrorModel.Code.ER_0022 }
                    errorCode = if (model.errorCode.isValid()) model.errorCode else error.error
                    description = if (model.description.isValid()) model.description else error.description
                }
            }
            ServerModel.AGGREGATION -> {
                val model = gson.fromJson(response, RePrintAggregationResponse::class.java)
                client = model.clientVoucher
                ccMark = PaymentHelper.detectBrand(model.ccType)
                company = model.businessVoucher
                operationType = OperationModel.SALE
                acquirer = model.acquirer
                voucherType = data.voucherSaleType
                errorCode = model.errorCode
                description = model.description
                // Same rule as the INTELIPOS branch, using businessVoucher as the merchant copy.
                if (!model.clientVoucher.isValid() && !model.businessVoucher.isValid() || model.errorCode.isValid()) {
                    val error = ErrorModel().apply { internal = ErrorModel.Code.ER_0022 }
                    errorCode = if (model.errorCode.isValid()) model.errorCode else error.error
                    description = if (model.description.isValid()) model.description else error.description
                }
            }
            ServerModel.VMSERVICES -> {
                val model = gson.fromJson(response, VmServicesRePrintVoucherResponse::class.java)
                client = model.clientVoucher
                ccMark = PaymentHelper.detectBrand(model.ccType)
                // Here the company slot takes companyName, and that name also stands in for the
                // merchant voucher in the check below.
                company = model.companyName
                operationType = OperationModel.SALE
                acquirer = model.acquirer
                voucherType = data.voucherSaleType
                errorCode = model.errorCode
                description = model.description
                if (!model.clientVoucher.isValid() && !model.companyName.isValid() || model.errorCode.isValid()) {
                    val error = ErrorModel().apply { internal = ErrorModel.Code.ER_0022 }
                    errorCode = if (model.errorCode.isValid()) model.errorCode else error.error
                    description = if (model.description.isValid()) model.description else error.description
                }
            }
        }
    }

}
