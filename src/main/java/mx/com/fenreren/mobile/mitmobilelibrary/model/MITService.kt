/*
 * Serializable description of a payable service, with a provider type, display name, icon, color,
 * payment type, currency and a list of allowed amounts.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

import java.io.Serializable

class MITService : Serializable {
    var type: Type? = null
    var id: String? = null
    var largeName: String? = null
    var icon: String? = null
    var color: String? = null
    var paymentType: String? = null
    var currency: MITCurrency? = null
    /**
     * The allowed amounts are Doubles, and a null list is different from an empty one.
     */
    var amounts: ArrayList<Double>? = null

    override fun toString(): String {
        return "MITService(type=$type, id=$id, largeName=$largeName, icon=$icon, color=$color, paymentType=$paymentType, currency=$currency, amounts=$amounts)"
    }

    /**
     * These are the provider brands a service can be tagged with.
     */
    enum class Type {
        ATT,
        TELCEL,
        MOVISTAR,
        UNEFON,
        CFE,
        IZZI,
        TELMEX,
        TOTALPLAY

    }

}
