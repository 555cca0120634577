/*
 * Receives a reprint outcome: voucher model and error, either of which may be null.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.RePrintVoucherModel

interface RePrintVoucherCallback {
    fun onRePrintResult(rePrintVoucherModel: RePrintVoucherModel?, error: ErrorModel?)
}
