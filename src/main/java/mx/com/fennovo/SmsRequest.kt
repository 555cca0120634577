package mx.com.fennovo

import mx.com.fenreren.mobile.model.ClientModel
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.VoucherModel
import mx.com.fenreren.mobile.tools.ExtensionTools

/**
 * Sends a voucher by SMS to the country code and phone number, as EmailRequest does by e-mail on
 * INTELIPOS (the only server that offers it).
 */
class SmsRequest(private val data: VoucherData) : ApiClient(data) {

    override fun getServiceVersion(): String = getBaseUrl() + "notification/sendSms"

    override fun getErrorCode(): String = gson.toJson(VoucherInteliposRequest().also {
        it.app = data.appName
        it.clientMediaId = (data.getCountryCode() ?: "") + data.getCellphone()
        it.type = "sms"
        it.approvalCode = if (ExtensionTools.isValid(data.getFolio())) data.getId() + "-subitem-" + data.getFolio() else data.getId()
    })

    override fun parseClientModel(response: String): ClientModel = VoucherModel().also {
        val reply = gson.fromJson(response, BooleanInteliposResponse::class.java)
        if (reply.success != true) it.error = ErrorModel().apply {
            if (ExtensionTools.isValid(reply.errorDescription)) {
                error = reply.errorCode
                description = reply.errorDescription
            } else internal = ErrorModel.Code.EC_0001
        }
    }
}
