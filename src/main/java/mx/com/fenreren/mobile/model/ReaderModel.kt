/*
 * Describes a card reader device: firmware, battery, serial, model and brand strings, plus
 * charging and printer flags and a reader model enum.
 */
package mx.com.fenreren.mobile.model

class ReaderModel {
    var firmwareVersion: String? = null
    var levelBattery: String? = null
    var serialNumber: String? = null
    var modelDevice: String? = null
    var markDevice: String? = null
    /**
     * Both flags are non-null and start as false.
     */
    var isOnCharging: Boolean = false
    var hasPrinter: Boolean = false
    /**
     * This value is not part of the toString output below.
     */
    var modelReader: Model? = null
    override fun toString(): String {
        return "ReaderModel(firmwareVersion=$firmwareVersion, levelBattery=$levelBattery, serialNumber=$serialNumber, modelDevice=$modelDevice, markDevice=$markDevice, isOnCharging=$isOnCharging, hasPrinter=$hasPrinter)"
    }

    /**
     * SdkFunctionModel.supportedReaders returns lists of these three reader models.
     */
    enum class Model {
        WPOS,
        IM30,
        P5;
    }
}
