/*
 * Holds a voucher reprint reply as Gson reads it: the voucher text, company, card type and
 * acquirer, or an error code and message.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class VmServicesRePrintVoucherResponse {
    @SerializedName("clientVoucher")
    var clientVoucher: String? = null

    @SerializedName("companyName")
    var companyName: String? = null

    @SerializedName("ccType")
    var ccType: String? = null

    /**
     * Has no SerializedName, so Gson maps it by field name; because the class has a no-arg
     * constructor, the default VENTA stays when the key is absent.
     */
    var operationType: String? = "VENTA"

    @SerializedName("acquirer")
    var acquirer: String? = null

    /**
     * Read from the "code" key; description below comes from "message".
     */
    @SerializedName("code")
    var errorCode: String? = null

    @SerializedName("message")
    var description: String? = null


    override fun toString(): String {
        return "RePrintVoucherVMServicesResponse(client=$clientVoucher, company=$companyName, ccMark=$ccType, operationType=$operationType, acquirer=$acquirer, errorCode=$errorCode, description=$description)"
    }

}
