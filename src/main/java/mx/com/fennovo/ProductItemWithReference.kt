/*
 * Adds a second reference string to ProductItem, starting empty.
 */
package mx.com.fennovo

class ProductItemWithReference : ProductItem() {
    var reference2: String = ""
}
