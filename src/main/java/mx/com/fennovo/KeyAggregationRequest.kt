/*
 * Gson body for a key request that carries the reader's identity, the track key, its KCV and a
 * channel. Each field has an alternate name, so Gson reads either spelling when deserializing but
 * always writes the primary name.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class KeyAggregationRequest {
    /**
     * The labels are the JSON names, not the Kotlin property names.
     */
    override fun toString(): String {
        return "KeyAggregationRequest(terminalBrand=$brand, terminalModel=$model, serialReader=$serialNumber, terminalVersion=$firmwareVersion, tk=$trackKey, kcv=$keyCheckValue, channel=$channel)"
    }

    @JvmField
    @SerializedName("terminalBrand", alternate = ["brandReader"])
    var brand: String? = null

    @JvmField
    @SerializedName("terminalModel", alternate = ["modelReader"])
    var model: String? = null

    @JvmField
    @SerializedName("serialReader", alternate = ["serialNumberReader"])
    var serialNumber: String? = null

    @JvmField
    @SerializedName("terminalVersion", alternate = ["firmwareReader"])
    var firmwareVersion: String? = null

    @JvmField
    @SerializedName("tk")
    var trackKey: String? = null

    @JvmField
    @SerializedName("kcv")
    var keyCheckValue: String? = null

    /**
     * Sent with the value 2 unless a caller changes it.
     */
    @JvmField
    @SerializedName("channel")
    var channel = 2

    fun setSerialNumber(serialNumber: String) {
        this.serialNumber = serialNumber
    }

    fun setBrand(brand: String) {
        this.brand = brand
    }

    fun setModel(model: String) {
        this.model = model
    }

    fun setFirmwareVersion(firmwareVersion: String) {
        this.firmwareVersion = firmwareVersion
    }
}
