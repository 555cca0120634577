/*
 * Returns ES_0011 when the reader is null or has no printer, and null, meaning no error,
 * otherwise.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.ReaderModel

internal class PrinterValidator(val reader: ReaderModel?): ErrorCodeProvider {
    override fun getErrorCode(): ErrorModel.Code? {
        return if (reader == null || !reader.hasPrinter) {
            return ErrorModel.Code.ES_0011
        } else {
            null
        }
    }
}
