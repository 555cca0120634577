/*
 * Declares one callback that receives an error model, which may be null.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ErrorModel

interface ErrorCallback {

    fun onError2(errorModel: ErrorModel?)
}
