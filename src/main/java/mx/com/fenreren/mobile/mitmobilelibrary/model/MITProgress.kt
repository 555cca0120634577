/*
 * Serializable progress notice made of a code and a description, and its toString labels the code
 * as progress.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

import java.io.Serializable

class MITProgress: Serializable {

    var code: String? = null
    var description: String? = null

    override fun toString(): String {
        return "MITProgress(progress=$code, description=$description)"
    }


}
