/*
 * Carries the reversal request fields sent through the VM service, mapped by their @SerializedName
 * keys.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

internal class ReverseVMServiceRequest {

    /**
     * Gson accepts "loginId" as an alternate key only when reading JSON. When writing, it always
     * uses "businessId".
     */
    @SerializedName(value = "businessId", alternate = ["loginId"])
    var businessId: String? = null

    @SerializedName("amount")
    var amount: String? = null

    @SerializedName("auth")
    var auth: String? = null

    @SerializedName("folio")
    var folio: String? = null

    @SerializedName("serialNumber")
    var serialNumber: String? = null

    @SerializedName("user")
    var user: String? = null

    override fun toString(): String {
        return "ReverseVMServiceRequest(businessId=$businessId, amount=$amount, auth=$auth, folio=$folio, serialNumber=$serialNumber, user=$user)"
    }
}
