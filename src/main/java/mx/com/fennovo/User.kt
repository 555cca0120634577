/*
 * Gson-mapped user record whose toString masks a non-null pin as four asterisks and prints a null
 * pin as null.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class User {
    @SerializedName("name")
    var name: String? = null
    @SerializedName("pin")
    var pin: String? = null
    @SerializedName("active")
    var active: Boolean? = null
    override fun toString(): String {
        return "Users(active=$active, name=$name, pin=${pin?.let { "****" }})"
    }
}
