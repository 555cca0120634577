/*
 * Serializable holder of integration settings: a type, a key, several URL strings and two optional
 * flags, all starting null.
 */
package mx.com.fenreren.mobile.model

import java.io.Serializable

class IntegrationModel : Serializable {

    enum class Type {
        APP,
        WS,
        QR,
        WEB_STORE,
        BLUETHOOTH
    }

    var integrationType: Type? = null
    var integrationKey: String? = null
    var integrationWebHook: String? = null
    var integrationPageSaleCarUrl: String? = null
    var integrationPageResult: String? = null
    var enableVouchers: Boolean? = null
    var enableReports: Boolean? = null

    override fun toString(): String {
        // Two labels differ from the property names, so logs show integrationPageResult as
        // integrationPageApprovedUrl and enableVouchers as enablePrinter; only integrationKey is
        // quoted.
        return "integrationType=" + integrationType +
                ", integrationKey='" + integrationKey + '\'' +
                ", integrationWebHook=" + integrationWebHook +
                ", integrationPageSaleCarUrl=" + integrationPageSaleCarUrl +
                ", integrationPageApprovedUrl=" + integrationPageResult +
                ", enablePrinter=" + enableVouchers +
                ", enableReports=" + enableReports
    }

}
