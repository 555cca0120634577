/*
 * Maps the login reply from JSON. Scalar fields start null, while selectedBranch and
 * appCustomization start as empty instances. The branch data is nested inside selectedBranch.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

internal class LoginInteliposResponse {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("code")
    var code: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("enableMembershipBySPUG")
    var enableMembershipBySPUG: Boolean? = null

    @SerializedName("enablePrintDeniedTicket")
    var enablePrintDeniedTicket: Boolean? = null

    @SerializedName("publicKey")
    var publicKey: String? = null

    @SerializedName("publicKeyCSM")
    var publicKeyCSM: String? = null

    /**
     * Kept as a String exactly as received, with no numeric parsing.
     */
    @SerializedName("mesesEcommerce")
    var mesesEcommerce: String? = null

    /**
     * A fresh Branch stays here when the key is absent, so callers get an empty Branch rather than
     * null in that case.
     */
    @SerializedName("selectedBranch")
    var selectedBranch: Branch = Branch()

    @SerializedName("appCustomization")
    var appCustomization: AppCustomization = AppCustomization()

    override fun toString(): String {
        return "LoginInteliposResponse(id=$id, code=$code, name=$name, enableMembershipBySPUG=$enableMembershipBySPUG, " +
            "enablePrintDeniedTicket=$enablePrintDeniedTicket, publicKey=$publicKey, publicKeyCSM=$publicKeyCSM, " +
            "selectedBranch=$selectedBranch, mesesEcommerce=$mesesEcommerce, appCustomization=$appCustomization)"
    }
}
