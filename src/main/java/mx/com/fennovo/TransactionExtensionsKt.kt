package mx.com.fennovo

/**
 * Clears international and DCC state, returning the same instance.
 */
fun TransactionData2.reset(): TransactionData2 {
    internationalFlow = false
    dccForeignOption = null
    dccLocalOption = null
    dcc = null
    dccProcess = null
    return this
}
