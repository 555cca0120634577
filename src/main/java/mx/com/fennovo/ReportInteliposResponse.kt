/*
 * Read-only report totals filled by Gson from JSON: sales amount, sales count and tips, the same
 * three in USD, and the list of transactions.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

/**
 * Any key absent from the JSON leaves its field null, so callers must handle null totals and a
 * null transaction list.
 */
class ReportInteliposResponse {
    @SerializedName("sales")
    private var sales: Double? = null

    @SerializedName("salesCounter")
    private var salesCounter: Int? = null

    @SerializedName("tips")
    private var tips: Double? = null

    @SerializedName("salesUSD")
    private var salesUSD: Double? = null

    @SerializedName("salesCounterUSD")
    private var salesCounterUSD: Int? = null

    @SerializedName("tipsUSD")
    private var tipsUSD: Double? = null

    @SerializedName("transactions")
    private var transactions: ArrayList<TransactionInteliposResponse>? = null

    fun getSales(): Double? {
        return sales
    }

    fun getSalesCounter(): Int? {
        return salesCounter
    }

    fun getTips(): Double? {
        return tips
    }

    fun getSalesCounterUSD(): Int? {
        return salesCounterUSD
    }

    fun getSalesUSD(): Double? {
        return salesUSD
    }

    fun getTipsUSD(): Double? {
        return tipsUSD
    }

    fun getTransactions(): ArrayList<TransactionInteliposResponse>? {
        return transactions
    }

    /**
     * Nested transactions are printed through their own toString.
     */
    override fun toString(): String {
        return "ReportInteliposResponse(sales=$sales, salesCounter=$salesCounter, tips=$tips, salesUSD=$salesUSD, salesCounterUSD=$salesCounterUSD, tipsUSD=$tipsUSD, transactions=$transactions)"
    }
}
