/*
 * A Serializable holder of nine nullable amount strings, with a toString that prints every field.
 */
package mx.com.fenreren.mobile.model

import java.io.Serializable

class AmountsPGSModel : Serializable {

    var qpsDom: String? = null
    var qpsIl: String? = null
    var cvmlVmDom: String? = null
    var cvmlVmIl: String? = null
    var cvmlAmex: String? = null
    var tlMc: String? = null
    var tlAmex: String? = null
    var cvmlVmUs: String? = null
    var cvmlAmexUs: String? = null

    /**
     * Fields print in declaration order, and a new field must be added here by hand for it to
     * appear in the string.
     */
    override fun toString(): String {
        return "AmountsPGSModel(qpsDom=$qpsDom, qpsIl=$qpsIl, cvmlVmDom=$cvmlVmDom, " +
                "cvmlVmIl=$cvmlVmIl, cvmlAmex=$cvmlAmex, tlMc=$tlMc, tlAmex=$tlAmex, " +
                "cvmlVmUs=$cvmlVmUs, cvmlAmexUs=$cvmlAmexUs)"
    }


}
