/*
 * Builds the voucher service URLs from the DefaultHandler passed to ApiClient. getBaseUrl chooses
 * a gateway host by environment for VMSERVICES and defers to ApiClient for other servers.
 * getServiceVersion appends "mobilePayment/getVoucher" to that base URL.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ClientModel
import mx.com.fenreren.mobile.model.EnvironmentModel
import mx.com.fenreren.mobile.model.ServerModel

/**
 * Clase para obtener la URL final para mandar a llamar los servicios.
 */
internal class VoucherServiceUrls (val data: DefaultHandler) : ApiClient(data) {

    override fun getErrorCode(): String {
        TODO()
    }

    override fun getBaseUrl(): String {
        // Throws NullPointerException when data.server is null.
        return when (data.server!!) {
            ServerModel.VMSERVICES -> {
                // DEV gets its own host, QA and UAT share one, and any other environment value
                // gets the remaining host.
                when {
                    (data.environment == EnvironmentModel.DEV) -> {
                        "https://dev.gateway.example/service-ws/"
                    }
                    (data.environment == EnvironmentModel.QA || data.environment == EnvironmentModel.UAT) -> {
                        "https://qa.gateway.example/service-ws/"
                    }
                    else -> {
                        "https://www.gateway.example/service-ws/"
                    }
                }
            }
            else -> super.getBaseUrl()
        }
    }

    override fun getServiceVersion(): String {
        // The when has no else branch, so adding a ServerModel value stops compilation until it is
        // handled here.
        return when (data.server!!) {
            // For AGGREGATION, getBaseUrl falls back to ApiClient, so the path is appended to the
            // parent's base URL.
            ServerModel.VMSERVICES, ServerModel.AGGREGATION -> "${getBaseUrl()}mobilePayment/getVoucher"
            ServerModel.INTELIPOS -> TODO()
        }
    }

    override fun parseClientModel(response: String): ClientModel {
        TODO()
    }
}
