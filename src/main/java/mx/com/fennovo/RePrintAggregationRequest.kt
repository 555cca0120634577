/*
 * Gson request body that names a transaction to reprint by business id, amount, authorization and
 * folio.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

internal class RePrintAggregationRequest {
    @SerializedName("businessId")
    var businessId: String? = null

    @SerializedName("amount")
    var amount: String? = null

    @SerializedName("auth")
    var auth: String? = null

    /**
     * Starts as an empty string rather than null. Under Gson's default settings, null fields are
     * omitted, so folio is still written even when it is never set.
     */
    @SerializedName("folio")
    var folio: String? = ""

    override fun toString(): String {
        return "RePrintVoucherAggregationRequest(businessId=$businessId, amount=$amount, auth=$auth, folio='$folio')"
    }


}
