/*
 * A ClientModel subclass that adds only an optional error.
 */
package mx.com.fenreren.mobile.model

class SaveSignatureModel: ClientModel() {
    var error   : ErrorModel?   = null
}
