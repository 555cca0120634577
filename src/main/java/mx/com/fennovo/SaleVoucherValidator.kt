/*
 * Validates the email address for a sale voucher. For CLIENT it checks ticketClient and fails with
 * ES_0012. Any other voucher type checks ticketCompany and fails with ES_0013.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.SaleVoucherType
import mx.com.fenreren.mobile.model.TransactionModel
import mx.com.fenreren.mobile.tools.ExtensionTools

class SaleVoucherValidator(val transaction: TransactionModel,
                           val voucherType : SaleVoucherType) : ErrorCodeProvider {
    override fun getErrorCode(): ErrorModel.Code? =
            when(voucherType){
                SaleVoucherType.CLIENT -> when {
                    // A value passes when ExtensionTools.isValid accepts it and it contains "@";
                    // no other address format is checked.
                    ExtensionTools.isValid(transaction.ticketClient) && transaction.ticketClient!!.contains("@") ->  null
                    else -> ErrorModel.Code.ES_0012
                }
                else -> when {
                    ExtensionTools.isValid(transaction.ticketCompany) && transaction.ticketCompany!!.contains("@") -> null
                    else -> ErrorModel.Code.ES_0013
                }
            }

}
