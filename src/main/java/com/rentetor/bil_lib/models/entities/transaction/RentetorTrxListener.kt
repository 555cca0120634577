/*
 * Receives transaction-outcome callbacks, some of which carry a Mastercard terminal SDK
 * ReaderOutcome, and logs each callback's name under one shared tag. It also holds per-transaction
 * state: a went-online flag and an optional parameter map. reset() clears both before the listener
 * handles another transaction.
 */
package com.rentetor.bil_lib.models.entities.transaction

import android.util.Log
import com.rentetor.bil_lib.core.interfaces.TransactionListener
import com.mastercard.terminalsdk.objects.ReaderOutcome

class RentetorTrxListener : TransactionListener {
    private var wentOnline: Boolean = false
    /**
     * This is public and nullable, so callers assign it directly, and reset() sets it back to
     * null.
     */
    var txParams: Map<String, Any>? = null

    override fun onTransactionSuccessful(readerOutcome: ReaderOutcome) {
        Log.w("TransactionListner", "called onTransactionSuccessful")
        TODO("Not yet implemented")
    }

    override fun onOnlineReferral(readerOutcome: ReaderOutcome) {
        Log.w("TransactionListner", "called onOnlineReferral")
        TODO("Not yet implemented")
    }

    override fun onTransactionDeclined() {
        Log.w("TransactionListner", "called onTransactionDeclined")
        TODO("Not yet implemented")
    }

    override fun onApplicationEnded() {
        Log.w("TransactionListner", "called onApplicationEnded")
        TODO("Not yet implemented")
    }

    override fun onKernelNotSupported() {
        Log.w("TransactionListner", "called onKernelNotSupported")
        TODO("Not yet implemented")
    }

    override fun onTransactionCancelled() {
        Log.w("TransactionListner", "called onTransactionCancelled")
        TODO("Not yet implemented")
    }

    /**
     * Restores both state fields to their initial values without touching any logging or callback
     * state.
     */
    fun reset(){
        wentOnline = false
        txParams = null
    }
}
