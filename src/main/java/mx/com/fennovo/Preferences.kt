/*
 * Holds the branch's preference flags, read through Branch.preferences. All three fields start
 * null, so absent keys stay null rather than false.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

internal class Preferences {

    @SerializedName("enableSalesByUser")
    var enableSalesByUser: Boolean? = null

    @SerializedName("cancellationCode")
    var cancellationCode: String? = null

    @SerializedName("enableCancellationCode")
    var enableCancellationCode: Boolean? = null

    override fun toString(): String {
        return "Preferences(enableSalesByUser=$enableSalesByUser, cancellationCode=$cancellationCode, enableCancellationCode=$enableCancellationCode)"
    }
}
