/*
 * Copies amount, currency, code, symbol, rate and markup into a TransactionModel.Dcc, but not
 * dccType.
 */
package mx.com.fenreren.mobile.model

fun DCCMerchantModel.toTransactionDcc(): TransactionModel.Dcc {
    return TransactionModel.Dcc(
        amount = amount,
        currency = currency,
        currencyCode = currencyCode,
        currencySymbol = currencySymbol,
        rate = rate,
        markup = markup
    )
}
