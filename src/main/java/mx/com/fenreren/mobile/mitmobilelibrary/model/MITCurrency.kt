/*
 * Currencies supported here, each tied to its three-digit ISO 4217 numeric code, with lookups from
 * either that code or the alphabetic name into CurrencyModel.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

import mx.com.fenreren.mobile.model.CurrencyModel

enum class MITCurrency(val code: String) {
    MXN("484"),
    USD("840"),
    EUR("978"),
    CAD("124"),
    AUD("036"),
    JPY("392"),
    GBP("826");

    companion object {
        /**
         * Maps a numeric ISO 4217 currency code to its [CurrencyModel]; unknown codes fall back to MXN.
         */
        fun getCurrencyEnum(code: String): CurrencyModel{
            // Parsing to Int drops leading zeros, so "036" and "36" both give 36 and AUD;
            // non-numeric text throws NumberFormatException.
            val codeNum: Int = (code).toInt()
            return when(codeNum){
                36 -> CurrencyModel.AUD
                124 -> CurrencyModel.CAD
                392 -> CurrencyModel.JPY
                826 -> CurrencyModel.GBP
                840 -> CurrencyModel.USD
                978 -> CurrencyModel.EUR
                else -> CurrencyModel.MXN
            }
        }

        fun getCurrencyFromName(currency: String?): CurrencyModel {
            // Matching is exact and case-sensitive, so "usd" or null falls to MXN.
            return when(currency){
                "AUD" -> CurrencyModel.AUD
                "CAD" -> CurrencyModel.CAD
                "EUR" -> CurrencyModel.EUR
                "GBP" -> CurrencyModel.GBP
                "JPY" -> CurrencyModel.JPY
                "USD" -> CurrencyModel.USD
                else -> CurrencyModel.MXN
            }
        }
    }
}
