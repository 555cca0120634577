/*
 * Gson model of a reprint response. It carries client and business voucher text, card type,
 * acquirer, and an error code with its message.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

internal class RePrintAggregationResponse {
    @SerializedName("clientVoucher")
    var clientVoucher: String? = null

    @SerializedName("businessVoucher")
    var businessVoucher: String? = null

    @SerializedName("ccType")
    var ccType: String? = null

    @SerializedName("acquirer")
    var acquirer: String? = null

    /**
     * Read from the "code" key, while description below comes from "message".
     */
    @SerializedName("code")
    var errorCode: String? = null

    @SerializedName("message")
    var description: String? = null

    var operationType: String? = "VENTA"

    override fun toString(): String {
        return "RePrintVoucherAgregationResponse(client=$clientVoucher, company=$businessVoucher, ccMark=$ccType, operationType=$operationType, acquirer=$acquirer, errorCode=$errorCode, description=$description)"
    }


}
