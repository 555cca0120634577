/*
 * Validates a phone number. It returns null when the text is not blank, matches Patterns.PHONE and
 * is exactly 10 characters long (spaces included, since the length check is untrimmed); otherwise
 * it returns ED_0021.
 */
package mx.com.fennovo

import android.util.Patterns

import mx.com.fenreren.mobile.model.ErrorModel

class PhoneNumberVerifier(val phone: String) : ErrorCodeProvider {
    override fun getErrorCode(): ErrorModel.Code? = if (
            phone.trim().isNotEmpty() &&
            Patterns.PHONE.matcher(phone).matches() &&
            phone.length == 10
        ) null else ErrorModel.Code.ED_0021
}
