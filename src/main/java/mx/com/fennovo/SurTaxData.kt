/*
 * Adds a business id, serialized by Gson as idBusiness, to BaseData's fields.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class SurTaxData : BaseData() {

    @SerializedName("idBusiness")
    var idBusiness: String? = null

    override fun toString() = "SurTaxData(" +
            "idBusiness=$idBusiness" +
            ")"
}
