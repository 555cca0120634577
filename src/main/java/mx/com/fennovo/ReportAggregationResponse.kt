/*
 * Holds a report summary from JSON: a sales total, a sales count and a list of transactions, each
 * null when its key is missing.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class ReportAggregationResponse {

    @SerializedName("sales")
    var sales: Double? = null

    @SerializedName("salesCounter")
    var salesCounter: Int? = null

    @SerializedName("transactions")
    var transactions: ArrayList<TransactionAggregationResponse>? = null

    override fun toString(): String {
        return "ReportAgregationResponse(sales=$sales, salesCounter=$salesCounter, transactions=$transactions)"
    }
}
