/*
 * Returns null when the address is nonblank and fully matches Patterns.EMAIL_ADDRESS, otherwise
 * ED_0017. The match runs on the untrimmed string.
 */
package mx.com.fennovo

import android.util.Patterns
import mx.com.fenreren.mobile.model.ErrorModel

internal class EmailValidator(private val email: String) : ErrorCodeProvider {
    override fun getErrorCode(): ErrorModel.Code? {
        return if (this.email.trim().isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(this.email).matches()) {
            null
        } else ErrorModel.Code.ED_0017
    }
}
