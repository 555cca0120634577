/*
 * A ClientModel subclass carrying sales, sale count and tip totals, a parallel USD set, a report
 * type and a transaction list.
 */
package mx.com.fenreren.mobile.model

class ReportModel: ClientModel() {
    var sales       : Double?   = null
    var salesCounter: Int?      = null
    var tips        : Double?   = null
    /**
     * The USD totals are stored separately from the totals above. Nothing here adds or converts
     * between them.
     */
    var salesUSD       : Double?   = null
    var salesCounterUSD: Int?      = null
    var tipsUSD        : Double?   = null
    var reportType  : Type?     = null
    var transactions: ArrayList<TransactionModel>? = null

    /**
     * MAIN is the only type declared, so reportType is either MAIN or null.
     */
    enum class Type{
        MAIN;
    }

    override fun toString(): String {
        return "ReportModel(sales=$sales, salesCounter=$salesCounter, tips=$tips, salesUSD=$salesUSD, salesCounterUSD=$salesCounterUSD, tipsUSD=$tipsUSD, reportType=$reportType, transactions=$transactions)"
    }


}
