/*
 * Extends BaseData with what a login produces: the login and machine identifiers, vending
 * category, activation type, API key and encryption key. toString also prints appName, which is
 * inherited from BaseData.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.CategoryVendingModel
import mx.com.fenreren.mobile.model.LoginModel

class LoginData : BaseData() {
    var loginId: String? = null
    var loginMachine: String? = null
    var loginCategoryVending: CategoryVendingModel? = null
    var activationType: LoginModel.Type? = null
    var loginApiKey: String? = null
    var loginEncryptionKey: String? = null
    override fun toString(): String {
        return "LoginData(loginId=$loginId, loginMachine=$loginMachine, loginCategoryVending=$loginCategoryVending, activationType=$activationType, loginApiKey=$loginApiKey, loginEncryptionKey=$loginEncryptionKey, app=$appName)"
    }

}
