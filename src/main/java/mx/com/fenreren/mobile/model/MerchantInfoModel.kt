/*
 * Serializable ClientModel subclass holding merchant settings as nullable strings and two flags.
 */
package mx.com.fenreren.mobile.model

import java.io.Serializable

class MerchantInfoModel : ClientModel(), Serializable {

    var merchant: String? = null
    var membershipNumber: String? = null
    var mcc: String? = null
    var optBlue: String? = null
    var currency: String? = null
    var qps: Boolean? = false
    /**
     * Copied from qps at construction, so it starts false; later changes to qps do not update it.
     */
    var international: Boolean? = qps

    override fun toString(): String {
        return "MerchantInfoModel(merchant=$merchant, membershipNumber=$membershipNumber, mcc=$mcc, optBlue=$optBlue, currency=$currency, qps=$qps, international=$international)"
    }

}
