/*
 * Holds one vending product's idSpiral and its price, which defaults to 0.0.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

class MITVendingProduct {
    var idSpiral: String?                               = null
    var price: Double                                   = 0.0
}
