/*
 * Gson model of the merchant reply; the three nullable string fields keep their JSON names, and a
 * missing key stays null.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class MerchantAggregationResponse {
    override fun toString(): String {
        return "MerchantAggregationResponse(paymentType=$paymentType, resultDescription=$resultDescription, resultCode=$resultCode)"
    }

    @SerializedName("paymentType")
    var paymentType: String? = null

    @SerializedName("resultDescription")
    var resultDescription: String? = null

    @SerializedName("resultCode")
    var resultCode: String? = null
}
