/*
 * Receives a login result as a nullable login model and a nullable error.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.LoginModel

interface LoginCallback {
    fun onLoginResult(login: LoginModel?, error: ErrorModel?)
}
