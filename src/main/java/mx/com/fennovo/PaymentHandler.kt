/*
 * Declares, with no behaviour of its own, the steps a card payment implementation exposes, from
 * card reading and merchant lookup through card-holder choices to the final submission. Every
 * member is abstract, so each concrete subclass must supply all of them.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.mitmobilelibrary.model.MITDccType
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITError

/**
 * Abstract class that serves as a contract.
 */
abstract class PaymentHandler {

    abstract fun cancelReadingCard()

    abstract fun getMerchants()

    /**
     * The only member that returns a value; its nullable MITError lets an implementation hand a
     * result back to the caller.
     */
    abstract fun setBackgroundPin(colorHex: String): MITError?

    abstract fun setCardApplication(application: Int)

    abstract fun setCvvAmex(cvv: String)

    abstract fun setDccOptionSelected(dccOption: MITDccType)

    abstract fun submitPayment(merchant: String?)

}
