/*
 * Exposes an optional ErrorModel code from whatever type implements it.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ErrorModel

interface ErrorCodeProvider {
    fun getErrorCode(): ErrorModel.Code?
}
