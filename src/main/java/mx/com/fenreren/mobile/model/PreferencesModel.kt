/*
 * Holds app branding and behaviour switches. The branding values are icon names and colour
 * strings. The switches include printing denied tickets, payment links, integration mode, user
 * authentication and a cancellation code.
 */
package mx.com.fenreren.mobile.model

class PreferencesModel {
    var appIcon: String? = null
    var splashIcon: String? = null
    /**
     * Each flag is a nullable Boolean, so an unset value (null) stays apart from an explicit
     * false. Callers must handle all three states.
     */
    var isAppDefault: Boolean? = null
    var mainTitleColor: String? = null
    var secondaryTitleColor: String? = null
    var mainDescriptionColor: String? = null
    var secondaryDescriptionColor: String? = null
    var mainBackgroundColor: String? = null
    var secondaryBackgroundColor: String? = null

    var enablePrintDeniedTicket: Boolean? = null
    var enablePaymentLink: Boolean? = null
    /**
     * A nullable list of integers. It is null until assigned, which is not the same as an empty
     * list.
     */
    var msiPaymentLink: ArrayList<Int>? = null
    var enableIntegrationMode: Boolean? = null
    var enableUserAutentication: Boolean? = null
    /**
     * This switch is stored apart from cancellationCode below. Setting one does not set or clear
     * the other.
     */
    var enableCancellationCode: Boolean? = null
    var cancellationCode: String? = null

    override fun toString(): String {
        return "PreferencesModel(appIcon=$appIcon, splashIcon=$splashIcon," +
                " isAppDefault=$isAppDefault, mainTitleColor=$mainTitleColor, " +
                "secondaryTitleColor=$secondaryTitleColor, mainDescriptionColor=$mainDescriptionColor, " +
                "secondaryDescriptionColor=$secondaryDescriptionColor, mainBackgroundColor=$mainBackgroundColor" +
                ", secondaryBackgroundColor=$secondaryBackgroundColor, enablePrintDeniedTicket=$enablePrintDeniedTicket" +
                ", enablePaymentLink=$enablePaymentLink, msiPaymentLink=$msiPaymentLink" +
                ", enableIntegrationMode=$enableIntegrationMode, enableUserAutentication=$enableUserAutentication" +
                ", enableCancellationCode=$enableCancellationCode, cancellationCode=$cancellationCode)"
    }
}
