/*
 * Holds a key, a data string and an optional error. toString prints all three.
 */
package mx.com.fenreren.mobile.model

class SecurityModel {
    var key: String? = null
    var data: String? = null
    var error: ErrorModel? = null

    override fun toString(): String {
        return "SecurityModel(key=$key, data=$data, error=$error)"
    }
}
