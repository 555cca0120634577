/*
 * A vending item record parsed by Gson, holding an item number and a price.
 */
package mx.com.fenreren.mobile.model

import com.google.gson.annotations.SerializedName

class ProductVendingModel {
    /**
     * Gson maps the JSON key "Item Number", which contains a space, onto this property.
     */
    @SerializedName("Item Number")
    var idSpiral: String? = null

    /**
     * The price is kept as a non-null string that starts as "0.0". Callers must parse it to get a
     * number.
     */
    @SerializedName("Item Price")
    var price: String = "0.0"

    override fun toString(): String {
        return "ProductVendingModel(price='$price', idSprind='$idSpiral')"
    }
}
