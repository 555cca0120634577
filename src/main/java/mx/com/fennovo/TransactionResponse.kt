/*
 * Gson model of a transaction result, including voucher text, card data and EMV response fields.
 * Each property defaults to null, so a key missing from the JSON stays null and callers must tell
 * that apart from false or empty. The @SerializedName values fix the wire keys independently of
 * the Kotlin names.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class TransactionResponse {
    /**
     * Keeps the server's "st_qps" key as it stands.
     */
    @SerializedName("st_qps")
    var stQps: String? = null

    @SerializedName("errorDescription")
    var errorDescription: String? = null

    @SerializedName("errorCode")
    var errorCode: String? = null

    @SerializedName("clientVoucher")
    var clientVoucher: String? = null

    @SerializedName("businessVoucher")
    var businessVoucher: String? = null

    /**
     * A nullable Boolean: null means the key was absent, which is not the same as false.
     */
    @SerializedName("approved")
    var approved: Boolean? = null

    /**
     * Kept as the server's text, with no numeric parsing here.
     */
    @SerializedName("amount")
    var amount: String? = null

    @SerializedName("reference")
    var reference: String? = null

    @SerializedName("folio")
    var folio: String? = null

    @SerializedName("auth")
    var auth: String? = null

    /**
     * Like approved, cancel and reversal are nullable, so null means the server didn't send them.
     */
    @SerializedName("cancel")
    var cancel: Boolean? = null

    @SerializedName("reversal")
    var reversal: Boolean? = null

    @SerializedName("appidLabel")
    var appidLabel: String? = null

    @SerializedName("companyName")
    var companyName: String? = null

    @SerializedName("address")
    var address: String? = null

    @SerializedName("ccType")
    var ccType: String? = null

    @SerializedName("ccName")
    var ccName: String? = null

    @SerializedName("ccNumber")
    var ccNumber: String? = null

    @SerializedName("ccExpMonth")
    var ccExpMonth: String? = null

    @SerializedName("ccExpYear")
    var ccExpYear: String? = null

    @SerializedName("date")
    var date: String? = null

    @SerializedName("time")
    var time: String? = null

    @SerializedName("merchantName")
    var merchantName: String? = null

    @SerializedName("operationType")
    var operationType: String? = null

    @SerializedName("responseCode")
    var responseCode: String? = null

    @SerializedName("ccBin")
    var ccBin: String? = null

    @SerializedName("arqc")
    var arqc: String? = null

    @SerializedName("appId")
    var appId: String? = null

    @SerializedName("pinOfflineValidation")
    var pinOfflineValidation: Boolean? = null

    @SerializedName("iccArpc")
    var iccArpc: String? = null

    @SerializedName("iccIssuerScript")
    var iccIssuerScript: String? = null
}
