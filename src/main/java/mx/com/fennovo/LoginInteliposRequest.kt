/*
 * Carries the login fields that Gson maps to JSON under their @SerializedName keys. String fields
 * start null. numericId, qrActivationEnabled and reload are primitives, so they always hold a
 * value.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

internal class LoginInteliposRequest {

    @SerializedName("app")
    var app: String? = null

    @SerializedName("qrActivationCode")
    var qrActivationCode: String? = null

    @SerializedName("verificationCode")
    var verificationCode: String? = null

    /**
     * The JSON key is spelled "enviroment", and toString uses that same label; the property name
     * does not affect the payload.
     */
    @SerializedName("enviroment")
    var environment: String? = null

    @SerializedName("numericId")
    var numericId: Int = 0

    /**
     * Both flags start true, so they stay true unless a caller sets them to false.
     */
    @SerializedName("qrActivationEnabled")
    var qrActivationEnabled: Boolean = true

    @SerializedName("reload")
    var reload: Boolean = true

    @SerializedName("companyCode")
    var companyCode: String? = null

    @SerializedName("branchCode")
    var branchCode: String? = null

    @SerializedName("serialNumber")
    var serialNumber: String? = null

    @SerializedName("version")
    var version: String? = null

    override fun toString(): String {
        return "LoginInteliposRequest(app=$app, qrActivationCode=$qrActivationCode, verificationCode=$verificationCode, enviroment=$environment, " +
            "numericId=$numericId, qrActivationEnabled=$qrActivationEnabled, reload=$reload, companyCode=$companyCode, branchCode=$branchCode, " +
            "serialNumber=$serialNumber, version=$version)"
    }
}
