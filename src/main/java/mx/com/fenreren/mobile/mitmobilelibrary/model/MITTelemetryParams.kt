/*
 * Serializable telemetry settings: the provider, MDB and DEX flags, and the triggers that decide
 * when DEX data is sent. All values are nullable, and an error message can be carried along with
 * them.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

import java.io.Serializable

class MITTelemetryParams: Serializable {
    var provider: MITProviderTelemetryType? = null
    var mdb: Boolean? = null
    var dex: Boolean? = null
    var sendDexOnTurnon: Boolean? = null
    var sendDexWithButton: Boolean? = null
    var sendDexOnPeriod: Boolean? = null
    /**
     * The sending period is a nullable Int, and its unit is not stated here.
     */
    var sendDexPeriod: Int? = null
    var errorMessage: String? = null

    override fun toString(): String {
        return "MITTelemetryParams(provider=$provider, mdb=$mdb, dex=$dex, sendDexOnTurnon=$sendDexOnTurnon, sendDexWithButton=$sendDexWithButton, sendDexOnPeriod=$sendDexOnPeriod, sendDexPeriod=$sendDexPeriod, errorMessage=$errorMessage)"
    }


}
