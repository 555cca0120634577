/*
 * Holds app appearance settings read from JSON by Gson: a main color and two icon values, each
 * null when its key is absent.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class AppCustomization {

    @SerializedName("mainColor")
    var mainColor: String? = null

    @SerializedName("mainMenuIcon")
    var mainMenuIcon: String? = null

    @SerializedName("splashIcon")
    var splashIcon: String? = null

    override fun toString(): String {
        return "AppCustomization(mainColor=$mainColor, mainMenuIcon=$mainMenuIcon, splashIcon=$splashIcon)"
    }
}
