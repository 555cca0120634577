/*
 * Receives a Praga result as a nullable model and a nullable error.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.PragaModel

interface PragaCallback {
    fun onPragaResult(login: PragaModel?, error: ErrorModel?)
}
