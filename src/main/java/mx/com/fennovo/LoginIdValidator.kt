/*
 * Validates a login id by activation type and server, returning the ErrorModel.Code for the failed
 * rule or null when the id passes. QR activation applies a per-server format check, and any other
 * activation type only checks the length.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.LoginModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fenreren.mobile.tools.LogTools

internal class LoginIdValidator(
    var loginId: String,
    var server: ServerModel,
    var activationType: LoginModel.Type
) : ErrorCodeProvider {

    override fun getErrorCode(): ErrorModel.Code? {
            var code: ErrorModel.Code? = null
            if (activationType == LoginModel.Type.QR_CODE) {
                when (server) {
                    ServerModel.INTELIPOS -> {
                        if (!loginId.contains("qr="))
                            code = ErrorModel.Code.ED_0004
                    }
                    ServerModel.VMSERVICES -> {
                        try {
                            // The id must be 1 to 28 digits and nothing else, so "0012" passes and
                            // "12a" gives ED_0005.
                            val pattern = Regex("[0-9]{1,28}")
                            if (!pattern.matches(loginId))
                                code = ErrorModel.Code.ED_0005
                        } catch (e: Exception) {
                            LogTools.log(e)
                            code = ErrorModel.Code.ED_0005
                        }
                    }
                    ServerModel.AGGREGATION -> {
                        if (!loginId.contains("qr=") || !loginId.contains("idPraga"))
                            code = ErrorModel.Code.ED_0004
                    }
                }
            } else {
                // Non-QR ids must be exactly four characters of any kind: "1234" passes, while
                // "123" or "12345" give ED_0019.
                if (loginId.length != 4)
                    code = ErrorModel.Code.ED_0019
            }
            return code
        }
}
