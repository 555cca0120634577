package mx.com.fennovo

import android.content.Context
import mx.com.fenreren.mobile.model.ErrorModel

/**
 * Checks that the work can reach the servers: a context is given (ES_0003) and the device has a
 * network (ES_0006).
 */
class ContextErrorCheck(private val context: Context?) : ErrorCodeProvider {
    override fun getErrorCode(): ErrorModel.Code? = when {
        context == null -> ErrorModel.Code.ES_0003
        !PosUtils.isNetworkAvailable(context) -> ErrorModel.Code.ES_0006
        else -> null
    }
}
