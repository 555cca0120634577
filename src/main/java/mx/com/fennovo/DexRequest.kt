/*
 * Turns DexUploadData into a request for the server named in its server field, then reads the
 * reply into a DexModel. Each override branches on that field. Only VMSERVICES is handled, and the
 * other values throw NotImplementedError. getErrorCode yields the JSON body, getServiceVersion
 * yields the endpoint URL, and parseClientModel builds the result.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ClientModel
import mx.com.fenreren.mobile.model.DexModel
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.ProviderTelemetryTypeModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fenreren.mobile.tools.LogTools

class DexRequest(
    data: DexUploadData
): ApiClient(data) {

    /**
     * The server field must be set before any override is called, because each override reads it
     * with !!.
     */
    private val dexData: DexUploadData = data

    override fun getErrorCode(): String? {
            // The default body is the upload data serialized as is, and only the VMSERVICES branch
            // replaces it.
            var tmp = gson.toJson(dexData)
            when (dexData.server!!) {
                ServerModel.INTELIPOS -> {
                    throw NotImplementedError()
                }
                ServerModel.AGGREGATION -> {
                    throw NotImplementedError()
                }
                ServerModel.VMSERVICES -> {
                    // Reading the serialized data back as DexVmServiceRequest carries over
                    // whatever keys the two types share. The setters then copy the DEX fields
                    // across before the body is serialized again.
                    var request = gson.fromJson(tmp, DexVmServiceRequest::class.java)
                    request.setMachineId(dexData.machineId)
                    request.setBusinessId(dexData.businessId)
                    request.setPartnerId(dexData.partnerId)
                    request.setDexDate(dexData.date)
                    request.setDexType(dexData.type)
                    request.setDexReason(dexData.reason)
                    request.setDexFile(dexData.file)
                    tmp = gson.toJson(request)
                }
            }
            return tmp
        }

    override fun getServiceVersion(): String {
            return when (dexData.server!!) {
                ServerModel.INTELIPOS -> {
                    throw NotImplementedError()
                }
                ServerModel.AGGREGATION -> {
                    throw NotImplementedError()
                }
                ServerModel.VMSERVICES -> {
                    // The path depends on the telemetry provider, and with no login, telemetry or
                    // provider the URL is an empty string.
                    when (dexData.login?.telemetry?.provider) {
                        null -> ""
                        ProviderTelemetryTypeModel.PARLEVEL -> "${getBaseUrl()}functions/tmtr/parlevelDex"
                        ProviderTelemetryTypeModel.CUSTOS -> "${getBaseUrl()}functions/tmtr/custosDex"
                    }
                }
            }
        }

    override fun parseClientModel(response: String): ClientModel {
        val model = DexModel()
        when (dexData.server!!) {
            ServerModel.INTELIPOS -> {
                throw NotImplementedError()
            }
            ServerModel.AGGREGATION -> {
                throw NotImplementedError()
            }
            ServerModel.VMSERVICES -> {
                val entity = gson.fromJson(response, DexVMServiceResponse::class.java).also {
                    LogTools.log("entity = $it")
                }
                // A non-blank code other than "00" with a friendly description is passed through as
                // the error and returns early.
                if (!entity.responseCode.isNullOrBlank() && entity.responseCode != "00" && !entity.errorFriendlyDescription.isNullOrBlank()) {
                    model.error = ErrorModel().also {
                        it.error = entity.responseCode
                        it.description = entity.errorFriendlyDescription
                    }
                    return model
                }
                // Reached only when the early return did not fire, so any code other than "00"
                // maps to internal EM_0002, including null or a code without a friendly
                // description. For example, code "05" with a blank description gives EM_0002.
                if (entity.responseCode != "00") {
                    model.error = ErrorModel().also {
                        it.internal = ErrorModel.Code.EM_0002
                    }
                }
            }
        }
        return model
    }
}
