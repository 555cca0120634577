/*
 * Reports ES_0005 as the error code when no bank card model was given, and no code otherwise.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.BankCardModel
import mx.com.fenreren.mobile.model.ErrorModel

class BankCardValidator(
    private val bankCard: BankCardModel?
): ErrorCodeProvider {

    override fun getErrorCode(): ErrorModel.Code? {
            return if (bankCard == null) ErrorModel.Code.ES_0005
            else null
        }
}
