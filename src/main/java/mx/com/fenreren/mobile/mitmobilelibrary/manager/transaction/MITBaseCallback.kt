/*
 * Events shared by card transaction flows: card data, transaction results, merchant lists,
 * application and DCC choices, reader connection, progress, errors, and prompts for an Amex CVV or
 * a cancelled reading.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.manager.transaction

import mx.com.fenreren.mobile.mitmobilelibrary.model.MITCard
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITCardApplication
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITDccOption
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITError
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITMerchant
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITProgress
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITReader
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITTransaction

interface MITBaseCallback {
    fun onCardInformationResponse(card: MITCard)
    fun onTransactionResponse(transaction: MITTransaction)
    /**
     * Both merchant lists and the error are nullable, so implementations must check each before
     * use.
     */
    fun onMerchantResponse(contado: ArrayList<MITMerchant>?, promotions: ArrayList<MITMerchant>?, error: MITError?)
    fun onSelectApplication(cardApplications: ArrayList<MITCardApplication>)
    fun onPaymentAskDcc(localCurrency: MITDccOption, foreignCurrency: MITDccOption)
    fun onConnectionResponse(reader: MITReader?, error: MITError?)
    fun onTransactionProgress(progress: MITProgress)
    fun onMITError(error: MITError?)
    fun onRequestCVVAmex()
    fun onCancelReadingCard()

}
