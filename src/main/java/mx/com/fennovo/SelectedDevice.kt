/*
 * Describes a chosen device for Gson, with its serial number, version and activation data. All
 * fields are nullable and default to null when a JSON key is absent.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class SelectedDevice (
) {
    @SerializedName("serialNumber") var serialNumber: String? = null
    @SerializedName("version") var version: String? = null
    @SerializedName("activationType") var activationType: String? = null
    /**
     * activationCode and qrActivationCode are separate keys, so either code can be sent on its
     * own.
     */
    @SerializedName("activationCode") var activationCode: String? = null
    @SerializedName("qrActivationCode") var qrActivationCode: String? = null

    override fun toString(): String {
        return "SelectedDevice(serialNumber=$serialNumber, version=$version, activationType=$activationType, activationCode=$activationCode, qrActivationCode=$qrActivationCode)"
    }

}
