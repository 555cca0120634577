package mx.com.fennovo

import mx.com.fenreren.mobile.model.ErrorModel

/**
 * An AMEX security code (CID) has four digits; anything else gives ED_0009.
 */
class CvvValidator(private val cvv: String?) : ErrorCodeProvider {
    override fun getErrorCode(): ErrorModel.Code? =
        if (cvv != null && Regex("[0-9]{4}").matches(cvv)) null else ErrorModel.Code.ED_0009
}
