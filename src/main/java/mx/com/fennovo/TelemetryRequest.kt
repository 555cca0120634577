/*
 * Turns the sales in a TelemetryData into a JSON sales report and reads the server's reply into a
 * TelemetryModel. Each of the three ApiClient overrides first branches on data.server and then on
 * the telemetry provider from data.login, so all three follow the same path for the same data. For
 * VMSERVICES with the PARLEVEL or CUSTOS provider, they build the report body, point at
 * reportSales under getBaseUrl(), and parse a TelemetryResponse. The same data object is also
 * passed to ApiClient's constructor, and the overrides read it again on every call, so changing it
 * between calls changes what is sent and how the reply is read.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ClientModel
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.ProviderTelemetryTypeModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fenreren.mobile.model.TelemetryModel
import mx.com.fenreren.mobile.tools.LogTools

class TelemetryRequest(private val data: TelemetryData) : ApiClient(data) {
    override fun getErrorCode(): String {
        // Precondition: data.server must be set, because the !! throws before any body is built
        // when it is null.
        return when (data.server!!) {
            ServerModel.AGGREGATION -> {
                TODO()
            }
            ServerModel.INTELIPOS -> {
                TODO()
            }
            ServerModel.VMSERVICES -> {
                LogTools.log("sendTelemetry = ${data.login?.telemetry?.provider}")
                when (data.login?.telemetry?.provider ?: TODO()) {
                    ProviderTelemetryTypeModel.PARLEVEL,
                    ProviderTelemetryTypeModel.CUSTOS -> {
                        // PARLEVEL and CUSTOS use one body format, so a single builder serves
                        // both.
                        val telemetry = SalesReportBody()
                        telemetry.machineId = data.machineId
                        telemetry.businessId = data.businessId
                        telemetry.partnerId = data.partnerId
                        // The list is created before the loop, so null or empty sales still give
                        // the report an empty sales array rather than no field.
                        telemetry.sales = ArrayList()
                        data.sales?.forEach { sale ->
                            val parlevelSale = SalesRecord()
                            // Each sale must have peripheral, readingType and transactionStatus
                            // set, or the !! throws and no body is returned. peripheral is sent by
                            // its name, and the other two by their value field.
                            parlevelSale.peripheralCode = sale.peripheral!!.name
                            parlevelSale.operationDate = sale.operationDate
                            parlevelSale.selection = sale.selection
                            parlevelSale.readingType = sale.readingType!!.value
                            parlevelSale.transactionType = sale.transactionType
                            parlevelSale.transactionStatus = sale.transactionStatus!!.value
                            parlevelSale.amount = sale.amount
                            parlevelSale.aid = sale.aid
                            parlevelSale.pan = sale.pan
                            parlevelSale.auth = sale.auth
                            parlevelSale.transaction = sale.transaction
                            // numOperacion is the only source field whose name differs from its
                            // target.
                            parlevelSale.operationNumber = sale.numOperacion
                            telemetry.sales!!.add(parlevelSale)
                        }
                        // The serialized report is the string this method returns.
                        gson.toJson(telemetry)
                    }
                }
            }
        }
    }

    override fun getServiceVersion(): String {
        return when (data.server!!) {
            ServerModel.AGGREGATION -> {
                TODO()
            }
            ServerModel.INTELIPOS -> {
                TODO()
            }
            ServerModel.VMSERVICES -> {
                return when (data.login?.telemetry?.provider ?: TODO()) {
                    ProviderTelemetryTypeModel.PARLEVEL,
                    ProviderTelemetryTypeModel.CUSTOS -> {
                        // The path is joined with no separator added, so the base URL must end
                        // with a slash for the two to form one address.
                        getBaseUrl() + "functions/tmtr/reportSales"
                    }
                }
            }
        }
    }

    override fun parseClientModel(response: String): ClientModel {
        // Created before branching so that each return hands back this same model, filled only by
        // the reply parsing.
        val clientModel = TelemetryModel()
        when (data.server!!) {
            ServerModel.AGGREGATION -> {
                TODO()
            }
            ServerModel.INTELIPOS -> {
                TODO()
            }
            ServerModel.VMSERVICES -> {
                return when (data.login?.telemetry?.provider ?: TODO()) {
                    ProviderTelemetryTypeModel.PARLEVEL,
                    ProviderTelemetryTypeModel.CUSTOS -> {
                        // The reply must be JSON matching TelemetryResponse, or gson throws out of
                        // this method.
                        val telemetryResponse: TelemetryResponse = gson.fromJson(
                            response,
                            TelemetryResponse::class.java
                        )
                        LogTools.log("entity_telem: $telemetryResponse")
                        // savedOk is copied whatever the response code is, so one model can carry
                        // both savedOk and an error.
                        clientModel.savedOk = telemetryResponse.savedOk
                        // The server's own code and text are used only when both are non-blank
                        // and the code is not "00".
                        // Otherwise any code but "00", including a null one, becomes EM_0003. For
                        // example, "05" with a blank description gives EM_0003, while "00" gives
                        // no error.
                        if (!telemetryResponse.responseCode.isNullOrBlank()
                            && telemetryResponse.responseCode != "00"
                            && !telemetryResponse.errorDescription.isNullOrBlank()
                        ) {
                            val error = ErrorModel()
                            error.error = telemetryResponse.responseCode
                            error.description = telemetryResponse.errorDescription
                            clientModel.error = error
                        } else if (telemetryResponse.responseCode != "00") {
                            val error = ErrorModel()
                            error.setInternal(ErrorModel.Code.EM_0003)
                            clientModel.error = error
                        }
                        clientModel
                    }
                    else -> clientModel
                }
            }
            else -> {
                return clientModel
            }
        }
    }
}
