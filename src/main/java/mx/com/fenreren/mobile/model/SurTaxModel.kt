/*
 * Surtax response extending ClientModel with business and product ids, the surtax as text, and
 * error details.
 */
package mx.com.fenreren.mobile.model

class SurTaxModel : ClientModel() {
    var businessId: String? = null
    var produtId: String? = null
    var surTax: String? = null
    var errorCode: String? = null
    var message: String? = null

    override fun toString(): String {
        return "SurTexVMServiceResponse(businessId=$businessId, produtId=$produtId, surTax=$surTax, errorCode=$errorCode, message=$message)"
    }
}
