/*
 * A Serializable product record with id, name, barcode, image URL, two prices and an optional
 * category.
 */
package mx.com.fenreren.mobile.model

import java.io.Serializable

class ProductModel: Serializable {
    var id: String? = null
    var name: String? = null
    var barcode: String? = null
    var imageUrl: String? = null
    /**
     * price and priceUsd are independent nullable Doubles. Neither is derived from the other, and
     * either may be null.
     */
    var price: Double? = null
    var priceUsd: Double? = null
    var category: CategoryModel? = null
    override fun toString(): String {
        return "ProductModel(id=$id, name=$name, barcode=$barcode, imageUrl=$imageUrl, price=$price, priceUsd=$priceUsd, category=$category)"
    }
}
