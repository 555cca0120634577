/*
 * Reports the outcome of each transaction operation through one method per operation. Results are
 * nullable, and each comes with a nullable MITError set either by local validation or from the
 * server reply.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.manager.functions

import mx.com.fenreren.mobile.mitmobilelibrary.model.MITError
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITReport
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITTransaction

interface MITTransactionCallback {
    fun onURLVoucherResponse(urlTicket: String?, error: MITError?)
    fun onReturnTransactions(report: MITReport?, error: MITError?)
    fun onRefundTransaction(transaction: MITTransaction?, error: MITError?)
    fun onSaveSignatureResponse(error: MITError?)
    fun onVoucherBySmsResponse(error: MITError?)
    fun onVoucherByEmailResponse(error: MITError?)
}
