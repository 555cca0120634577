/*
 * A ClientModel subtype adding one optional ErrorModel, which stays null until set.
 */
package mx.com.fenreren.mobile.model

class DexModel : ClientModel() {
    var error: ErrorModel? = null
}
