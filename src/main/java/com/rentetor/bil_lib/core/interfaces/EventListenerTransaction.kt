package com.rentetor.bil_lib.core.interfaces

import android.content.Intent
import com.rentetor.bil_lib.models.entities.DataSuccessfulTransaction
import com.rentetor.bil_lib.models.transaction.Q6Descriptor

/**
 * The steps of BluetoothReaderTransaction.doTransaction, each on the main thread. Where a step
 * waits for the app (selectAplication, onMsiDefined, onGetPin, getSignature, onMagneticCardFound)
 * the sale goes on when the matching continue call of BluetoothReaderTransaction arrives. A sale
 * ends in exactly one of onTransactionSuccessful, onTransactionFinished (declined),
 * onTransactionAborted or an Error in resultStartTransaction.
 */
interface EventListenerTransaction {
    fun onBeforeTransaction(message: String)
    fun resultStartTransaction(resultTransaction: ReaderTransactionResult<String>)
    fun onReaderWaitingForCard(message: String)
    fun onCardRead(message: String)
    fun selectAplication(list: List<String>)
    fun onMsiDefined(msiClient: List<Q6Descriptor>)
    fun onGetPin(intent: Intent, requestCodeMinerva: Int)
    fun getSignature(intent: Intent)
    fun onMagneticCardFound(readerType: Int)
    fun onTransactionAborted(message: String)
    fun onTransactionFinished(message: String)
    fun onTransactionSuccessful(message: String, transactionData: DataSuccessfulTransaction)
    fun onLogEvenListener(log: String) {}
}
