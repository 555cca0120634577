/*
 * Accepts a currency only if the logged-in session lists it.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.CurrencyModel
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.LoginModel

class CurrencyValidation(val currency: CurrencyModel, val login: LoginModel?) : ErrorCodeProvider {
    /**
     * A null login or null currency list also gives ED_0015.
     */
    override fun getErrorCode(): ErrorModel.Code? = if (login?.currencies?.contains(currency) == true) null else ErrorModel.Code.ED_0015
}
