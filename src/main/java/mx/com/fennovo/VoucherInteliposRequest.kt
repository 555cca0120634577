/*
 * Holds a voucher request as Gson serializes it, with each property mapped to a JSON key of the
 * same name. Every field except reprint is nullable and starts as null, while reprint defaults to
 * false, so it is always serialized.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class VoucherInteliposRequest {

    @SerializedName("app")
    var app: String? = null

    @SerializedName("clientMediaId")
    var clientMediaId: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("reprint")
    var reprint: Boolean = false

    @SerializedName("approvalCode")
    var approvalCode: String? = null

    @SerializedName("source")
    var source: String? = null

    override fun toString() = "VoucherInteliposRequest(" +
            "app=$app, " +
            "clientMediaId=$clientMediaId, " +
            "type=$type, " +
            "reprint=$reprint, " +
            "approvalCode=$approvalCode, " +
            "source=$source" +
            ")"
}
