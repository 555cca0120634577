/*
 * Holds optional device, network, location, session and contact values for a transaction, mapped
 * to JSON keys by Gson's SerializedName. putIntoTxMap reads them back by reflection and nests the
 * non-null ones in a caller's transaction map under "contextData".
 */
package com.rentetor.bil_lib.models.entities

import android.util.Log

import com.google.gson.annotations.SerializedName

class ContextData {
    /**
     * Defaults to 0.0f rather than null, so putIntoTxMap includes it unless it is set to null.
     */
    @SerializedName("locThreshold")var locThreshold: Float? = 0.0f
    @SerializedName("promocode")var promocode: String? = null
    @SerializedName("launchTime")var launchTime: String? = null
    @SerializedName("authorizationTime")var authorizationTime : String? = null
    @SerializedName("networkType")var networkType: String? = null
    @SerializedName("activeConnection")var activeConnection : String? = null
    @SerializedName("locLongitude")var locLongitude: String? = null
    @SerializedName("locLatitude")var locLatitude: String? = null
    @SerializedName("signalStrength")var signalStrength : Int? = null
    @SerializedName("identifier")var identifier : String? = null
    @SerializedName("voucherEnviado")var voucherEnviado : String? = null
    @SerializedName("cardSignature")var cardSignature: String? = null
    @SerializedName("email")var email: String? = null
    @SerializedName("phone")var phone: String? = null
    @SerializedName("tries")var tries : Int? = null

    /**
     * Replaces any existing "contextData" entry and returns the same txMap it was given, now
     * changed. Keys are JVM field names, which match the serialized names here. Example: with only
     * email set, the result gains {"locThreshold": 0.0, "email": ...}.
     */
    fun putIntoTxMap(txMap: MutableMap<String, Any>): MutableMap<String, Any> {
        val map = HashMap<String, Any>()
        // The properties' backing fields are private, so they are read through declaredFields,
        // keyed by JVM field name.
        for (field in this::class.java.declaredFields) {
            try {
                field.isAccessible = true
                val any = field.get(this)
                if (null != any)
                    map[field.name] = any
            } catch (e: IllegalAccessException) {
                // A field that cannot be read is only logged and left out, and the loop goes on
                // with the rest.
                Log.d("ContextData", "AnalitycsService is needed")
            }
        }
        txMap["contextData"] = map
        return txMap
    }
}
