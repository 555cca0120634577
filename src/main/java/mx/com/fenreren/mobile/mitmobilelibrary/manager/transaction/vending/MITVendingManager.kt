/*
 * Builds one VendingPaymentSession from the reader model and callback, and forwards every call to
 * it. Results come back through MITVendingCallback rather than return values, except for checkPass
 * and setReadingSettings.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.manager.transaction.vending

import android.content.Context
import java.io.IOException
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITCurrency
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITError
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITReader
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITTypeVending
import mx.com.fennovo.ModelMapper
import mx.com.fennovo.VendingPaymentSession

/**
 * Managers for Sales Machine implementation.
 * @param context
 * @param readerModel
 */
class MITVendingManager(context: Context, readerModel: MITReader.Model, callback: MITVendingCallback) {

    /**
     * Public and mutable, so a caller can swap the session; later calls then go to the
     * replacement.
     */
    var vendingEngine = VendingPaymentSession(context, ModelMapper.toReaderModelType(readerModel), callback)

    fun cancelProduct() {
        // Despite the method name, this forwards to verifyReading rather than to a product call.
        vendingEngine.verifyReading()
    }

    /**
     * Validates the given pass.
     */
    fun checkPass(pass: String): Boolean {
        return vendingEngine.validatePass(pass)
    }

    fun doRetail(amount: Double, reference: String?, currency: MITCurrency) {
        vendingEngine.chargeProduct(amount, reference, currency)

    }

    /**
     * Initializes the vending machine with the given type.
     * @param typeVending [MITTypeVending]
     */
    @Throws(IOException::class)
    fun initVending(typeVending: MITTypeVending) {
        // May throw IOException, declared with @Throws so that Java callers must catch it.
        vendingEngine.saveTypeVending(typeVending)
    }

    fun keepAlive() {
        vendingEngine.keepAlive()
    }

    /**
     * Sets the credit available for the product.
     * @param credit
     */
    fun prepareForProduct(credit: Int) {
        vendingEngine.setCredit(credit)
    }

    fun setReadingSettings(timeOutReading: Int, isQPS: Boolean, screeEMVClose: Boolean): MITError? {
        return vendingEngine.setReadingSettings(timeOutReading, isQPS, screeEMVClose)

    }

    fun submitPayment() {
        // Takes no merchant, unlike the reading flow; the session is always given an empty string.
        vendingEngine.submitPayment("")
    }
}
