/*
 * Validates a device id by format, with the rule depending on the server.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fenreren.mobile.tools.ExtensionTools.isValid

class DeviceIdValidation(val id: String?, var server: ServerModel?) : ErrorCodeProvider {

    override fun getErrorCode() = when (server) {
        // The whole id must be 24 to 26 lowercase hex characters. A null id is tested as empty and
        // fails.
        ServerModel.INTELIPOS -> if (Regex("[a-f0-9]{24,26}").matches(id ?: "")) null else ErrorModel.Code.ED_0020
        ServerModel.AGGREGATION -> if (id.isValid()) null else ErrorModel.Code.ED_0020
        else -> null
    }

}
