/*
 * Holds the telemetry settings of a vending-machine login, filled by Gson from the JSON keys named
 * in each SerializedName. Every field is nullable and starts null, so a key missing from the reply
 * stays null.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName
import mx.com.fenreren.mobile.model.ProviderTelemetryTypeModel

/**
 * The telemetry settings of a vending-machine login (LoginResponse).
 */
internal class Telemetry {
    @SerializedName("provider")
    var provider: ProviderTelemetryTypeModel? = null

    @SerializedName("mdb")
    var mdb: Boolean? = null

    @SerializedName("dex")
    var dex: Boolean? = null

    @SerializedName("sendDexOnTurnon")
    var sendDexOnTurnon: Boolean? = null

    @SerializedName("sendDexWithButton")
    var sendDexWithButton: Boolean? = null

    @SerializedName("sendDexOnPeriod")
    var sendDexOnPeriod: Boolean? = null

    @SerializedName("sendDexPeriod")
    var sendDexPeriod: Int? = null

    /**
     * VendingPaymentSession.validatePass compares the maintenance pass with this value; while it
     * is null, no String pass matches.
     */
    @SerializedName("sendDexPss")
    var sendDexPss: String? = null

    @SerializedName("errorMessage")
    var errorMessage: String? = null
}
