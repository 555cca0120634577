/*
 * Serializable pair of an application name and number; the number stays -1 until set.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

import java.io.Serializable

class MITCardApplication: Serializable {
    var name: String? = null
    var application: Int = -1

    override fun toString(): String {
        return "MITApplication(index=$application, name='$name')"
    }
}
