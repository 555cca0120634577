/*
 * Gson target for a response carrying merchant, code and message. merchant defaults to a new
 * MerchantInfoResponse, which is kept when the JSON omits that key, while code and message default
 * to null.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class MerchantInfoAggregationResponse {
    @SerializedName("merchant")
    var merchant: MerchantInfoResponse? = MerchantInfoResponse()
    @SerializedName("code")
    var code: String? = null
    @SerializedName("message")
    var message: String? = null
    override fun toString(): String {
        return "MerchantInfoAggregationResponse(merchant=$merchant, code=$code, message=$message)"
    }
}
