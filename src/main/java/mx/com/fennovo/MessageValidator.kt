/*
 * Returns ED_0032 as the error code when the message is null, and no code otherwise.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ErrorModel

class MessageValidator(
    private val msg: ByteArray
): ErrorCodeProvider {

    override fun getErrorCode(): ErrorModel.Code? {
            return if (msg == null) ErrorModel.Code.ED_0032
            else null
        }
}
