/*
 * Serializable set of branding preferences: icon references, a default-app flag, and title,
 * description and background colors in main and secondary pairs. Every value is nullable, so
 * callers need their own fallbacks.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

import java.io.Serializable

class MITPreferences: Serializable {
    /**
     * Icons and colors are plain strings, and their format is not checked here.
     */
    var appIcon: String? = null
    var splashIcon: String? = null
    var isAppDefault: Boolean? = null
    var mainTitleColor: String? = null
    var secondaryTitleColor: String? = null
    var mainDescriptionColor: String? = null
    var secondaryDescriptionColor: String? = null
    var mainBackgroundColor: String? = null
    var secondaryBackgroundColor: String? = null

    override fun toString(): String {
        return "MITPreferences(appIcon=$appIcon, splashIcon=$splashIcon, isAppDefault=$isAppDefault, mainTitleColor=$mainTitleColor, secondaryTitleColor=$secondaryTitleColor, mainDescriptionColor=$mainDescriptionColor, secondaryDescriptionColor=$secondaryDescriptionColor, mainBackgroundColor=$mainBackgroundColor, secondaryBackgroundColor=$secondaryBackgroundColor)"
    }


}
