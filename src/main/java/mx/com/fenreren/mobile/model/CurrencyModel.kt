/*
 * Defines each supported currency with a numeric code and display symbol, plus lookups from a
 * numeric code string or a three-letter name.
 */
package mx.com.fenreren.mobile.model

enum class CurrencyModel(
    val code: String,
    val symbol: String
) {
    MXN("484", "$"),
    USD("0840", "$"),
    EUR("978", "€"),
    CAD("124", "$"),
    AUD("036", "$"),
    JPY("392", "¥"),
    GBP("826", "£");

    companion object {

        /**
         * Compares as Int, so leading zeros drop: "0840" gives 840 → USD and "036" gives 36 → AUD.
         * Unmatched numbers fall back to MXN, and non-numeric text throws NumberFormatException.
         */
        fun getCurrencyEnum(code: String) = when (code.toInt()) {
            840 -> USD
            978 -> EUR
            124 -> CAD
            36 -> AUD
            392 -> JPY
            826 -> GBP
            else -> MXN
        }

        /**
         * Unknown or null names give null instead of a default.
         */
        fun getCurrencyFromName(currency: String?) = when (currency) {
            "AUD" -> AUD
            "CAD" -> CAD
            "EUR" -> EUR
            "GBP" -> GBP
            "JPY" -> JPY
            "MXN" -> MXN
            "USD" -> USD
            else -> null
        }
    }
}
