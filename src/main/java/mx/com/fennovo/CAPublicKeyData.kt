/*
 * Holds one certificate authority public key entry as Gson reads it. Each property is bound to a
 * JSON key that contains spaces, such as "Public Key Modulus". Every value stays a nullable
 * string, and toCaPublicKeyModel copies them into CAPublicKeyModel.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class CAPublicKeyData {

    @SerializedName("RID")
    var rid: String? = null
    @SerializedName("Public Key Index")
    var publicKeyIndex: String? = null
    @SerializedName("Public Key Expired Date")
    var expiredDate: String? = null
    @SerializedName("Public Key Hash Algorithm")
    var hashAlgorithm: String? = null
    @SerializedName("Public Key Algorithm")
    var algorithm: String? = null
    @SerializedName("Public Key Modulus")
    var modulus: String? = null
    @SerializedName("Public Key Exponent")
    var exponent: String? = null
    @SerializedName("Public Key Check Value")
    var checkValue: String? = null

}
