/*
 * Extends ClientModel with a nullable error and a two-value Type enum.
 */
package mx.com.fenreren.mobile.model

class VoucherModel : ClientModel() {
  enum class Type {
    SALE, SERVICES
  }

  var error: ErrorModel? = null
}
