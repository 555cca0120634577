/*
 * Serializable ClientModel subclass describing one merchant entry with its currency, cashback
 * settings, month options and DCC details; all fields but one are nullable and start null.
 */
package mx.com.fenreren.mobile.model

import java.io.Serializable
import java.util.ArrayList

class MerchantModel : ClientModel(), Serializable {

    var name: String? = null
    var merchant: String? = null
    var currency: CurrencyModel? = null
    var afiliation: String? = null
    var hasCashBack: Boolean? = null
    var hasQps: Boolean? = null
    var limitCashBackAmount: String? = null
    var amountCashBackCommission: String? = null
    var description: String? = null
    var alias: String? = null
    /**
     * A null list and an empty list are distinct states here.
     */
    var months: ArrayList<Int>? = null
    /**
     * Unlike its neighbours this flag is non-null and reads true unless assigned otherwise.
     */
    var isDomesticCard: Boolean = true
    var dccInfo: DCCMerchantModel? = null

    override fun toString(): String {
        return "MerchantModel(name=$name, merchant=$merchant, currency=$currency, afiliation=$afiliation, hasCashBack=$hasCashBack, hasQps=$hasQps, limitCashBackAmount=$limitCashBackAmount, amountCashBackCommission=$amountCashBackCommission, description=$description, alias=$alias, months=$months, isDomesticCard=$isDomesticCard, dccInfo=$dccInfo)"
    }
}
