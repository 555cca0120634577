/*
 * Exception that carries an ErrorModel together with its message text.
 */
package mx.com.zalratec

import mx.com.fenreren.mobile.model.ErrorModel

class VoucherException(val errorModel: ErrorModel, errorMessage: String) : Exception(errorMessage) {

}
