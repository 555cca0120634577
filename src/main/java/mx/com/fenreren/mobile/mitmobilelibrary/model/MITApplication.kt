/*
 * Serializable holder pairing an application index, -1 until set, with its name.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

import java.io.Serializable

class MITApplication : Serializable {
    var index: Int = -1
    var name: String = ""

    override fun toString(): String {
        return "MITApplication(index=$index, name='$name')"
    }


}
