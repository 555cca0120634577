/*
 * Reports ES_0002 when no Reader was supplied and null otherwise; the reader's state is not
 * inspected.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.reader.Reader

class ReaderValidator(private val reader: Reader?) : ErrorCodeProvider {
    override fun getErrorCode(): ErrorModel.Code? {
        return if (reader != null) {
            null
        } else {
            ErrorModel.Code.ES_0002
        }
    }
}
