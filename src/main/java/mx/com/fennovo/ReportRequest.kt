/*
 * Builds report requests from ReportData and maps the reply into a ReportModel, branching each
 * step on the server value. INTELIPOS puts its parameters in the URL and sends an empty body.
 * AGGREGATION posts a JSON body to a fixed path. VMSERVICES throws NotImplementedError at every
 * step.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ClientModel
import mx.com.fenreren.mobile.model.ReportModel
import mx.com.fenreren.mobile.model.ServerModel
import org.json.JSONObject

class ReportRequest(
    data: ReportData
): ApiClient(data) {
    /**
     * The server field must be set before any override runs, because each override reads it with
     * !!.
     */
    private var request: ReportData = data

    override fun getErrorCode(): String? {
            return when (request.server!!) {
                ServerModel.INTELIPOS -> ""
                ServerModel.AGGREGATION -> {
                    val jsonStr = JSONObject()
                    jsonStr.put("business", request.login?.businessId)
                    // Both dates are required for AGGREGATION and are formatted as dd/MM/yyyy, so
                    // a null date or endDate throws here.
                    jsonStr.put("date", PaymentHelper.formatDate(request.date!!, "dd/MM/yyyy"))
                    jsonStr.put("endDate", PaymentHelper.formatDate(request.endDate!!, "dd/MM/yyyy"))
                    jsonStr.put("withVouchers", true)
                    return jsonStr.toString()
                }
                ServerModel.VMSERVICES -> {
                    throw NotImplementedError()
                }
            }
        }

    override fun getServiceVersion(): String {
            return when (request.server!!) {
                // The branch id and the raw date and endDate values go into the path, so a missing
                // login puts the text null there.
                ServerModel.INTELIPOS -> {
                    "${getBaseUrl()}transaction/getTransactions/${request.login?.branchId}-subitems/${request.date}/${request.endDate}"
                }
                ServerModel.AGGREGATION -> "${getBaseUrl()}report/generateFull"
                ServerModel.VMSERVICES -> {
                    throw NotImplementedError()
                }
            }
        }

    override fun parseClientModel(response: String): ClientModel {
        val reportTmp = ReportModel()
        when (request.server!!) {
            ServerModel.INTELIPOS -> {
                val entity = gson.fromJson(response, ReportInteliposResponse::class.java)
                reportTmp.sales        = entity.getSales()
                reportTmp.salesCounter = entity.getSalesCounter()
                reportTmp.tips         = entity.getTips()

                reportTmp.salesUSD        = entity.getSalesUSD()
                reportTmp.salesCounterUSD = entity.getSalesCounterUSD()
                reportTmp.tipsUSD         = entity.getTipsUSD()

                // Only the INTELIPOS branch sets the report type and the USD totals.
                reportTmp.reportType   = request.type
                // The list is created even when the reply has no transactions, so callers get an
                // empty list rather than null, and each entry is converted with
                // toTransactionModel.
                reportTmp.transactions = ArrayList()
                if (!entity.getTransactions().isNullOrEmpty()) {
                    entity.getTransactions()!!.forEach {
                        reportTmp.transactions!!.add(it.toTransactionModel())
                    }
                }
            }
            ServerModel.AGGREGATION -> {
                val entity = gson.fromJson(response, ReportAggregationResponse::class.java)
                reportTmp.sales = entity.sales
                reportTmp.salesCounter = entity.salesCounter
                reportTmp.transactions = arrayListOf()
                if (!entity.transactions.isNullOrEmpty()) {
                    entity.transactions!!.forEach {
                        reportTmp.transactions!!.add(it.toTransactionModel())
                    }
                }
            }
            ServerModel.VMSERVICES -> {
                throw NotImplementedError()
            }
        }
        return reportTmp
    }
}
