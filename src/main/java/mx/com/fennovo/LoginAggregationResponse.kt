/*
 * Gson target for the aggregation login reply; it maps short JSON keys such as "uc", "ak", "ek"
 * and "importesPGS" to named fields. amountsPGS starts as an empty AmountsPgsData, so it is
 * non-null when the key is absent.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

internal class LoginAggregationResponse {

    @SerializedName("businessId")
    var businessId: String? = null

    @SerializedName("uc")
    var userCode: String? = null

    @SerializedName("ak")
    var accessKey: String? = null

    @SerializedName("ek")
    var encryptionKey: String? = null

    @SerializedName("importesPGS")
    var amountsPGS: AmountsPgsData = AmountsPgsData()

    override fun toString(): String {
        return "LoginAggregationResponse(businessId=$businessId, uc=$userCode, ak=$accessKey, ek=$encryptionKey, amountsPGS=$amountsPGS)"
    }
}
