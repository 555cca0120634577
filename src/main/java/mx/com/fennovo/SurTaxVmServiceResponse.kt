/*
 * Gson target for a surtax service reply; surTax arrives as a String. The annotation for productId
 * must keep the server key "produtId" exactly as written, or the field stays null.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

internal class SurTaxVmServiceResponse {
    @SerializedName("businessId")
    var businessId: String? = null
    @SerializedName("produtId")
    var productId: String? = null
    @SerializedName("surTax")
    var surTax: String? = null
    @SerializedName("errorCode")
    var errorCode: String? = null
    @SerializedName("message")
    var message: String? = null

    override fun toString(): String {
        return "SurTexVMServiceResponse(businessId=$businessId, produtId=$productId, surTax=$surTax, errorCode=$errorCode, message=$message)"
    }


}
