/*
 * Reports ES_0004 when no LoginModel was given and null otherwise; only the login's presence is
 * checked, not its contents.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.LoginModel

class LoginValidator(private val login: LoginModel?) : ErrorCodeProvider {
    override fun getErrorCode(): ErrorModel.Code? {
        return if (login != null) {
            null
        } else {
            ErrorModel.Code.ES_0004
        }
    }
}
