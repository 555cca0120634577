/*
 * Holds nine nullable strings that Gson reads from and writes to JSON keys of the same names; each
 * starts null and stays null when its key is absent.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class AmountsPGS {
    @SerializedName("qpsDom")
    var qpsDom: String? = null
    @SerializedName("qpsIl")
    var qpsIl: String? = null
    @SerializedName("cvmlVmDom")
    var cvmlVmDom: String? = null
    @SerializedName("cvmlVmIl")
    var cvmlVmIl: String? = null
    @SerializedName("cvmlAmex")
    var cvmlAmex: String? = null
    @SerializedName("tlMc")
    var tlMc: String? = null
    @SerializedName("tlAmex")
    var tlAmex: String? = null
    @SerializedName("cvmlVmUs")
    var cvmlVmUs: String? = null
    @SerializedName("cvmlAmexUs")
    var cvmlAmexUs: String? = null

    /**
     * Prints every field in declaration order, showing absent values as the text null.
     */
    override fun toString(): String {
        return "AmountsPGS(qpsDom=$qpsDom, qpsIl=$qpsIl, cvmlVmDom=$cvmlVmDom, cvmlVmIl=$cvmlVmIl, cvmlAmex=$cvmlAmex, tlMc=$tlMc, tlAmex=$tlAmex, cvmlVmUs=$cvmlVmUs, cvmlAmexUs=$cvmlAmexUs)"
    }


}
