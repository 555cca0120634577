package mx.com.quavito.sdk.models

/** The navigation bar's buttons, by the key the payment app knows them (0 is refused). */
enum class NavBarButtons(val idReport: Int) {
    BACK(1),
    HOME(2),
    RECENTS(3)
}
