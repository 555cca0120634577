/*
 * Gson model of a login response: identifiers, display colours in paired variants, a flag for
 * transaction cancellation, the PaymentFunction list and telemetry settings. Every field is
 * nullable and starts null except telemetry.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

internal class LoginResponse {

    @SerializedName("businessId")
    var businessId: String? = null

    /**
     * ak and ek are plain strings copied straight from the JSON keys of the same names.
     */
    @SerializedName("ak")
    var ak: String? = null

    @SerializedName("ek")
    var ek: String? = null

    @SerializedName("machineId")
    var machineId: String? = null

    @SerializedName("partnerId")
    var partnerId: String? = null

    @SerializedName("iconApp")
    var iconApp: String? = null

    @SerializedName("isAppDefault")
    var isAppDefault: Boolean? = null

    @SerializedName("colorTitle")
    var colorTitle: String? = null

    @SerializedName("colorTitle2")
    var colorTitle2: String? = null

    @SerializedName("colorDescription")
    var colorDescription: String? = null

    @SerializedName("colorDescription2")
    var colorDescription2: String? = null

    @SerializedName("colorBackground")
    var colorBackground: String? = null

    @SerializedName("colorBackground2")
    var colorBackground2: String? = null

    @SerializedName("isCancelTxEnabled")
    var isCancelTxEnabled: Boolean? = null

    /**
     * Each element carries its own nested list of payment services.
     */
    @SerializedName("functions")
    var functions: ArrayList<PaymentFunction>? = null

    /**
     * Starts as a new Telemetry, so a response without the "telemetry" key still yields a non-null
     * value. An explicit JSON null would still replace it.
     */
    @SerializedName("telemetry")
    var telemetry: Telemetry? = Telemetry()

    /**
     * Labels the text "LoginVMServiceResponse" and prints every field, placing functions after
     * telemetry even though they are declared in the opposite order.
     */
    override fun toString(): String {
        return "LoginVMServiceResponse(" +
                "businessId=$businessId, " +
                "ak=$ak, " +
                "ek=$ek, " +
                "machineId=$machineId, " +
                "partnerId=$partnerId, " +
                "iconApp=$iconApp, " +
                "isAppDefault=$isAppDefault, " +
                "colorTitle=$colorTitle, " +
                "colorTitle2=$colorTitle2, " +
                "colorDescription=$colorDescription, " +
                "colorDescription2=$colorDescription2, " +
                "colorBackground=$colorBackground, " +
                "colorBackground2=$colorBackground2, " +
                "isCancelTxEnabled=$isCancelTxEnabled, " +
                "telemetry=$telemetry, " +
                "functions=$functions" +
                ")"
    }

}
