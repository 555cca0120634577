/*
 * ClientModel response that adds only an optional error, null by default.
 */
package mx.com.fenreren.mobile.model

class TelemetryResponseModel : ClientModel() {
    var error: ErrorModel? = null
}
