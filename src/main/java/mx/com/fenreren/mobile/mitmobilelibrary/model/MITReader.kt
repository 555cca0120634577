/*
 * Serializable snapshot of a card reader's firmware, battery, serial, model and brand. The text
 * fields are nullable strings, but the charging and printer flags default to false instead of
 * null.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

import java.io.Serializable

class MITReader: Serializable {
    var firmwareVersion: String? = null
    var batteryLevel: String? = null
    var serialNumber: String? = null
    var deviceModel: String? = null
    var deviceBrand: String? = null
    var isOnCharging: Boolean = false
    var hasPrinter: Boolean = false

    override fun toString(): String {
        return "MITReader(firmwareVersion=$firmwareVersion, levelBattery=$batteryLevel, serialNumber=$serialNumber, modelDevice=$deviceModel, markDevice=$deviceBrand, isOnCharging=$isOnCharging, hasPrinter=$hasPrinter)"
    }

    /**
     * Lists the known reader models, of which there are three.
     */
    enum class Model{
        WPOS,
        IM30,
        P5
    }

}
