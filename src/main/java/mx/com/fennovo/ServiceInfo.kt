/*
 * Gson fills one service entry from JSON, and all of its properties start as null. The private
 * fields are only seen through toString.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class ServiceInfo {

    @SerializedName("id")
    val id: String? = null

    @SerializedName("serviceId")
    val serviceId: String? = null

    @SerializedName("iconUrl")
    val iconUrl: String? = null

    @SerializedName("color")
    val color: String? = null

    @SerializedName("enabled")
    private val enabled: Boolean? = null

    @SerializedName("largeName")
    val largeName: String? = null

    @SerializedName("paymentType")
    val paymentType: String? = null

    @SerializedName("referencePattern")
    private val referencePattern: String? = null

    /**
     * The elements may be null, as well as the list itself.
     */
    @SerializedName("amounts")
    val amounts: ArrayList<Double?>? = null

    /**
     * The label says Services, not ServiceInfo.
     */
    override fun toString(): String {
        return "Services(id=$id, serviceId=$serviceId, iconUrl=$iconUrl, color=$color, enabled=$enabled, largeName=$largeName, paymentType=$paymentType, referencePattern=$referencePattern, amounts=$amounts)"
    }

}
