/*
 * Serializable offer of one currency choice, with amount, rate and markup kept as strings; only
 * type can be reassigned.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

import java.io.Serializable

data class MITDccOption(
    var type: MITDccType,
    val uuid: String?,
    val currency: MITCurrency?,
    val currencyCode: String,
    val currencySymbol: String,
    val amount: String,
    val rate: String,
    val markup: String
): Serializable
