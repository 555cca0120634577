/*
 * Gson model of a product: id, name, barcode, image URL, price and priceUsd as doubles, a numeric
 * lastUpdate and a category.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

internal class Product {

    /**
     * Read from the JSON key "id", not "productId".
     */
    @SerializedName("id")
    var productId: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("barcode")
    var barcode: String? = null

    @SerializedName("imageUrl")
    var imageUrl: String? = null

    @SerializedName("price")
    var price: Double? = null

    @SerializedName("priceUsd")
    var priceUsd: Double? = null

    @SerializedName("lastUpdate")
    var lastUpdate: Long? = null

    /**
     * Has no SerializedName, so Gson matches it by the field name "category".
     */
    val category: EmptyPlaceholder? = null

    /**
     * Labelled "Products".
     */
    override fun toString(): String {
        return "Products(" +
                "id=$productId, " +
                "name=$name, " +
                "barcode=$barcode, " +
                "imageUrl=$imageUrl, " +
                "price=$price, " +
                "priceUsd=$priceUsd, " +
                "lastUpdate=$lastUpdate, " +
                "category=$category" +
                ")"
    }
}
