/*
 * Events a vending session reports: errors, card data, transaction results with an optional
 * dispense flag, products, machine status and keep-alive outcome.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.manager.transaction.vending

import mx.com.fenreren.mobile.mitmobilelibrary.model.MITCard
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITError
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITTransaction
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITVendingMachineStatus
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITVendingProduct

/**
 * Callback for the Sales Machines implementation.
 *
 */
interface MITVendingCallback {
    fun onMITError(error: MITError?)
    fun onCardInformationResponse(bankCard: MITCard)
    /**
     * dispensed is nullable, so a transaction result can arrive without a dispense outcome.
     */
    fun onTransactionResponse(transaction: MITTransaction, dispensed: Boolean?)
    fun onVendingProductResponse(product: MITVendingProduct)
    fun onResponseCashVendingProduct(product: MITVendingProduct)
    fun onVendingStatusResponse(statusVM: MITVendingMachineStatus)
    /**
     * Carries only a nullable error, with no payload for a successful keep-alive.
     */
    fun onKeepAliveResponse(error: MITError?)
}
