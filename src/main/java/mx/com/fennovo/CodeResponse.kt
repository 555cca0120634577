/*
 * Holds one code from the JSON key "code"; as a Double, 200 prints as 200.0.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class CodeResponse {

    @SerializedName("code")
    var code: Double? = null

    override fun toString(): String {
        return "Code(code=$code)"
    }
}
