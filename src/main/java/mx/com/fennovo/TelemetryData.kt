/*
 * Extends BaseData with machine, business and partner ids plus a Sale list. toString prints only
 * these four fields, not inherited ones.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class TelemetryData : BaseData() {

    @SerializedName("machineId")
    var machineId: String? = null

    @SerializedName("businessId")
    var businessId: String? = null

    @SerializedName("partnerId")
    var partnerId: String? = null

    @SerializedName("sales")
    var sales: ArrayList<Sale>? = null

    override fun toString(): String {
        return "TelemetryData(machineId=$machineId, businessId=$businessId, partnerId=$partnerId, sales=$sales)"
    }
}
