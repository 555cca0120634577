/*
 * Decrypts a hex-encoded ciphertext with a hex-encoded key and returns the result as hex text, or
 * null when any step throws. The cipher transformation and key algorithm names are built from the
 * byte arrays below on each call.
 */
package mx.com.fennovo

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

import mx.com.fenreren.mobile.tools.StringTools

internal object DesCipher {

    private val algorithm = byteArrayOf(0x44, 0x45, 0x53, 0x65, 0x64, 0x65)
    private val transformation = byteArrayOf(0x44, 0x45, 0x53, 0x65, 0x64, 0x65, 0x2f, 0x45, 0x43, 0x42, 0x2f, 0x4e, 0x6f, 0x50, 0x61, 0x64, 0x64, 0x69, 0x6e, 0x67)

    fun decrypt(codeText: String, key: String, padding: String): String? {
        return try {
            val cipher = Cipher.getInstance(String(transformation))
            val encoded = StringTools.hexString2Bytes(key)
            val objKey = SecretKeySpec(encoded,String(algorithm))
            val encrypted = StringTools.hexString2Bytes(codeText)
            cipher.init(Cipher.DECRYPT_MODE, objKey)
            val dyes = cipher.doFinal(encrypted)
            // Plaintext bytes become a binary string and then hex, so callers get hex text rather
            // than decoded characters.
            StringTools.binaryString2HexString(StringTools.byteArray2BinaryString(dyes))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

}
