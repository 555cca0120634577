/*
 * Sends a captured signature to one of three backends, choosing the body, base URL, endpoint path
 * and response parsing by ServerModel. Each override reads data.server with !!, so a null server
 * throws NullPointerException. getErrorCode produces the JSON body text. getServiceVersion appends
 * the endpoint path to getBaseUrl. parseClientModel turns the reply into a SaveSignatureModel
 * whose error is set on failure.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ClientModel
import mx.com.fenreren.mobile.model.EnvironmentModel
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.SaveSignatureModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fenreren.mobile.tools.ExtensionTools
import mx.com.fenreren.mobile.tools.StringTools

internal class SaveSignatureService(private val data: SaveSignatureData) : ApiClient(data) {

    /**
     * Returns JSON text rather than a code: each server gets its own object shape, filled from
     * data, and the result is that object's Gson output.
     */
    override fun getErrorCode(): String {
        // Only the VMSERVICES branch reads this serialized copy of data.
        val json = gson.toJson(data)
        // The when has no else, so these three branches cover every ServerModel value; adding a
        // value needs a branch here and in the other overrides.
        return when (data.server!!) {
            ServerModel.INTELIPOS -> {
                // Intelipos takes the folio as id and the auth value as signatureUrl.
                val request = SignatureInteliposRequest().apply { id = data.folio; signatureUrl = data.auth }
                gson.toJson(request)
            }
            ServerModel.AGGREGATION -> {
                // Combines the login business id, folio, phone location and serial number. auth is
                // sent as hex text from StringTools.toHex, and a null auth leaves encodedImage
                // null.
                val request = DeviceRegistration().apply {
                    businessId = data.login?.businessId
                    folio = data.folio
                    location = DeviceRegistration.Location2().apply {
                        latitude = data.phone?.latitude
                        longitude = data.phone?.longitude
                    }
                    serialNumber = data.phone?.serialNumber
                    encodedImage = data.auth?.let { StringTools.toHex(it) }
                }
                gson.toJson(request)
            }
            ServerModel.VMSERVICES -> {
                // Starts from data's own JSON, so fields that share a name with
                // SaveSignatureVmRequest carry over. It then overwrites location, business id,
                // image, serial number and folio explicitly.
                val request = gson.fromJson(json, SaveSignatureVmRequest::class.java).apply {
                    location = LocationPayload().apply { setLatitude(data.phone?.latitude); setLongitude(data.phone?.longitude) }
                    businessId = data.login?.businessId
                    encodedImage = data.encodedImage
                    serialNumber = data.phone?.serialNumber
                    folio = data.folio
                }
                gson.toJson(request)
            }
        }
    }

    /**
     * Only VMSERVICES picks its own host. DEV goes to the dev gateway, QA and UAT share the qa
     * gateway, and any other environment, null included, goes to the www host. Other servers keep
     * ApiClient's base URL.
     */
    override fun getBaseUrl() = when (data.server!!) {
        ServerModel.VMSERVICES -> when(data.environment) {
            EnvironmentModel.DEV -> "https://dev.gateway.example/api-ws/"
            EnvironmentModel.QA, EnvironmentModel.UAT -> "https://qa.gateway.example/api-ws/"
            else -> "https://www.gateway.example/api-ws/"
        }
        else -> super.getBaseUrl()
    }

    /**
     * Builds the full endpoint. For example, VMSERVICES in DEV gives the dev gateway base followed
     * by mobilePayment/saveSignature, a path AGGREGATION shares.
     */
    override fun getServiceVersion() = when (data.server!!) {
        ServerModel.INTELIPOS -> "${getBaseUrl()}transaction/saveSignature"
        ServerModel.AGGREGATION, ServerModel.VMSERVICES -> "${getBaseUrl()}mobilePayment/saveSignature"
    }

    /**
     * The model's error stays null unless a failure is detected, so an error-free model is
     * returned whenever success is true.
     */
    override fun parseClientModel(response: String): ClientModel =
        SaveSignatureModel().apply {
            when (data.server!!) {
                ServerModel.INTELIPOS -> gson.fromJson(response, BooleanInteliposResponse::class.java).also {
                    // A success of false or null both count as failure.
                    if (it.success != true)
                        // Uses the server's code and description when ExtensionTools.isValid
                        // accepts the description, and otherwise falls back to internal EC_0001.
                        // Inside the inner apply, error names ErrorModel's own property.
                        error = if (ExtensionTools.isValid(it.errorDescription)) ErrorModel().apply {
                            error = it.errorCode
                            description = it.errorDescription
                        } else ErrorModel().apply {
                            internal = ErrorModel.Code.EC_0001
                        }
                }

                // Any Aggregation failure maps to EC_0001 without reading further fields.
                ServerModel.AGGREGATION -> gson.fromJson(response, ApprovalResponse::class.java).also {
                    if (it.success != true)
                        error = ErrorModel().apply {
                            internal = ErrorModel.Code.EC_0001
                        }
                }

                // The VMSERVICES reply is not parsed, and the model returns with no error set.
                ServerModel.VMSERVICES -> Unit
            }
        }
}
