/*
 * Builds a reversal call for the server type in data.server. getServiceVersion gives the full
 * endpoint (base URL plus path), getErrorCode gives the JSON request body, and parseClientModel
 * reads the reply through parseTransaction. Every branch uses data.server!!, so a null server
 * throws before any request is built.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ClientModel
import mx.com.fenreren.mobile.model.EnvironmentModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fenreren.mobile.tools.ExtensionTools

class ReversalRequest(var data: TransactionData) : ApiClient(data) {
    override fun getServiceVersion(): String {
        return when (data.server!!) {
            ServerModel.INTELIPOS -> getBaseUrl() + "transaction/reversal"
            ServerModel.AGGREGATION -> getBaseUrl() + "mobilePayment/reversal"
            ServerModel.VMSERVICES -> getBaseUrl() + "mobilePayment/reversal"
        }
    }

    override fun getErrorCode(): String {
        // The whole TransactionData is serialized once here; the AGGREGATION and VMSERVICES
        // branches deserialize it into their request type so fields with matching names carry over
        // before the overrides below. The INTELIPOS branch does not use it.
        val jsonInput = gson.toJson(data)
        return when (data.server!!) {
            ServerModel.INTELIPOS -> {
                // INTELIPOS gets a fresh request filled field by field from the transaction, bank
                // card, reader and phone data; nothing is copied from jsonInput.
                val bean = ReverseInteliposRequest()
                bean.amount = data.amount
                bean.auth = data.transaction?.auth
                bean.folio = data.transaction?.folio
                bean.pin = data.bankCard?.isChipAndPin
                bean.serialNumber = data.reader?.serialNumber
                bean.version = data.phone?.fullVersionApp()
                // The value is the current Mexico-zone time as yyyyMMddHHmmss digits, taken when
                // the body is built.
                bean.uniqueId = PaymentHelper.getMexicoTimestamp()
                bean.tip = data.transaction?.tip ?: 0.00
                bean.enableMembershipBySPUG = false
                // A missing tip becomes 0.00 and a missing cashback amount becomes the string
                // "0.0", so these fields are always present in the body.
                bean.amountCashback = data.transaction?.amountCashback ?: "0.0"
                bean.comissionCashback = if (ExtensionTools.isValidAmount(data.transaction?.commissionCashBack)) {
                    data.transaction?.commissionCashBack!!.toDouble()
                } else {
                    0.0
                }
                gson.toJson(bean)
            }

            ServerModel.AGGREGATION -> {
                val b = gson.fromJson(jsonInput, ReverseVMServiceRequest::class.java)
                // login!! throws if TransactionData has no login, so a login must be set before an
                // AGGREGATION or VMSERVICES reversal is built.
                b.businessId = data.login!!.businessId
                b.auth = data.transaction?.auth
                b.folio = data.transaction?.folio
                b.serialNumber = data.reader?.serialNumber
                b.user = data.userTransaction
                b.amount = data.amount
                gson.toJson(b)
            }

            ServerModel.VMSERVICES -> {
                val b = gson.fromJson(jsonInput, ReverseVMServiceRequest::class.java)
                // Same as AGGREGATION except that amount is not set explicitly, so the body
                // carries only what the copy from jsonInput brought.
                b.businessId = data.login!!.businessId
                b.auth = data.transaction?.auth
                b.folio = data.transaction?.folio
                b.serialNumber = data.reader?.serialNumber
                b.user = data.userTransaction
                gson.toJson(b)
            }
        }
    }

    override fun parseClientModel(response: String): ClientModel {
        return parseTransaction(response)
    }

    /**
     * INTELIPOS keeps the inherited base URL. The other two servers pick by environment: DEV goes
     * to the dev host, QA and UAT share the qa host, and PROD or a null environment go to the www
     * host.
     */
    override fun getBaseUrl(): String = when (data.server!!) {
            ServerModel.INTELIPOS -> super.getBaseUrl()
            ServerModel.AGGREGATION -> when (data.environment) {
                EnvironmentModel.DEV -> "https://dev.payments.example/gateway-ws/"
                EnvironmentModel.QA, EnvironmentModel.UAT -> "https://qa.payments.example/gateway-ws/"
                else -> "https://www.payments.example/gateway-ws/"
            }

            ServerModel.VMSERVICES -> when (data.environment) {
                EnvironmentModel.DEV -> "https://dev.payments.example/gateway-ws/"
                EnvironmentModel.QA, EnvironmentModel.UAT -> "https://qa.payments.example/gateway-ws/"
                else -> "https://www.payments.example/gateway-ws/"
            }
        }
}
