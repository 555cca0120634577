/*
 * Gathers branch, card, amount, terminal and reference data for a merchant request that Gson turns
 * into JSON, mostly under Spanish keys. Every property is a nullable string that starts as null,
 * so callers fill in only what the request needs.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class MerchantInteliposRequest {

    @SerializedName("branchId")
    var branchId: String? = null

    @SerializedName("ccnumber")
    var ccNumber: String? = null

    @SerializedName("currency")
    var currency: String? = null

    @SerializedName("serialNumber")
    var serialNumber: String? = null

    @SerializedName("empresaOriginante")
    var originatingCompany: String? = null

    @SerializedName("app")
    var app: String? = null

    @SerializedName("importe")
    var amount: String? = null

    @SerializedName("version")
    var version: String? = null

    @SerializedName("nbData")
    var data: String? = null

    @SerializedName("nbKsn")
    var ksn: String? = null

    @SerializedName("tpDukpt")
    var dukptType: String? = null

    @SerializedName("versionTerminal")
    var terminalVersion: String? = null

    @SerializedName("modeloTerminal")
    var terminalModel: String? = null

    @SerializedName("serieTerminal")
    var terminalSerial: String? = null

    @SerializedName("referencia")
    var reference: String? = null

    /**
     * Labels each value with its JSON key rather than its property name. A property added to the
     * class shows up in this text only after it is also added here by hand.
     */
    override fun toString(): String {
        return "MerchantInteliposRequest(branchId=$branchId, ccnumber=$ccNumber, currency=$currency, " +
                "serialNumber=$serialNumber, empresaOriginante=$originatingCompany, app=$app, importe=$amount, "  +
                // Ocultamos datos sensitivos
                "nbData=hidden, "  +
                "nbKsn=hidden, "  +
                "tpDukpt=$dukptType, versionTerminal=$terminalVersion, modeloTerminal=$terminalModel, serieTerminal=$terminalSerial, " +
                "referencia=$reference)"
    }
}
