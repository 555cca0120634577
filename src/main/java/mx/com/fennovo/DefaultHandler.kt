package mx.com.fennovo

import mx.com.fenreren.mobile.model.EnvironmentModel
import mx.com.fenreren.mobile.model.ServerModel

/**
 * The server and environment that a service URL is built for (VoucherServiceUrls).
 */
class DefaultHandler : BaseData() {
    fun add(server: ServerModel?) {
        this.server = server
    }

    fun add(environment: EnvironmentModel?) {
        this.environment = environment
    }
}
