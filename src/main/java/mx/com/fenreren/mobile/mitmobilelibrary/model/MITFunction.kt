/*
 * Serializable record of a function: its Type among ten kinds, a long name, icon and color
 * strings, and its MITService list.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

import java.io.Serializable

class MITFunction: Serializable {

    enum class Type() {
        PRODUCTS ( ),
        SERVICES (   ),
        TAE (   ),
        TERMINAL (   ),
        RESTAURANT (   ),
        HOTEL (   ),
        CODI_R2 (   ),
        PREPAID (   ),
        TRAVEL_AGENCY (   ),
        TTP (   );
    }

    var type: Type? = null
    var largeName: String? = null
    var icon: String? = null
    var color: String? = null
    /**
     * Null until set, which is distinct from an empty list; callers must check both.
     */
    var services: ArrayList<MITService>? = null

    override fun toString(): String {
        return "MITFunction(id=$type, largeName='$largeName', icon='$icon', color='$color', services=$services)"
    }

    
}
