/*
 * ClientModel subclass holding four nullable key strings.
 */
package mx.com.fenreren.mobile.model

class KeysModel : ClientModel() {

    var headerKey: String? = null
    var encryptionKey: String? = null
    var ekPragaWithIntelipos: String? = null
    var encryptionCryptoTracks: String? = null

    override fun toString(): String {
        // ekPragaWithIntelipos is printed under the label encryptionKeyIntelipos, and every key
        // value appears as stored.
        return "KeysModel(headerKey=$headerKey, encryptionKey=$encryptionKey, encryptionKeyIntelipos=$ekPragaWithIntelipos, encryptionCryptoTracks=$encryptionCryptoTracks)"
    }

}
