/*
 * Clears the international and DCC fields on a TransactionData, returning it for chaining.
 */
package mx.com.fennovo

fun TransactionData.reset(): TransactionData {
    internationalFlow = false
    dccForeignOption = null
    dccLocalOption = null
    dcc = null
    dccProcess = null
    return this
}
