/*
 * Holds one function entry with a type, display strings and an optional list of services; toString
 * prints every field, rendering each service through its own toString.
 */
package mx.com.fenreren.mobile.model

import java.util.ArrayList

class FunctionModel {

    enum class Type {
        PRODUCTS,
        SERVICES,
        TAE,
        TERMINAL,
        RESTAURANT,
        HOTEL,
        CODI_R2,
        PREPAID,
        TRAVEL_AGENCY,
        TTP
    }

    var type: Type? = null
    var largeName: String? = null
    var icon: String? = null
    var color: String? = null
    var errorMessage: String? = null
    var services: ArrayList<ServiceModel>? = null

    override fun toString(): String {
        return "FunctionModel(type=$type, largeName=$largeName, icon=$icon, color=$color, errorMessage=$errorMessage, services=$services)"
    }
}
