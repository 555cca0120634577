/*
 * Receives a surtax lookup result as a nullable SurTaxModel plus a nullable ErrorModel.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.SurTaxModel

interface SurTaxCallback {
    fun onSurTaxResponse(surTax: SurTaxModel?, error: ErrorModel?)
}
