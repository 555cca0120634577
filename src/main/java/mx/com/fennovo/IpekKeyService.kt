/*
 * Supplies the ApiClient hooks for fetching ksn, ipek and kcv values from the server named in
 * deviceData.server. getBaseUrl and getServiceVersion choose the endpoint. getErrorCode serializes
 * a server-specific JSON payload from deviceData with the shared gson, and parseClientModel maps
 * the matching response class into an IpekModel or throws ApiClient.ErrorException. Every method
 * reads deviceData when it is called, so server and environment must already be set. A null server
 * throws in the URL and parsing hooks but yields an empty payload.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ClientModel
import mx.com.fenreren.mobile.model.EnvironmentModel
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.IpekModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fennovo.KeyInteliposRequest.BusinessInfo
import mx.com.fennovo.KeyInteliposRequest.TerminalInfo

class IpekKeyService(private val deviceData: DeviceData) : ApiClient(deviceData) {
    override fun getServiceVersion(): String {
        return when (deviceData.server) {
            // getBaseUrl() applies !! to server, so a null server throws here before the else branch
            // is reached.
            ServerModel.INTELIPOS -> "${getBaseUrl()}publicKey/getDUKPTKey"
            else -> "${getBaseUrl()}mobilePayment/getKey"
        }
    }

    /**
     * VMSERVICES picks its host by environment: DEV has its own host, UAT and QA share one, and
     * any other value, null included, falls to the www host. Other servers use ApiClient's URL.
     */
    override fun getBaseUrl(): String {
        return when (deviceData.server!!) {
            ServerModel.VMSERVICES -> {
                when (deviceData.environment) {
                    EnvironmentModel.DEV -> "https://dev.gateway.example/gateway-ws/"
                    EnvironmentModel.UAT, EnvironmentModel.QA -> "https://qa.gateway.example/gateway-ws/"
                    else -> "https://www.gateway.example/gateway-ws/"
                }
            }
            else -> super.getBaseUrl()
        }
    }

    /**
     * Despite its name, this returns a JSON payload rather than an error code. It returns an empty
     * string for any server not handled here, including null.
     */
    override fun getErrorCode(): String {
        return when (deviceData.server) {
            ServerModel.AGGREGATION -> {
                // Round-trips deviceData through JSON so that only fields whose serialized names
                // match KeyAggregationRequest are copied, then overwrites the reader fields; a
                // null reader leaves all four null.
                gson.toJson(gson.fromJson(gson.toJson(deviceData), KeyAggregationRequest::class.java).also {
                    it.serialNumber = deviceData.reader?.serialNumber
                    it.brand = deviceData.reader?.markDevice
                    it.model = deviceData.reader?.modelDevice
                    it.firmwareVersion = deviceData.reader?.firmwareVersion
                })
            }
            ServerModel.INTELIPOS -> {
                // Builds the nested business and terminal sections by hand; deviceData.token is
                // sent as transportKey.
                gson.toJson(KeyInteliposRequest().apply {
                    business = BusinessInfo().apply {
                        idBranch = deviceData.login?.branchCode
                        idCompany = deviceData.login?.companyCode
                        user = deviceData.login?.adminUserCode
                    }
                    terminal = TerminalInfo().apply {
                        terminalBrand = deviceData.reader?.markDevice
                        terminalModel = deviceData.reader?.modelDevice
                        readerSerial = deviceData.reader?.serialNumber
                        terminalVersion = deviceData.reader?.firmwareVersion
                        kcv = deviceData.kcv
                        transportKey = deviceData.token
                    }
                })
            }
            ServerModel.VMSERVICES -> {
                // Same JSON round-trip as AGGREGATION but with no reader overrides, so
                // KeyVMServiceRequest gets only the name-matched fields.
                gson.toJson(gson.fromJson(gson.toJson(deviceData), KeyVMServiceRequest::class.java))
            }
            else -> ""
        }
    }

    // A status of "1" marks a successful key response; anything else is reported as an error.
    @Throws(ApiClient.ErrorException::class)
    override fun parseClientModel(response: String): ClientModel {
        // Copies ksn, ipek and kcv before checking the status, but a filled model leaves only
        // through the early return. For servers not listed, the else branch returns an empty
        // IpekModel without any status check.
        return IpekModel().apply {
            when (deviceData.server!!) {
                ServerModel.INTELIPOS -> {
                    gson.fromJson(response, KeyInteliposResponse::class.java).let {
                        ksn = it.ksn
                        ipek = it.ipek
                        kcv = it.kcv
                        when {
                            // Trimming means a status of " 1" still succeeds; a null status skips
                            // to the error checks.
                            it.status?.trim() == "1" -> {
                                return this
                            }
                            // Either server field is enough to report a server error, and a
                            // missing code falls back to the ER_0004 name. For example, only
                            // errorDescription "x" gives error ER_0004 with description x.
                            it.errorCode != null || it.errorDescription != null -> {
                                throw ApiClient.ErrorException(ErrorModel().apply {
                                    error = it.errorCode ?: ErrorModel.Code.ER_0004.name
                                    description = it.errorDescription ?: ""
                                })
                            }
                            else -> throw ApiClient.ErrorException(ErrorModel().apply {
                                // When the status does not match and the server sent no error
                                // details, only the internal code is set.
                                internal = ErrorModel.Code.ER_0004
                            })
                        }
                    }
                }
                ServerModel.AGGREGATION -> {
                    gson.fromJson(response, KeyAggregationResponse::class.java).let {
                        ksn = it.ksn
                        ipek = it.ipek
                        kcv = it.kcv
                        when {
                            it.status?.trim() == "1" -> {
                                return this
                            }
                            it.errorCode != null || it.errorDescription != null -> {
                                throw ApiClient.ErrorException(ErrorModel().apply {
                                    error = it.errorCode ?: ErrorModel.Code.ER_0004.name
                                    description = it.errorDescription ?: ""
                                })
                            }
                            else -> throw ApiClient.ErrorException(ErrorModel().apply {
                                internal = ErrorModel.Code.ER_0004
                            })
                        }
                    }
                }
                ServerModel.VMSERVICES -> {
                    gson.fromJson(response, VmKeyResponse::class.java).let {
                        ksn = it.ksn
                        ipek = it.ipek
                        kcv = it.kcv
                        when {
                            // VMSERVICES reports success in cdStatus rather than status, using the
                            // same trimmed comparison to "1".
                            it.cdStatus?.trim() == "1" -> {
                                return this
                            }
                            it.errorCode != null || it.errorDescription != null -> {
                                throw ApiClient.ErrorException(ErrorModel().apply {
                                    error = it.errorCode ?: ErrorModel.Code.ER_0004.name
                                    description = it.errorDescription ?: ""
                                })
                            }
                            else -> throw ApiClient.ErrorException(ErrorModel().apply {
                                internal = ErrorModel.Code.ER_0004
                            })
                        }
                    }
                }
                else -> {}
            }
        }

    }
}
