/*
 * Names three vending modes, each carrying a display label in value.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

enum class MITTypeVending(val value:String) {
    OPERATIVE_1("Operativa 1"),
    OPERATIVE_2("Operativa 2"),
    KIOSKO("Kiosko")
}
