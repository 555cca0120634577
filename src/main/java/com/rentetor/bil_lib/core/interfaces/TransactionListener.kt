/*
 * Of the six callbacks, only onTransactionSuccessful and onOnlineReferral carry the kernel's
 * ReaderOutcome; the others signal an ending with no data.
 */
package com.rentetor.bil_lib.core.interfaces

import com.mastercard.terminalsdk.objects.ReaderOutcome

/** Outcomes of the contactless kernel (see RentetorTrxListener). */
interface TransactionListener {
    fun onTransactionSuccessful(readerOutcome: ReaderOutcome)
    fun onOnlineReferral(readerOutcome: ReaderOutcome)
    fun onTransactionDeclined()
    fun onApplicationEnded()
    fun onKernelNotSupported()
    fun onTransactionCancelled()
}
