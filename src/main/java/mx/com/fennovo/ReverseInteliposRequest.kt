/*
 * Carries a reversal or cancellation request that Gson maps under the @SerializedName keys.
 * amount, amountCashback and comission are Strings, while comissionCashback and tip are Doubles.
 * The cancel, declinedEmv and reversal flags are primitives that default to false, so they always
 * hold a value. The remaining fields start null.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

internal class ReverseInteliposRequest {

    @SerializedName("amount")
    var amount: String? = null

    @SerializedName("amountCashback")
    var amountCashback: String? = null

    @SerializedName("auth")
    var auth: String? = null

    @SerializedName("cancel")
    var cancel: Boolean = false

    /**
     * The key is spelled "comission" and must stay that way to match the payload.
     */
    @SerializedName("comission")
    var comission: String? = null

    @SerializedName("comissionCashback")
    var comissionCashback: Double? = null

    @SerializedName("declinedEmv")
    var declinedEmv: Boolean = false

    @SerializedName("enableMembershipBySPUG")
    var enableMembershipBySPUG: Boolean? = null

    @SerializedName("folio")
    var folio: String? = null

    @SerializedName("pin")
    var pin: Boolean? = null

    @SerializedName("reversal")
    var reversal: Boolean = false

    @SerializedName("serialNumber")
    var serialNumber: String? = null

    @SerializedName("tip")
    var tip: Double? = null

    /**
     * Nullable Long, so an unset id stays null instead of zero.
     */
    @SerializedName("uniqueId")
    var uniqueId: Long? = null

    @SerializedName("version")
    var version: String? = null

    override fun toString(): String {
        return "ReverseInteliposRequest(amount=$amount, amountCashback=$amountCashback, auth=$auth, cancel=$cancel, comission=$comission, " +
            "comissionCashback=$comissionCashback, declinedEmv=$declinedEmv, enableMembershipBySPUG=$enableMembershipBySPUG, folio=$folio, " +
            "pin=$pin, reversal=$reversal, serialNumber=$serialNumber, tip=$tip, uniqueId=$uniqueId, version=$version)"
    }
}
