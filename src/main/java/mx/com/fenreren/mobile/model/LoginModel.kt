/*
 * Gathers the data of a login into one serializable ClientModel: nested models for keys,
 * preferences, server, telemetry and integration, lists of users, functions, currencies and
 * products, and identity and activation strings. Every field is nullable and starts null except
 * the two limit models, which start as fresh empty instances.
 */
package mx.com.fenreren.mobile.model

import java.io.Serializable
import java.util.ArrayList

/**
 * Java serialization of this object also walks every non-null nested object, so each nested type
 * must be serializable at run time.
 */
class LoginModel : ClientModel(), Serializable {

    enum class Type {
        QR_CODE,
        VERIFICATION_CODE
    }

    var users: ArrayList<UserModel>? = null
    var businessId: String? = null
    var partnerId: String? = null
    var surTax: String? = null
    var keys: KeysModel? = null
    var preferences: PreferencesModel? = null
    var functions: ArrayList<FunctionModel>? = null
    var currencies: ArrayList<CurrencyModel>? = null
    var server: ServerModel? = null
    var isCancelTxEnabled: Boolean? = null
    var machineId: String? = null
    var telemetry: TelemetryParamsModel? = null
    var companyId: String? = null
    var companyName: String? = null
    var companyCode: String? = null
    var branchId: String? = null
    var branchName: String? = null
    var branchCode: String? = null
    /**
     * Built eagerly so a fresh model already holds an instance, though the nullable type still
     * allows null to be assigned later.
     */
    var amountsPGSModel: AmountsPGSModel? = AmountsPGSModel()
    var cvmLimitModel: CvmLimitModel? = CvmLimitModel()
    var adminUserCode: String? = null
    var activationCode: String? = null
    var activationType: Type? = null
    var isAggregation: Boolean? = null
    var lastAppVersion: String? = null
    var integration: IntegrationModel? = null
    var products: ArrayList<ProductModel>? = null

    override fun toString(): String {
        // Nests each model's own toString and prints users last rather than in declaration order,
        // so one call can produce a long string.
        return "LoginModel(" +
                "businessId=$businessId, " +
                "partnerId=$partnerId, " +
                "surTax=$surTax, " +
                "keys=$keys, " +
                "preferences=$preferences, " +
                "functions=$functions, " +
                "currencies=$currencies, " +
                "server=$server, " +
                "isCancelTxEnabled=$isCancelTxEnabled, " +
                "machineId=$machineId, " +
                "telemetry=$telemetry, " +
                "companyId=$companyId, " +
                "companyName=$companyName, " +
                "companyCode=$companyCode, " +
                "branchId=$branchId, " +
                "branchName=$branchName, " +
                "branchCode=$branchCode, " +
                "amountsPGSModel=$amountsPGSModel, " +
                "cvmLimitModel=$cvmLimitModel, " +
                "adminUserCode=$adminUserCode, " +
                "activationCode=$activationCode, " +
                "activationType=$activationType, " +
                "isAggregation=$isAggregation, " +
                "lastAppVersion=$lastAppVersion, " +
                "integration=$integration, " +
                "products=$products, " +
                "users=$users" +
                ")"
    }
}
