/*
 * Wraps a VoucherPrintable in an ErrorCodeProvider. It returns ES_0015 for an empty lines list and
 * null otherwise, reading lines on each call.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.VoucherPrintable

internal fun VoucherPrintable.createLinesCheck(): ErrorCodeProvider = object : ErrorCodeProvider {
    override fun getErrorCode(): ErrorModel.Code? {

        if (this@createLinesCheck.lines.isNotEmpty())
            return null
        else
            return ErrorModel.Code.ES_0015
    }
}
