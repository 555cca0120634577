/*
 * Serializable name and PIN holder whose toString prints a set PIN only as asterisks.
 */
package mx.com.fenreren.mobile.model

import java.io.Serializable

class UserModel : Serializable {

    var name: String? = null
    var pin: String? = null

    override fun toString(): String {
        return "UsersModel(name=$name, pin=${pin?.let { "****" }})"
    }

}
