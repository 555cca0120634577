/*
 * Receives a refund's outcome, a ReturnPaymentResult wrapping a RefundTransactionResponse.
 */
package com.rentetor.bil_lib.core.interfaces

import com.rentetor.bil_lib.models.entities.RefundTransactionResponse

interface EventListenerRefundPayment {
    fun resultRefundPayment(result: ReturnPaymentResult<RefundTransactionResponse>)
}
