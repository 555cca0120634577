/*
 * Builds the cancellation request for the transaction held in TransactionData or ReportData, and
 * picks where to send it. The JSON body comes from getErrorCode, the endpoint comes from
 * getServiceVersion built on getBaseUrl, and the reply goes through parseTransaction. All three
 * switch on dataSource.server.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ClientModel
import mx.com.fenreren.mobile.model.EnvironmentModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fenreren.mobile.model.TransactionModel

internal class PaymentRequestBuilder : ApiClient {
    var transaction: TransactionModel?
    var dataSource: BaseData

    constructor(data: TransactionData) : super(data) {
        transaction = data.transaction
        dataSource = data
    }

    constructor(data: ReportData) : super(data) {
        transaction = data.transaction
        dataSource = data
    }

    /**
     * Returns the JSON request body, not an error code: CancelInteliposRequest for INTELIPOS, or
     * VoucherRequest with the business id for VMSERVICES and AGGREGATION.
     */
    override fun getErrorCode(): String {
            // server!! throws when no server is set, here and in the two methods below.
            return when (dataSource.server!!) {
                ServerModel.INTELIPOS -> {
                    val request = CancelInteliposRequest()
                    request.amount = transaction?.amount
                    request.auth = transaction?.auth
                    request.folio = transaction?.folio
                    request.serialNumber = dataSource.phone?.serialNumber
                    request.version = dataSource.phone?.fullVersionApp()
                    gson.toJson(request)
                }
                ServerModel.VMSERVICES,
                ServerModel.AGGREGATION -> {
                    val request = VoucherRequest()
                    request.businessId = dataSource.login?.businessId
                    request.amount = transaction?.amount
                    request.auth = transaction?.auth
                    request.folio = transaction?.folio
                    request.serialNumber = dataSource.phone?.serialNumber
                    // Only AGGREGATION marks the voucher as a cancel; VMSERVICES leaves that field
                    // at its default.
                    if (dataSource.server == ServerModel.AGGREGATION) request.cancel = true
                    gson.toJson(request)
                }
            }
        }

    override fun getBaseUrl(): String {
            return when (dataSource.server!!) {
                ServerModel.VMSERVICES -> {
                    // UAT and QA share one host and DEV has its own. Any other environment,
                    // including null, falls to the www host.
                    when (dataSource.environment) {
                        EnvironmentModel.DEV -> "https://dev-gateway.example/gateway-ws/"
                        EnvironmentModel.UAT,
                        EnvironmentModel.QA -> "https://qa-gateway.example/gateway-ws/"
                        else -> "https://www.gateway.example/gateway-ws/"
                    }
                }
                else -> super.getBaseUrl()
            }
        }

    override fun getServiceVersion(): String {
            return when (dataSource.server!!) {
                // Appends the path to getBaseUrl, so VMSERVICES in QA resolves to the QA gateway
                // base plus "mobilePayment/refound".
                ServerModel.INTELIPOS -> getBaseUrl() + "transaction/cancel"
                ServerModel.VMSERVICES -> getBaseUrl() + "mobilePayment/refound"
                ServerModel.AGGREGATION -> getBaseUrl() + "mobilePayment/refound"
            }
        }

    override fun parseClientModel(response: String): ClientModel {
        return parseTransaction(response)
    }
}
