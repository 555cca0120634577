package mx.com.fenreren.mobile.mitmobilelibrary.manager.transaction.reading

import android.content.Context
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITCurrency
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITDccType
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITError
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITReader
import mx.com.fennovo.ModelMapper
import mx.com.fennovo.PaymentHandler
import mx.com.fennovo.ReadingAssistant

/**
 * Implementation of [PaymentHandler].
 * Start Payment process for [ReadingAssistant].
 * @param context
 * @param readerModel
 * @property readingEngine instrument reading tracks.
 */
class MITReadingManager(context: Context, readerModel: MITReader.Model, callback: MITReadingCallback) :
    PaymentHandler() {

    /**
     * The reader model is mapped once at construction, so each manager serves a single reader
     * model.
     */
    private var readingEngine = ReadingAssistant(context, ModelMapper.toReaderModelType(readerModel), callback)

    fun connect(bluetoothMac: String? = null) {
        // A null MAC is passed to the engine unchanged.
        readingEngine.connect(bluetoothMac)
    }

    /**
     * Trigger for reading engine to cancel transactions.
     */
    override fun cancelReadingCard() {
        // Only forwards the request. Completion is reported through the callback.
        readingEngine.cancelReading()
    }

    /**
     * Trigger for reading engine to start a payment.
     * @param amount Amount [String]
     * @param reference Reference to recognize partially the transaction.
     * @param currency enum [MITCurrency]
     * @param userTransaction Name of user.
     */
    fun doRetail(amount: String, reference: String, currency: MITCurrency, userTransaction: String?) {
        // The amount stays a String and is forwarded without parsing or validation here.
        readingEngine.startPayment(amount, reference, currency, userTransaction)
    }

    override fun getMerchants() {
        readingEngine.obtainMerchants()
    }

    /**
     * Sets the background color for the pin pad.
     * @param colorHex color for PPD.
     */
    override fun setBackgroundPin(colorHex: String): MITError? {
        return readingEngine.setBackgroundPin(colorHex)
    }


    /**
     * The answer to onSelectApplication. The Int is forwarded to selectApplication unchanged.
     */
    override fun setCardApplication(application: Int) {
        readingEngine.selectApplication(application)
    }

    override fun setCvvAmex(cvv: String) {
        readingEngine.submitCvv(cvv)
    }

    /**
     * DCC option.
     * @param dccOption [MITDccType]
     */
    override fun setDccOptionSelected(dccOption: MITDccType) {
        // The answer to onPaymentAskDcc.
        readingEngine.handleDcc(dccOption)
    }

    /**
     * Settings for all readers models.
     * @param timeOutReading Timeout for reading.
     * @param isQPS
     * @param screeEMVClose
     * @return [MITError] error if something fails
     */
    fun setReadingSettings(timeOutReading: Int, isQPS: Boolean, screeEMVClose: Boolean): MITError? {
        // Failures come back as an MITError value rather than an exception, so callers must check
        // the result.
        return readingEngine.setReadingSettings(timeOutReading, isQPS, screeEMVClose)
    }

    /**
     * Starts cashback process.
     * @param amountCashBack Amount to calculate cashback.
     * @param merchant Merchant for the cashback.
     */
    fun submitCashback(amountCashBack: String, merchant: String) {
        // The cashback amount is a String, like the payment amount, and is not checked here.
        readingEngine.requestCashBack(amountCashBack, merchant)
    }

    /**
     * Picks the merchant for the payment started by doRetail.
     */
    override fun submitPayment(merchant: String?) {
        readingEngine.selectMerchant(merchant.orEmpty())
    }


}
