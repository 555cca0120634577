/*
 * Builds the JSON body of a sales report: one header object that carries a list of sale records.
 * Every property has a SerializedName matching its own name, so renaming a Kotlin property does
 * not change the wire keys.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

/**
 * The body of a sales telemetry report (functions/tmtr/reportSales).
 */
internal class SalesReportBody {
    @SerializedName("machineId")
    var machineId: String? = null

    @SerializedName("businessId")
    var businessId: String? = null

    @SerializedName("partnerId")
    var partnerId: String? = null

    /**
     * A null list is left out of the JSON, while an empty list is sent as [].
     */
    @SerializedName("sales")
    var sales: ArrayList<SalesRecord>? = null
}

/**
 * One sale of a telemetry report; readingType and transactionStatus travel as their codes.
 */
internal class SalesRecord {
    @SerializedName("peripheralCode")
    var peripheralCode: String? = null

    @SerializedName("operationDate")
    var operationDate: String? = null

    @SerializedName("selection")
    var selection: String? = null

    /**
     * Along with transactionType, these are Int codes, not enum names or text.
     */
    @SerializedName("readingType")
    var readingType: Int? = null

    @SerializedName("transactionType")
    var transactionType: Int? = null

    @SerializedName("transactionStatus")
    var transactionStatus: Int? = null

    /**
     * The amount is a String, so it is sent exactly as it was formatted.
     */
    @SerializedName("amount")
    var amount: String? = null

    @SerializedName("aid")
    var aid: String? = null

    @SerializedName("pan")
    var pan: String? = null

    @SerializedName("auth")
    var auth: String? = null

    @SerializedName("transaction")
    var transaction: String? = null

    @SerializedName("operationNumber")
    var operationNumber: String? = null
}
