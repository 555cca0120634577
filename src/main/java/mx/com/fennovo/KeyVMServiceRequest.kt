/*
 * Describes a terminal and its key values for a request that Gson turns into JSON, where each
 * field is written under its primary name.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class KeyVMServiceRequest {

    /**
     * When reading JSON, Gson also accepts the alternate key, so a payload using brandReader fills
     * this same property; output always uses terminalBrand.
     */
    @SerializedName(value = "terminalBrand", alternate = ["brandReader"])
    var terminalBrand: String? = null

    @SerializedName(value = "terminalModel", alternate = ["modelReader"])
    var terminalModel: String? = null

    @SerializedName(value = "serialReader", alternate = ["serialNumberReader"])
    var serialNumber: String? = null

    @SerializedName(value = "terminalVersion", alternate = ["firmwareReader"])
    var terminalVersion: String? = null

    @SerializedName(value = "tk")
    var terminalKey: String? = null

    @SerializedName(value = "kcv")
    var checkValue: String? = null

    /**
     * As a non-null Int, channel is always present and is 2 unless set.
     */
    @SerializedName(value = "channel")
    var channel: Int = 2

    override fun toString(): String {
        return "KeyVMServiceRequest(terminalBrand=$terminalBrand, terminalModel=$terminalModel, " +
                "serialReader=$serialNumber, terminalVersion=$terminalVersion, tk=$terminalKey, kcv=$checkValue, " +
                "channel=$channel)"
    }

}
