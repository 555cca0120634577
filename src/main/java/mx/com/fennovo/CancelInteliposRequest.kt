/*
 * Holds the five string fields that Gson serializes as the JSON body of a cancellation request.
 * PaymentRequestBuilder fills it from the transaction and phone data when the server is INTELIPOS.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

internal class CancelInteliposRequest {
    @SerializedName("auth")
    var auth: String? = null

    @SerializedName("folio")
    var folio: String? = null

    @SerializedName("amount")
    var amount: String? = null

    @SerializedName("serialNumber")
    var serialNumber: String? = null

    @SerializedName("version")
    var version: String? = null

    override fun toString(): String {
        return "CancelInteliposRequest(" +
                "auth=$auth, " +
                "folio=$folio, " +
                "amount=$amount, " +
                "serialNumber=$serialNumber, " +
                "version=$version" +
                ")"
    }
}
