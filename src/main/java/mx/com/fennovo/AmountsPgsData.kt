/*
 * Holds amount values for QPS and CVM limits, read from JSON by Gson, with a toString that lists
 * them all for logging.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

/**
 * Every amount is kept as nullable text exactly as received, so callers must convert and
 * null-check it before doing arithmetic.
 */
internal class AmountsPgsData {
    // Amount for QPS
    @SerializedName("qpsDom") var qpsDom: String? = null
    @SerializedName("qpsIl") var qpsIl: String? = null
    // Amount for CVM
    @SerializedName("cvmlVmDom") var cvmlVmDom: String? = null
    @SerializedName("cvmlVmIl") var cvmlVmIl: String? = null
    @SerializedName("cvmlAmex") var cvmlAmex: String? = null
    @SerializedName("tlMc") var tlMc: String? = null
    @SerializedName("tlAmex") var tlAmex: String? = null
    @SerializedName("cvmlVmUs") var cvmlVmUs: String? = null
    @SerializedName("cvmlAmexUs") var cvmlAmexUs: String? = null

    /**
     * Fields that were never set print as "null", and the label reads AmountsPGS rather than the
     * class name.
     */
    override fun toString() = "AmountsPGS(qpsDom=$qpsDom, " +
        "qpsIl=$qpsIl, " +
        "cvmlVmDom=$cvmlVmDom, " +
        "cvmlVmIl=$cvmlVmIl, " +
        "cvmlAmex=$cvmlAmex, " +
        "tlMc=$tlMc, " +
        "tlAmex=$tlAmex, " +
        "cvmlVmUs=$cvmlVmUs, " +
        "cvmlAmexUs=$cvmlAmexUs)"
}
