/*
 * Gson model of one payment function: identity, display names, icon, colour, an enabled flag with
 * an error message, and the list of ServiceInfo entries it offers.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

internal class PaymentFunction {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("largeName")
    var largeName: String? = null

    @SerializedName("iconUrl")
    var iconUrl: String? = null

    @SerializedName("color")
    var color: String? = null

    /**
     * Nullable, so a missing "enabled" key leaves it null rather than false.
     */
    @SerializedName("enabled")
    var enabled: Boolean? = null

    @SerializedName("errorMessage")
    var errorMessage: String? = null

    @SerializedName("paymentServices")
    var paymentServices: ArrayList<ServiceInfo>? = null

    /**
     * Labelled "Function". The paymentServices list prints through each ServiceInfo's own
     * toString.
     */
    override fun toString(): String {
        return "Function(" +
                "id=$id, " +
                "name=$name, " +
                "largeName=$largeName, " +
                "iconUrl=$iconUrl, " +
                "color=$color, " +
                "enabled=$enabled, " +
                "errorMessage=$errorMessage, " +
                "paymentServices=$paymentServices" +
                ")"
    }
}
