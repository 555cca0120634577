package com.jaltedex.smartpos.transaction

/** Options of one EMV transaction. */
class TransOption {
    var isForceOnline = false
    var maxWaitingMs = 60_000
    var isSeePhoneStartTransAgain = false
    /** No PIN even when the card asks for one (no-CVM transactions). */
    var isSkipPinVerification = false
    /** The EMV process waits for the card itself (onWaitCard) instead of using the one detected. */
    var isWaitCardBeforeTransaction = false
}
