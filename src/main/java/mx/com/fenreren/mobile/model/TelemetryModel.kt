/*
 * Telemetry save result extending ClientModel, with an optional error and the entries saved.
 */
package mx.com.fenreren.mobile.model

import java.util.ArrayList

class TelemetryModel : ClientModel(){
    var error: ErrorModel? = null
    var savedOk: ArrayList<String>? = null


    override fun toString(): String {
        return "TelemetryModel(error=$error, savedOk=$savedOk)"
    }


}
