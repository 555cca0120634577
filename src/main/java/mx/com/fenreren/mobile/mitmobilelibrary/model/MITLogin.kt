/*
 * Serializable holder for the account data returned after login: ids, look-and-feel preferences,
 * enabled functions, currencies, server, telemetry settings, company and branch details,
 * activation code and product catalog. Every field starts as null and is filled in after
 * construction, so readers must handle any field being absent.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

import java.io.Serializable
import mx.com.fenreren.mobile.model.ServerModel

class MITLogin: Serializable {
    var businessId: String ?= null
    var partnerId: String ?= null
    var preferences: MITPreferences?= null
    var functions: ArrayList<MITFunction>? = null
    var currencies: ArrayList<MITCurrency>? = null
    var server: ServerModel? = null
    /**
     * The surtax is kept as text, so callers must parse it before using it as a number.
     */
    var surTax: String? = null
    var telemetryParams: MITTelemetryParams? = null
    var companyName: String? = null
    var companyCode: String? = null
    var branchName: String? = null
    var branchCode: String? = null
    var adminUserCode: String? = null
    var activationCode: String? = null
    var products : ArrayList<MITProduct>? = null
    /**
     * Nested objects and lists print through their own toString, so the output shows the whole
     * tree.
     */
    override fun toString(): String {
        return "MITLogin(businessId=$businessId, partnerId=$partnerId, preferences=$preferences, functions=$functions, currencies=$currencies, server=$server, surTax=$surTax, telemetryParams=$telemetryParams, companyName=$companyName, companyCode=$companyCode, branchName=$branchName, branchCode=$branchCode, adminUserCode=$adminUserCode, activationCode=$activationCode, products=$products)"
    }

}
