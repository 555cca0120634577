/*
 * Checks that a cashback amount is allowed for a merchant on the P5 reader model. It returns null
 * when the amount passes and an error code when it does not.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.MerchantModel
import mx.com.fenreren.mobile.model.ReaderModel

class CashBackValidation (val readerModel: ReaderModel.Model, var merchants: ArrayList<MerchantModel>?, var merchant: String, var amount: String) : ErrorCodeProvider {

    override fun getErrorCode() = when (readerModel) {
        ReaderModel.Model.P5 -> {
            // The merchant is looked up by exact id. A missing merchant counts the same as a
            // missing limit or commission and gives ED_0013.
            if (merchants?.firstOrNull {it.merchant == merchant}?.limitCashBackAmount == null || merchants?.firstOrNull {it.merchant == merchant}?.amountCashBackCommission == null)
                ErrorModel.Code.ED_0013
            else if (merchants?.firstOrNull {it.merchant == merchant}?.merchant?.matches(Regex("[0-9]{1,12}")) == false)
                ErrorModel.Code.ED_0003
            else if (amount.toDouble() > PosUtils.addDecimalStrings(("" + merchants?.firstOrNull {it.merchant == merchant}?.limitCashBackAmount), ("" + merchants?.firstOrNull {it.merchant == merchant}?.amountCashBackCommission)).toDouble())
                ErrorModel.Code.ED_0001
            else null
        }
        else -> ErrorModel.Code.ES_0008
    }
}
