/*
 * Holds the identifiers of a sale whose voucher is to be reprinted, on top of the BaseData fields.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName
import mx.com.fenreren.mobile.model.SaleVoucherType

class RePrintVoucherData (
) : BaseData() {

    @SerializedName(value = "auth") var auth: String? = null
    @SerializedName(value = "folio") var folio: String? = null
    @SerializedName(value = "idTrx") var idTrx: String? = null
    @SerializedName(value = "businessId") var businessId: String? = null
    @SerializedName(value = "amount") var amount: String? = null
    
    /**
     * This property has no SerializedName, so Gson uses the field name "voucherSaleType" for it.
     */
    var voucherSaleType: SaleVoucherType? = null

    override fun toString(): String {
        return "RePrintVoucherData(auth=$auth, folio=$folio, idTrx=$idTrx, businessId=$businessId, amount=$amount, voucherSaleType=$voucherSaleType)"
    }


}
