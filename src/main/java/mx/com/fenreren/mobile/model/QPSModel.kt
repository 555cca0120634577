/*
 * Holds a domestic amount, an enabled flag, a merchant name and a domestic-card flag, all
 * nullable.
 */
package mx.com.fenreren.mobile.model

class QPSModel {
    var domesticAmount: Double? = null
    var enabled: Boolean? = null
    var nameMerchant: String? = null
    var isDomesticCard: Boolean? = null
    override fun toString(): String {
        return "QPSModel(domesticAmount=$domesticAmount, enabled=$enabled, nameMerchant=$nameMerchant, isDomesticCard=$isDomesticCard)"
    }
}
