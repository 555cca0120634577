/*
 * Holds an index and a name, which default to -1 and an empty string until they are set.
 */
package mx.com.fenreren.mobile.model

data class CardApp(var index: Int = -1, var name: String = "") {

    override fun toString(): String {
        return "ApplicationSel(index=$index, name='$name')"
    }
}
