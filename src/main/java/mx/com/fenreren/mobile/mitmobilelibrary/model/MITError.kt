/*
 * Serializable holder for an error string and its description, both null until set.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

import java.io.Serializable

class MITError: Serializable {
    var error: String? = null
    var description: String? = null

    override fun toString(): String {
        return "ModelError(error=$error, description=$description)"
    }
}
