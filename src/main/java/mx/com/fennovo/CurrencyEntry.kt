/*
 * Gson holder for a single currency entry read from its "code" key; toString labels it Currencies.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

internal class CurrencyEntry {

    @SerializedName("code")
    var code: String? = null

    override fun toString(): String =
        "Currencies(code=$code)"

}
