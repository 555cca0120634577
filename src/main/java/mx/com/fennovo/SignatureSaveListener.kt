/*
 * Receives the outcome of saving a signature as a nullable ErrorModel.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ErrorModel

interface SignatureSaveListener {
    fun onResponseSaveSignature(error: ErrorModel?)
}
