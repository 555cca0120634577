/*
 * Holds one app entry that Gson fills from JSON by the SerializedName keys, and any field whose
 * key is absent stays null.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class AppInfo {
    @SerializedName("id")
    var appId: String? = null

    @SerializedName("name")
    var appName: String? = null

    @SerializedName("icon")
    var iconUrl: String? = null

    @SerializedName("color")
    var colorHex: String? = null

    @SerializedName("enabled")
    var enabled: Boolean? = null

    override fun toString(): String {
        return "Apps(id=$appId, name=$appName, icon=$iconUrl, color=$colorHex, enabled=$enabled)"
    }
}
