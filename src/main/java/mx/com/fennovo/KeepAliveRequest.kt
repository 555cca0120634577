/*
 * Sends a keep-alive for the VMSERVICES server and reports whether it succeeded. getErrorCode
 * supplies a JSON payload built from DexData, and getServiceVersion supplies the endpoint URL.
 * parseClientModel reads the reply into a KeepAliveModel and leaves error unset when the response
 * code is "00".
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ClientModel
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.KeepAliveModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fenreren.mobile.tools.LogTools

class KeepAliveRequest(private val requestData: DexData) : ApiClient(requestData) {
    /**
     * `server!!` throws NullPointerException when DexData has no server set.
     */
    override fun getErrorCode() = when (requestData.server!!) {
        ServerModel.INTELIPOS -> TODO()
        ServerModel.AGGREGATION -> TODO()
        // The round trip through JSON copies every DexData field whose name matches into a
        // DexVmServiceRequest. The two ids are then set explicitly before serializing again.
        ServerModel.VMSERVICES -> gson.toJson(gson.fromJson(gson.toJson(requestData), DexVmServiceRequest::class.java).apply {
            this.setMachineId(requestData.machineId)
            this.setBusinessId(requestData.businessId)
        })
    }

    override fun getServiceVersion() = when (requestData.server!!) {
        ServerModel.INTELIPOS -> TODO()
        ServerModel.AGGREGATION -> TODO()
        ServerModel.VMSERVICES -> getBaseUrl() + "functions/tmtr/keepAlive"
    }

    override fun parseClientModel(response: String): ClientModel =
        KeepAliveModel().apply {
            when (requestData.server!!) {
                ServerModel.INTELIPOS, ServerModel.AGGREGATION -> TODO()
                ServerModel.VMSERVICES -> {
                    // The parsed entity is logged before any checks, so failed replies are visible
                    // too.
                    val entity = gson.fromJson(response, DexVMServiceResponse::class.java).also { LogTools.log("entity_keep_alive = $it") }

                    // With a code other than "00" and a description both present, they are copied into the error.
                    // Otherwise EK_0001 is set only when the code is not "00", and a blank code
                    // counts as not "00".
                    if (entity.responseCode.isNullOrBlank() || entity.errorFriendlyDescription.isNullOrBlank()) {
                        // For example, a null code with a description "Timeout" gives EK_0001. The
                        // description is dropped because the code is missing.
                        if (entity.responseCode != "00") {
                            this.error = ErrorModel().apply {
                                internal = ErrorModel.Code.EK_0001
                            }
                        }
                    } else if (entity.responseCode != "00") {
                        this.error = ErrorModel().apply {
                            error = entity.responseCode
                            description = entity.errorFriendlyDescription
                        }
                    }
                }
            }
        }
}
