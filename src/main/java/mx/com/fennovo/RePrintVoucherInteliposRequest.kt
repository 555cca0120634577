/*
 * Gson serializes these properties into a voucher-reprint request body. The device serial number
 * is sent alongside the auth, folio and idTrx of the sale.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class RePrintVoucherInteliposRequest (
) {
    @SerializedName("serialNumber") var serialNumber: String? = null
    @SerializedName("auth") var auth: String? = null
    @SerializedName("folio") var folio: String? = null
    @SerializedName("idTrx") var idTrx: String? = null

    override fun toString(): String {
        return "RePrintVoucherInteliposRequest(serialNumber=$serialNumber, auth=$auth, folio=$folio, idTrx=$idTrx)"
    }
}
