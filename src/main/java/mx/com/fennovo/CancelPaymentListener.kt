/*
 * Callback for a cancellation result; the transaction and the error are both nullable.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.TransactionModel

interface CancelPaymentListener {
    fun onCancelPayment(transaction: TransactionModel?, error: ErrorModel?)
}
