/*
 * Gson model that holds the publicKey string of a server reply; it stays null when the field is
 * absent.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class EncryptionKeyInteliposResponse {

    @SerializedName("publicKey")
    var publicKey: String? = null

    override fun toString(): String {
        return "EncryptionKeyInteliposResponse(publicKey=$publicKey)"
    }

}
