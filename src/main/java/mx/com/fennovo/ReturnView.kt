/*
 * Callback contract for return flows: the report of return transactions, the SMS voucher outcome,
 * and the inherited cancel-payment and voucher-mail callbacks.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.ReportModel

interface ReturnView : CancelPaymentListener, VoucherMailCallback {
    fun onReturnTransactions(result: ReportModel?, error: ErrorModel?)
    fun getReturnVoucherSMS(error: ErrorModel?)
}
