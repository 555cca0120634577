/*
 * Checks a merchant value against the format of the selected server. It returns ED_0013 when the
 * value fails or no server is set, and null otherwise.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.ServerModel

class MerchantValidator(
    private val merchant: String?,
    var server: ServerModel?
): ErrorCodeProvider {

    override fun getErrorCode(): ErrorModel.Code? {
            when (server) {
                null -> return ErrorModel.Code.ED_0013
                ServerModel.INTELIPOS -> {
                    // INTELIPOS accepts 1 to 12 digits only, so "123456789012" passes and
                    // "1234567890123" fails.
                    val regexp = Regex("[0-9]{1,12}")
                    if (merchant == null || !regexp.matches(merchant)) return ErrorModel.Code.ED_0013
                }
                ServerModel.AGGREGATION, ServerModel.VMSERVICES -> {
                    val regexp = Regex("[a-zA-Z0-9: -]{1,50}")
                    if (merchant == null || !regexp.matches(merchant)) return ErrorModel.Code.ED_0013
                }
            }
            return null
        }

}
