/*
 * Callback contract that receives a single ErrorModel, which may be null.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ErrorModel

interface ErrorListener {
    fun onError(error: ErrorModel?)
}
