/*
 * Pairs an id with a signature URL for a request that Gson turns into JSON.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class SignatureInteliposRequest {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("signatureUrl")
    var signatureUrl: String? = null

    override fun toString(): String {
        return "SignatureInteliposRequest(id=$id, signatureUrl=$signatureUrl)"
    }
}
