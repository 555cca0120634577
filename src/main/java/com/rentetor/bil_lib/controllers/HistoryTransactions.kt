/*
 * Sends a refund to the back end and reports it to the listener on the main thread. If the reply's
 * status is APPROVED, the listener receives Success with that reply. Otherwise it receives an
 * Error carrying the reply's statusInfo, or a default message. Any exception thrown along the way
 * also becomes an Error.
 */
package com.rentetor.bil_lib.controllers

import com.rentetor.bil_lib.core.interfaces.EventListenerRefundPayment
import com.rentetor.bil_lib.core.interfaces.ReturnPaymentResult
import com.rentetor.bil_lib.models.UtilsSdk
import com.rentetor.bil_lib.models.entities.RefundPaymentData
import com.rentetor.bil_lib.models.entities.RefundTransactionRequest
import com.rentetor.bil_lib.models.services.RentetorEndpoints
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object HistoryTransactions {
    /** Refunds the sale that refundPaymentData.id names; the outcome arrives on the main thread. */
    fun refundPayment(refundPaymentData: RefundPaymentData, eventListener: EventListenerRefundPayment) {
        MainScope().launch {
            eventListener.resultRefundPayment(
                try {
                    val data = refundPaymentData
                    // The refund request carries this device's id, plus the location, amount and
                    // sale id from the refund data.
                    val refund = RentetorEndpoints.body(RentetorEndpoints.doRefund(
                        RefundTransactionRequest(UtilsSdk.idDevice, data.latitude, data.longitude, data.amount, data.id)))
                    if (refund.status == RentetorEndpoints.APPROVED) ReturnPaymentResult.Success(refund)
                    else ReturnPaymentResult.Error(Exception(refund.statusInfo ?: "Devolución rechazada"))
                } catch (e: Exception) {
                    ReturnPaymentResult.Error(e)
                })
        }
    }
}
