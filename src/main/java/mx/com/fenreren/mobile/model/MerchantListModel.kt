/*
 * Holds merchants split into two lists plus a domestic-card flag, with JSON names pinned by
 * SerializedName for Gson.
 */
package mx.com.fenreren.mobile.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class MerchantListModel : ClientModel(), Serializable {

    @SerializedName("contado")
    var contado: ArrayList<MerchantModel>? = null

    @SerializedName("promotions")
    var promotions: ArrayList<MerchantModel>? = null

    @SerializedName("isDomesticCard")
    var isDomesticCard: Boolean? = null

    override fun toString(): String {
        // isDomesticCard is left out of this output.
        return "MerchantListModel(contado=$contado, promotions=$promotions)"
    }
}
