/*
 * A mutable holder for a currency conversion quote where every field is nullable, and data-class
 * equality compares all seven fields.
 */
package mx.com.fenreren.mobile.model

data class DCCMerchantModel(
    var currency: CurrencyModel? = null,
    var currencyCode: String? = null,
    var currencySymbol: String? = null,
    var amount: String? = null,
    var dccType: DCCType? = null,
    var rate: String? = null,
    var markup: String? = null
)
