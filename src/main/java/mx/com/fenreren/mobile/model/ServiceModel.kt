/*
 * Mutable holder for one payable service, with its type, identifiers, display icon and color,
 * payment type, currency, offered amounts and comission, all null until set.
 */
package mx.com.fenreren.mobile.model

import java.util.ArrayList

class ServiceModel {
    var type: Type? = null
    var id: String? = null
    var largeName: String? = null
    var icon: String? = null
    var color: String? = null
    var paymentType: String? = null
    var currency: CurrencyModel? = null
    var amounts: ArrayList<Double>? = null
    var comission: Double? = null

    override fun toString(): String {
        // Leaves out paymentType and comission.
        return "ServiceModel(type=$type, id='$id', largeName='$largeName', icon='$icon', color='$color', currency=$currency, amounts=$amounts)"
    }

    enum class Type {
        ATT,
        TELCEL,
        MOVISTAR,
        UNEFON,
        CFE,
        IZZI,
        TELMEX,
        TOTALPLAY;
    }
}
