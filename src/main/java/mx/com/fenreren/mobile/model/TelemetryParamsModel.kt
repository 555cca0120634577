/*
 * Telemetry settings holding a provider, MDB and DEX flags, DEX sending triggers and period, a DEX
 * password and an error message, all null until set.
 */
package mx.com.fenreren.mobile.model

class TelemetryParamsModel {
    var provider: ProviderTelemetryTypeModel? = null
    var mdb: Boolean? = null
    var dex: Boolean? = null
    var sendDexOnTurnon: Boolean? = null
    var sendDexWithButton: Boolean? = null
    var sendDexOnPeriod: Boolean? = null
    var sendDexPeriod: Int? = null
    var sendDexPss: String? = null
    var errorMessage: String? = null

    /**
     * Prints a fixed placeholder in place of sendDexPss, so the stored value never appears in this
     * string.
     */
    override fun toString(): String {
        return "TelemetryParamsModel(provider=$provider, mdb=$mdb, dex=$dex, sendDexOnTurnon=$sendDexOnTurnon, sendDexWithButton=$sendDexWithButton, sendDexOnPeriod=$sendDexOnPeriod, sendDexPeriod=$sendDexPeriod, sendDexPss=XXXXXXXXXXXXXXXXXXXXXXXXXX, errorMessage=$errorMessage)"
    }

}
