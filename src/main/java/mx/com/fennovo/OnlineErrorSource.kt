package mx.com.fennovo

import mx.com.fenreren.mobile.model.ErrorModel

/**
 * Reports [ErrorModel.Code.ES_0007] while an online process is in progress.
 */
internal class OnlineErrorSource(
    private val onlineProcess: Boolean
) : ErrorCodeProvider {
    /**
     * Null means this source reports no error.
     */
    override fun getErrorCode(): ErrorModel.Code? =
        if (onlineProcess) ErrorModel.Code.ES_0007 else null
}
