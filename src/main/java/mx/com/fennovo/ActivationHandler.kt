package mx.com.fennovo

import mx.com.fenreren.mobile.model.ClientModel
import mx.com.fenreren.mobile.model.CurrencyModel
import mx.com.fenreren.mobile.model.KeysModel
import mx.com.fenreren.mobile.model.LoginModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fenreren.mobile.model.TelemetryParamsModel

/**
 * The login. By activation or verification code it goes to INTELIPOS (AGGREGATION too: its keys
 * come afterwards from Praga, AggregationProtocol); a vending machine logs in to VMSERVICES. The
 * body is encrypted with the key that KeysRequest fetched (getEncryptionKey).
 */
class ActivationHandler(private val data: LoginData) : ApiClient(data) {

    override fun getBaseUrl(): String =
        if (data.server == ServerModel.VMSERVICES) super.getBaseUrl() else serverBaseUrl(ServerModel.INTELIPOS)

    override fun getServiceVersion(): String =
        getBaseUrl() + if (data.server == ServerModel.VMSERVICES) "functions/tmtr/login" else "app/activation"

    override fun getErrorCode(): String = if (data.server == ServerModel.VMSERVICES) {
        gson.toJson(mapOf(
            "businessId" to data.loginId,
            "machineId" to data.loginMachine,
            "category" to data.loginCategoryVending?.name,
            "serialNumber" to data.phone?.serialNumber
        ))
    } else {
        gson.toJson(LoginInteliposRequest().apply {
            app = data.appName
            if (data.activationType == LoginModel.Type.VERIFICATION_CODE) verificationCode = data.loginId
            else qrActivationCode = data.loginId
            environment = data.environment?.name
            serialNumber = data.phone?.serialNumber
            version = data.phone?.fullVersionApp()
        })
    }

    override fun parseClientModel(response: String): ClientModel = LoginModel().apply {
        activationType = data.activationType
        activationCode = data.loginId
        if (data.server == ServerModel.VMSERVICES) {
            val reply = gson.fromJson(response, LoginResponse::class.java)
            businessId = reply.businessId
            partnerId = reply.partnerId
            machineId = reply.machineId
            isCancelTxEnabled = reply.isCancelTxEnabled
            keys = KeysModel().apply { headerKey = reply.ak; encryptionKey = reply.ek }
            // The telemetry settings carry the same names in the reply and in the model
            telemetry = reply.telemetry?.let { gson.fromJson(gson.toJson(it), TelemetryParamsModel::class.java) }
        } else {
            val reply = gson.fromJson(response, LoginInteliposResponse::class.java)
            companyId = reply.id
            companyCode = reply.code
            companyName = reply.name
            branchId = reply.selectedBranch.id
            branchCode = reply.selectedBranch.code
            branchName = reply.selectedBranch.name
            adminUserCode = reply.selectedBranch.adminUserCode
            lastAppVersion = reply.selectedBranch.lastAppVersion
            // A branch of an aggregator is known there by its Praga id
            businessId = reply.selectedBranch.idPraga
            currencies = reply.selectedBranch.currencies?.mapNotNullTo(ArrayList()) { CurrencyModel.getCurrencyFromName(it.code) }
            keys = KeysModel().apply { encryptionKey = reply.publicKey; encryptionCryptoTracks = reply.publicKeyCSM }
        }
    }
}
