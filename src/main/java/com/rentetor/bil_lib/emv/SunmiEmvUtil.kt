/*
 * Holds fixed EMV terminal values (card-scheme RIDs, match flags, currency codes, terminal
 * capabilities and contactless limits) and builds a per-country configuration map from them.
 * getConfig chooses the peso or the dollar code depending on the country string, and every other
 * entry is the same in both branches.
 */
package com.rentetor.bil_lib.emv

import android.util.Log

class SunmiEmvUtil {
    // Globales
    val ONLINE_RESULT_APPROVAL = 0
    val ONLINE_RESULT_DENIAL = 1
    val ONLINE_RESULT_FAILED = 2
    val COUNTRY_MEXICO = "Mexico"

    // AIDs
    val CARNET_RID = "A000000724"
    val VISA_RID = "A000000003"
    val AMEX_RID = "A000000025"
    val MASTERCARD_RID = "A000000004"
    val JCB_RID = "A000000065"
    val RUPAY_RID = "A000000524"
    val DISCOVER_DINERS_RID = "A000000152"
    val CHINA_UNIONPAY_RID = "A000000333"
    val AID_PARTIAL_MATCH = "00"
    val AID_TOTAL_MATCH = "01"

    // Config map keys
    val COUNTRY_CODE = "countryCode"
    val CAPABILITY = "capability"
    val CURRENCY_EXPONENT = "currencyExponent"

    val CURRENCY_ISO_MXN = "0484"          //Código ISO para Mexico: 484  (4 digitos)
    val SUNMI_TERMINAL_CAPS = "E0B8C8"             // 3 bytes terminal capabilities
    val ZERO_FLOOR_LIMIT = "000000000000"
    val CURRENCY_ISO_USD = "0840"          //Código ISO para USA: 840  (4 digitos)
    val CURRENCY_EXPONENT_2DECIMALS = "02" //NN: 1 byte (valor por defecto para 2 decimales)

    // Valores limite contactless
    val CONTACTLESS_LIMIT = "000000040000"        // 400.00
    val CONTACTLESS_LIMIT_AMEX = "000000150000"   // 1500.00
    val CONTACTLESS_LIMIT_ON_DEVICE_CVM = "999999999999"
    /**
     * The match is exact and case-sensitive, so "mexico" goes to the USD branch. The map always
     * holds six entries. The currency code goes under COUNTRY_CODE and 5F2A, and the two-decimal
     * exponent goes under 5F36, 9F3D and CURRENCY_EXPONENT.
     */
    fun getConfig(country: String): Map<String, String> {
        val map = mutableMapOf<String, String>()
        Log.d("sunmi" , "SunmiENVUtil called addCapk")
        if (COUNTRY_MEXICO == country) {
            map[COUNTRY_CODE] = CURRENCY_ISO_MXN
            map[CAPABILITY] = SUNMI_TERMINAL_CAPS
            map["5F2A"] = CURRENCY_ISO_MXN
            map["5F36"] = CURRENCY_EXPONENT_2DECIMALS
            map["9F3D"] = CURRENCY_EXPONENT_2DECIMALS
            map[CURRENCY_EXPONENT] = CURRENCY_EXPONENT_2DECIMALS
        } else {
            map[COUNTRY_CODE] = CURRENCY_ISO_USD
            map[CAPABILITY] = SUNMI_TERMINAL_CAPS
            map["5F2A"] = CURRENCY_ISO_USD
            map["5F36"] = CURRENCY_EXPONENT_2DECIMALS
            map["9F3D"] = CURRENCY_EXPONENT_2DECIMALS
            map[CURRENCY_EXPONENT] = CURRENCY_EXPONENT_2DECIMALS
        }
        return map
    }
}
