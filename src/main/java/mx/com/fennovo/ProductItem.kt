package mx.com.fennovo

import com.google.gson.annotations.SerializedName

/**
 * Extends TransactionData; each added field stays null unless set or read from JSON.
 */
open class ProductItem : TransactionData() {
    //Impuesto sobre impuesto
    @SerializedName("surTax")
    var surTax: Double? = null
    //Impuesto sobre impuesto, monto
    @SerializedName("surTaxAmount")
    var surTaxAmount: Double? = null
    @SerializedName("prodSelCode")
    var productSelectionCode: String? = null
    @SerializedName("unitPrice")
    var unitPrice: Double? = null
    @SerializedName("cancelData")
    var cancelData: String? = null
}
