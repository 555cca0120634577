/*
 * Gson binds merchant data from the server reply to these properties, each under the JSON key of
 * the same name. Any key missing from the reply leaves its property null.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class MerchantInfoResponse () {
    @SerializedName(value = "merchant") var merchant: String? = null
    @SerializedName(value = "membershipNumber") var membershipNumber: String? = null
    @SerializedName(value = "mcc") var mcc: String? = null
    @SerializedName(value = "optBlue") var optBlue: String? = null
    @SerializedName(value = "currency") var currency: String? = null
    /**
     * qps and international are nullable Booleans, so a missing key (null) can be told apart from
     * an explicit false.
     */
    @SerializedName(value = "qps") var qps: Boolean? = null
    @SerializedName(value = "international") var international: Boolean? = null

    override fun toString(): String {
        return "MerchantInfoAggregationResponse(merchant=$merchant, membershipNumber=$membershipNumber, mcc=$mcc, optBlue=$optBlue, currency=$currency, qps=$qps, international=$international)"
    }

}
