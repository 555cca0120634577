/*
 * Serializable catalog entry with an id, name, barcode, image link, and separate nullable prices
 * in local currency and USD.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

import java.io.Serializable

class MITProduct : Serializable {
    var id: String? = null
    var name: String? = null
    var barcode: String? = null
    var imageUrl: String? = null
    var price: Double? = null
    var priceUsd: Double? = null

    override fun toString(): String {
        return "MITProduct(id=$id, name=$name, barcode=$barcode, imageUrl=$imageUrl, price=$price, priceUsd=$priceUsd)"
    }

}
