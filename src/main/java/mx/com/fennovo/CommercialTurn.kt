/*
 * Wraps the list of AppInfo entries that Gson reads from the "apps" JSON key.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class CommercialTurn {

    @SerializedName("apps")
    var apps: ArrayList<AppInfo>? = null

    override fun toString(): String {
        return "CommercialTurn(apps=$apps)"
    }
}
