/*
 * Accepts timeouts from 15 to 60 inclusive: 14 or 61 gives ER_0009, and 60 gives null.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ErrorModel

internal class TimeoutValidator(private val timeOut: Int) : ErrorCodeProvider {

    override fun getErrorCode(): ErrorModel.Code? =
        if (timeOut < 15 || timeOut >= 61) ErrorModel.Code.ER_0009 else null
}
