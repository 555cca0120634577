/*
 * Holds one branch record that Gson fills from JSON by the @SerializedName keys, and sits in
 * LoginInteliposResponse as selectedBranch. Scalar and list fields start null, so a missing key
 * leaves them null. The preferences, commercialTurn, selectedDevice and amountsPGS fields start as
 * fresh instances, so they stay non-null when their keys are absent. toString writes out every
 * field as text.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

internal class Branch {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("code")
    var code: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("adminUserCode")
    var adminUserCode: String? = null

    @SerializedName("activationCode")
    var activationCode: String? = null

    @SerializedName("idPraga")
    var idPraga: String? = null

    @SerializedName("lastAppVersion")
    var lastAppVersion: String? = null

    @SerializedName("integrationMode")
    var integrationMode: Boolean? = null

    @SerializedName("memberships")
    var memberships: ArrayList<Any>? = null

    @SerializedName("integrationKey")
    var integrationKey: String? = null

    @SerializedName("integrationType")
    var integrationType: String? = null

    @SerializedName("integrationWebHook")
    var integrationWebHook: String? = null

    @SerializedName("embeddedWebUrl")
    var embeddedWebUrl: String? = null

    @SerializedName("approvedUrl")
    var approvedUrl: String? = null

    @SerializedName("integrationPrinter")
    var integrationPrinter: Boolean? = null

    @SerializedName("integrationReports")
    var integrationReports: Boolean? = null

    /**
     * The JSON key is spelled "enableGenrateUrl" while the property is enableGenerateUrl; the key,
     * not the property name, must match the payload.
     */
    @SerializedName("enableGenrateUrl")
    var enableGenerateUrl: Boolean? = null

    @SerializedName("currencies")
    var currencies: ArrayList<CurrencyEntry>? = null

    @SerializedName("products")
    var products: ArrayList<Product>? = null

    @SerializedName("servicePayments")
    var servicePayments: ArrayList<ServicePayments>? = null

    @SerializedName("users")
    var users: ArrayList<User>? = null

    /**
     * The default instance remains only when the key is absent; an explicit JSON null would still
     * be written into this field by Gson's reflection.
     */
    @SerializedName("preferences")
    var preferences: Preferences = Preferences()

    @SerializedName("commercialTurn")
    var commercialTurn: CommercialTurn = CommercialTurn()

    @SerializedName("selectedDevice")
    var selectedDevice: SelectedDevice = SelectedDevice()

    /**
     * Read from the JSON key "importesPGS", not from the property name amountsPGS.
     */
    @SerializedName("importesPGS")
    var amountsPGS: AmountsPGS = AmountsPGS()

    /**
     * Field order here differs from declaration order (preferences comes before currencies), and
     * any new field must be added by hand.
     */
    override fun toString(): String {
        return "Branch(id=$id, code=$code, name=$name, adminUserCode=$adminUserCode, activationCode=$activationCode, idPraga=$idPraga, " +
            "lastAppVersion=$lastAppVersion, integrationMode=$integrationMode, memberships=$memberships, integrationKey=$integrationKey, " +
            "integrationType=$integrationType, integrationWebHook=$integrationWebHook, embeddedWebUrl=$embeddedWebUrl, approvedUrl=$approvedUrl, " +
            "integrationPrinter=$integrationPrinter, integrationReports=$integrationReports, enableGenrateUrl=$enableGenerateUrl, " +
            "preferences=$preferences, currencies=$currencies, commercialTurn=$commercialTurn, products=$products, selectedDevice=$selectedDevice, " +
            "servicePayments=$servicePayments, users=$users, amountsPGS=$amountsPGS)"
    }
}
