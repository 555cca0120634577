/*
 * Holds a sale result that Gson reads from JSON, passing success and message up to BaseResponse.
 * Most fields are nullable strings defaulting to null, but folioNumber, internalNumber, tableId
 * and bin default to empty strings, isRePrint defaults to false and sdkVersion to a fixed string.
 * The trailing var properties, traceability through transactionId, can be reassigned after
 * construction.
 */
package mx.com.quavito.sdk.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class SaleResponse(
    success: Boolean,
    message: String,
    val affiliation: String? = null,
    val storeName: String? = null,
    val reprintModule: String? = null,
    val streetName: String? = null,
    val cityName: String? = null,
    val rrnNumber: String? = null,
    val bankName: String? = null,
    @Expose(serialize = false)
    @SerializedName(value = "cardType", alternate = ["cardNature"])
    val cardNature: String? = null,
    val cardTypeName: String? = null,
    val moduleLote: String? = null,
    val moduleCharge: String? = null,
    @Expose(serialize = false)
    @SerializedName(value = "terminalId", alternate = ["moduleTerminal"])
    val moduleTerminal: String? = null,
    val applicationLabel: String? = null,
    @Expose(serialize = false)
    @SerializedName(value = "customerName", alternate = ["moduleName"])
    val moduleName: String? = null,
    val preAuth: String? =null,
    @Deprecated(
        "Este valor está obsoleto, utilizar spanRoute",
        ReplaceWith("spanRoute")
    )
    val cardNumber:String?=null,
    val spanRoute: String? = null,
    val authCode: String? = null,
    val tipLessAmount: String? = null,
    val tipAmount: String? = null,
    val amount: String? = null,
    val authAmount: String? = null,
    @Expose(serialize = false)
    @SerializedName(value = "aid", alternate = ["attribute12"])
    val attribute12: String? =null,
    @Expose(serialize = false)
    @SerializedName(value = "arqc", alternate = ["attribute11"])
    val attribute11: String? = null,
    val cardExpDate: String? = null,
    val orderId: String? = null,
    val promotion: String? = null,
    val rePrintMark: String? = null,
    val rePrintDate: String? = null,
    val hexSign: String? = null,
    val transDate: String? = null,
    val preStatus: Int? = null,
    @Expose(serialize = false)
    @SerializedName(value = "responseCode", alternate = ["code"])
    val code: String? = null,
    @Expose(serialize = false)
    @SerializedName(value = "transactionCertificate", alternate = ["transactionCert"])
    val transactionCert: String? = null,
    val transType: String? = null,
    val isQps: Int? =null,
    val hasPin: Boolean? =null,
    val folioNumber: String? = "",
    val internalNumber: String? = "",
    val tableId: String? = "",
    var traceability: Any? = null,
    var bin: String? = "",
    var isRePrint: Boolean = false,
    var storeId: String? = null,
    var sdkVersion: String? = "1.1.9",
    var transactionId: String? = null

) : BaseResponse(success, message)
