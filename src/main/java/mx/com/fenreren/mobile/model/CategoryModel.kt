/*
 * A Serializable category with a nullable id and name, printed by toString.
 */
package mx.com.fenreren.mobile.model

import java.io.Serializable

class CategoryModel : Serializable {

    var id: String? = null
    var name: String? = null

    /**
     * Both fields print as null when unset.
     */
    override fun toString(): String {
        return "CategoryModel(" +
                "id=$id, " +
                "name=$name)"
    }
}
