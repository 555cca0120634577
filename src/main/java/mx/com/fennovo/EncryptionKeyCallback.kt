package mx.com.fennovo

import mx.com.fenreren.mobile.model.ErrorModel

/**
 * Methods to get an encription key.
 */
interface EncryptionKeyCallback {
    /**
     * Called after receive the encription key.
     * @param[encryptionKey] Encryption key.
     * @param[error] Error object.
     */
    fun onEncryptionKey(encryptionKey: String?, error: ErrorModel?)
}
