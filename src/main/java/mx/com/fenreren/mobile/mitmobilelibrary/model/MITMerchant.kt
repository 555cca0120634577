/*
 * Serializable description of one merchant: identifiers, currency, cashback settings and the month
 * terms it accepts.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

import java.io.Serializable

class MITMerchant: Serializable {
    var name: String? = null
    var merchant: String? = null
    var currency: MITCurrency? = null
    var afiliation: String? = null
    /**
     * This is nullable, so null means the value was never set, which is not the same as false.
     */
    var hasCashBack: Boolean? = null
    /**
     * The cashback limit and commission are kept as strings and must be parsed before doing
     * arithmetic.
     */
    var limitCashBackAmount: String? = null
    var amountCashBackCommission: String? = null
    var description: String? = null
    var alias: String? = null
    /**
     * Month terms are stored as integers and can be null.
     */
    var months: ArrayList<Int>? = null

    override fun toString(): String {
        return "SMMerchant(name='$name', merchant='$merchant', currency=$currency, afiliation='$afiliation', hasCashBack=$hasCashBack, limitCashBackAmount='$limitCashBackAmount', amountCashBackCommission='$amountCashBackCommission', description='$description', alias='$alias', months=$months)"
    }


}
