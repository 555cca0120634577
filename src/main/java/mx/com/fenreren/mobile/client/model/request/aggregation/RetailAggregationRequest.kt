/*
 * Holds the body of a retail request as mutable Gson-annotated properties, each written under the
 * JSON key in its @SerializedName. The nested Location and Terminal objects become nested JSON
 * objects. Nearly every property starts null and is set by the caller before serialization, so
 * under Gson's default settings unset ones are left out of the JSON. Only paymentType,
 * withVouchers and the Terminal defaults carry values from the start.
 */
package mx.com.fenreren.mobile.client.model.request.aggregation

import com.google.gson.annotations.SerializedName

class RetailAggregationRequest {
    class Location {
        @SerializedName("latitude")
        var latitude: String? = null

        @SerializedName("longitude")
        var longitude: String? = null

        /**
         * Prints both coordinates, or null for unset ones; the outer request has no toString
         * override of its own.
         */
        override fun toString(): String {
            return "Location(latitude=$latitude, longitude=$longitude)"
        }
    }

    @SerializedName("amount")
    var amount: String? = null

    @SerializedName("businessId")
    var businessId: String? = null

    @SerializedName("location")
    var location: Location? = null

    @SerializedName("pinOfflineValidation")
    var pinOfflineValidation: Boolean? = null

    @SerializedName("posEntryMode")
    var posEntryMode: String? = null

    @SerializedName("reference")
    var reference: String? = null

    @SerializedName("currency")
    var currency: String? = null

    @SerializedName("serialNumber")
    var serialNumber: String? = null

    @SerializedName("tagSequence")
    var tagSequence: String? = null

    @SerializedName("terminalModel")
    var terminalModel: String? = null

    @SerializedName("applyFieldCipher")
    var applyFieldCipher: Boolean? = null

    @SerializedName("tracks")
    var tracks: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("user")
    var user: String? = null

    @SerializedName("version")
    var version: String? = null

    @SerializedName("versionTerminal")
    var versionTerminal: String? = null

    @SerializedName("dukptData")
    var dukptData: String? = null

    @SerializedName("ksn")
    var ksn: String? = null

    @SerializedName("chip")
    var chip: Int? = null

    @SerializedName("chipName")
    var chipName: String? = null

    @SerializedName("arqc")
    var arqc: String? = null

    @SerializedName("appId")
    var appId: String? = null

    @SerializedName("appIdLabel")
    var appIdLabel: String? = null

    @SerializedName("channel")
    var channel: String? = null

    @SerializedName("terminal")
    var terminal: Terminal? = null

    /**
     * Non-null with default "C", so it is sent even when the caller never sets it.
     */
    @SerializedName("paymentType")
    var paymentType: String = "C"

    @SerializedName("withVouchers")
    var withVouchers: Boolean = true

    /**
     * Unlike the outer properties, these are constructor parameters: pemc starts as "1" and
     * terminalCapability as "3". terminalCapability goes out under the snake_case key
     * terminal_capability.
     */
    class Terminal(
        @SerializedName("pemn")
        var pemn: String? = null,

        @SerializedName("pemc")
        var pemc: String? = "1",

        @SerializedName("terminal_capability")
        var terminalCapability: String? = "3"
    )
}
