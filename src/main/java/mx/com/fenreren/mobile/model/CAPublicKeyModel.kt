/*
 * A data class of eight nullable strings describing one public key entry, where the generated
 * equals compares all eight.
 */
package mx.com.fenreren.mobile.model

data class CAPublicKeyModel(
    var rid: String? = null,
    var ridIndex: String? = null,
    var expirationDate: String? = null,
    var hashAlgorithm: String? = null,
    var publicKeyAlgorithm: String? = null,
    var modulus: String? = null,
    var exponent: String? = null,
    var checkSum: String? = null
) {

    /**
     * Replaces the generated toString and uses the label CapkModel, not the class name; the fields
     * print in constructor order.
     */
    override fun toString(): String {
        return "CapkModel(rid=$rid, ridIndex=$ridIndex, expirationDate=$expirationDate, hashAlgorithm=$hashAlgorithm, publicKeyAlgorithm=$publicKeyAlgorithm, modulus=$modulus, exponent=$exponent, checkSum=$checkSum)"
    }

}
