/*
 * Carries the two voucher texts and their card, source, acquirer and error details, as read by
 * Gson from snake_case or camelCase keys.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class RePrintVoucherResponse {
    @SerializedName("voucher_cliente")
    var clientVoucher: String? = null

    @SerializedName("voucher_comercio")
    var merchantVoucher: String? = null

    @SerializedName("cc_type")
    var ccType: String? = null

    @SerializedName("source")
    var source: String? = null

    @SerializedName("acquirer")
    var acquirer: String? = null

    @SerializedName("errorCode")
    var errorCode: String? = null

    @SerializedName("description")
    var description: String? = null



    /**
     * The logged labels differ from the property names; for example, merchantVoucher prints as
     * company.
     */
    override fun toString(): String {
        return "RePrintVoucherInteliposResponse(client=$clientVoucher, company=$merchantVoucher, ccMark=$ccType, operationType=$source, acquirer=$acquirer, errorCode=$errorCode, description=$description)"
    }
}
