/*
 * Gson model of one payable service, including its list of amounts; every field is nullable and is
 * left null when its key is missing.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class ServicePayments {
    override fun toString(): String {
        return "ServicePayments(dbid=$dbid, name=$name, currency=$currency, category=$category, icon=$icon, color=$color, id=$paymentId, comission=$commission, amounts=$amounts)"
    }

    @SerializedName("dbid")
    var dbid: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("currency")
    var currency: String? = null

    @SerializedName("category")
    var category: String? = null

    @SerializedName("icon")
    var icon: String? = null

    @SerializedName("color")
    var color: String? = null

    /**
     * The JSON key "id" maps to paymentId.
     */
    @SerializedName("id")
    var paymentId: Int? = null

    /**
     * The annotation spelling must match the wire key; changing it would make Gson miss the value.
     */
    @SerializedName("comission")
    var commission: Double? = null

    @SerializedName("amounts")
    var amounts: ArrayList<CodeResponse>? = null
}
