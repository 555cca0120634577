/*
 * Holds the fields of one INTELIPOS sale request for Gson to turn into JSON. Each property becomes
 * a key of the same name, and the four nested classes become sub-objects under dukpt, terminal,
 * location and dcc. Every field starts as null, and with Gson's default settings a null field is
 * left out of the JSON, so only the fields that were set are sent.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

/**
 * The INTELIPOS sale body (transaction/sale). ServiceRequestBuilder copies the sale's own fields
 * into it through JSON (amount, reference, currency, merchant, app, user) and sets the rest.
 */
class InteliposRequestBase {
    var amount: String? = null
    var totalAmount: String? = null
    var reference: String? = null
    var currency: String? = null
    var merchant: String? = null
    var msiLabel: String? = null
    var cvv: String? = null
    /**
     * The annotation pins the key to "app", so renaming this property leaves the JSON unchanged.
     */
    @SerializedName("app")
    var app: String? = null
    var userTransaction: String? = null
    var amountCashback: String? = null
    var comissionCashback: String? = null
    var environment: String? = null
    var tags: String? = null
    /**
     * The flags are nullable Booleans, so an unset flag is left out of the body rather than sent
     * as false.
     */
    var encryptedTracks: Boolean? = null
    var tracks: String? = null
    var appId: String? = null
    var appIdLabel: String? = null
    var arqc: String? = null
    var cardHolderName: String? = null
    var lastDigits: String? = null
    var chipName: String? = null
    var posEntryMode: String? = null
    var cardType: String? = null
    var chipAndPin: Boolean? = null
    var dukpt: DukptData? = null
    var cancelData: String? = null
    var companyId: String? = null
    var companyName: String? = null
    var branchId: String? = null
    var branchName: String? = null
    var functionLabel: String? = null
    var modeLabel: String? = null
    var operationLabel: String? = null
    /**
     * The only numeric field, so it is written as a JSON number, not a string.
     */
    var timestamp: Long? = null
    var modeName: String? = null
    var integrationType: String? = null
    var terminal: TerminalData? = null
    var modelDevice: String? = null
    var phoneSerialNumber: String? = null
    var readerSerialNumber: String? = null
    var firmwareVersion: String? = null
    var location: LocationData? = null
    var appVersion: String? = null
    var fallback: Boolean? = null
    var dccUuid: String? = null
    var dcc: DccData? = null
    var exchangeRate: String? = null

    /**
     * Its three values go into one nested object under the dukpt key.
     */
    class DukptData {
        var nbData: String? = null
        var ksn: String? = null
        var tpDukpt: String? = null
    }

    class TerminalData {
        var pemn: String? = null
        var printer: String? = null
    }

    class LocationData {
        var latitude: String? = null
        var longitude: String? = null
    }

    class DccData {
        var amount: String? = null
        var applied: String? = null
    }
}
