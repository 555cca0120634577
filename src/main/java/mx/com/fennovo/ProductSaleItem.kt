/*
 * Holds one product line of a sale that Gson maps by the SerializedName keys, with quantity kept
 * as text while unitPrice is a number.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class ProductSaleItem {

    @SerializedName("name")
    var name: String? = null

    @SerializedName("quantity")
    var quantity: String? = null

    @SerializedName("unitPrice")
    var unitPrice: Double? = null

    @SerializedName("prodSelCode")
    var prodSelCode: String? = null

    override fun toString(): String {
        return "ListProductSale(name=$name, quantity=$quantity, unitPrice=$unitPrice, prodSelCode=$prodSelCode)"
    }
}
