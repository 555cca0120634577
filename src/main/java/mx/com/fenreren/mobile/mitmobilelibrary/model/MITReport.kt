/*
 * Sales totals with counts and tips, kept separately for the local currency and USD, plus the
 * listed transactions. Unlike the other models, this class does not implement Serializable.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

class MITReport{
    var amount: Double? = null
    var quantity: Int? = null
    var tip: Double? = null
    var amountUSD: Double? = null
    var quantityUSD: Int? = null
    var tipUSD: Double? = null
    var reportType: Type? = null
    var transactions: ArrayList<MITTransaction>? = null

    override fun toString(): String {
        return "MITReport(sales=$amount, salesCounter=$quantity, tips=$tip, salesUSD=$amountUSD, salesCounterUSD=$quantityUSD, tipsUSD=$tipUSD, reportType=$reportType, transactions=$transactions)"
    }

    /**
     * There is only one report type, GENERAL.
     */
    enum class Type{
        GENERAL
    }
}
