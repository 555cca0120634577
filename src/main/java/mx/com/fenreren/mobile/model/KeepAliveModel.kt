/*
 * ClientModel subclass that adds only an optional nested ErrorModel.
 */
package mx.com.fenreren.mobile.model

class KeepAliveModel : ClientModel() {

    var error: ErrorModel? = null
}
