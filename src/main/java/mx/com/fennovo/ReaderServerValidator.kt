/*
 * Checks an optional reader model and an optional server against the readers and servers that
 * SdkFunctionModel lists as supported for one SDK function. It reports the first mismatch as an
 * error code.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.ReaderModel
import mx.com.fenreren.mobile.model.SdkFunctionModel
import mx.com.fenreren.mobile.model.ServerModel

class ReaderServerValidator(val function: SdkFunctionModel, val reader: ReaderModel.Model? = null, val server: ServerModel? = null) : ErrorCodeProvider {
    /**
     * The reader is checked first, so ES_0008 wins when both are unsupported. A null reader or
     * server skips its check, and null means every check passed.
     */
    override fun getErrorCode(): ErrorModel.Code? {
        var error: ErrorModel.Code?
        error = if (reader != null && reader !in SdkFunctionModel.supportedReaders(function)) {
            ErrorModel.Code.ES_0008
        } else null
        if (error != null) {
            return error
        }
        error = if (server != null && server !in SdkFunctionModel.supportedServers(function)) {
            ErrorModel.Code.ES_0009
        } else null
        if (error != null) {
            return error
        }
        return null
    }
}
