/*
 * Holds device and card reader details that Gson serializes under short or explicit keys. The
 * reader fields are filled once from BaseData's reader when the object is built, and toString
 * lists every value for logging.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

/**
 * Class to store device data.
 */
class DeviceData : BaseData() {
    /**
     * The token is written to JSON under the key "tk", not under its property name.
     */
    @SerializedName("tk")
    var token: String? = null
    @SerializedName("kcv")
    var kcv: String? = null
    @SerializedName("brandReader")
    var brandReader:String? = null
    @SerializedName("serialNumberReader")
    var serialNumberReader:String? = null
    @SerializedName("modelReader")
    var modelReader:String? = null
    @SerializedName("firmwareReader")
    var firmwareReader:String? = null
    /**
     * With no SerializedName, Gson uses the property name keyRc4 as the JSON key.
     */
    var keyRc4: String? = null

    /**
     * This runs after BaseData and the property initializers above, so it overwrites their nulls.
     * If reader is null, all four reader fields stay null.
     */
    init {
        reader?.let{
            brandReader = it.markDevice
            serialNumberReader = it.serialNumber
            modelReader = it.modelDevice
            firmwareReader = it.firmwareVersion
        }
    }

    override fun toString() = "DeviceData(tk=$token, " +
        "kcv=$kcv, " +
        "brandReader=$brandReader, " +
        "serialNumberReader=$serialNumberReader, " +
        "modelReader=$modelReader, " +
        "firmwareReader=$firmwareReader, " +
        "keyRc4=$keyRc4)"
}
