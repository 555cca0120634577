/*
 * Base for request data. The transient fields hold environment, server, request type, login, phone
 * and reader context, and Gson leaves them out. Only appName, written as "app", and paymentMethod
 * go into the JSON.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName
import mx.com.fenreren.mobile.model.EnvironmentModel
import mx.com.fenreren.mobile.model.LoginModel
import mx.com.fenreren.mobile.model.PhoneModel
import mx.com.fenreren.mobile.model.ReaderModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fennovo.PaymentClient.RequestType

abstract class BaseData {
    @Transient
    var environment: EnvironmentModel? = null
    @Transient
    var server: ServerModel? = null
    @Transient
    var request: RequestType? = null
    @Transient
    var login: LoginModel? = null
    @Transient
    var phone: PhoneModel? = null
    @Transient
    var reader: ReaderModel? = null

    @SerializedName("app")
    var appName: String? = null
    @SerializedName("paymentMethod")
    var paymentMethod: String? = null

    override fun toString(): String {
        return "BaseData(environment=$environment, server=$server, request=$request, login=$login, phone=$phone, reader=$reader, appName=$appName, paymentMethod=$paymentMethod)"
    }
}
