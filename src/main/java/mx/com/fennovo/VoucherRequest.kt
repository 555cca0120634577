/*
 * Gson request body that identifies a voucher by business id, amount, authorization, folio and
 * serial number.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

internal class VoucherRequest {

    @SerializedName("businessId")
    var businessId: String? = null

    @SerializedName("amount")
    var amount: String? = null

    @SerializedName("auth")
    var auth: String? = null

    @SerializedName("folio")
    var folio: String? = null

    @SerializedName("serialNumber")
    var serialNumber: String? = null

    /**
     * Unannotated, so Gson uses the name cancel; a null value is left out under Gson's default
     * settings.
     */
    var cancel: Boolean? = null

}
