/*
 * Gives each vending category a fixed Int value.
 */
package mx.com.fenreren.mobile.model

enum class CategoryVendingModel(val value: Int) {
    /**
     * SNACK and KIOSKO share the value 3, so looking up by value cannot tell them apart.
     */
    COFFEE(1), DRINKS(2), SNACK(3), FOOD(13), KIOSKO(3)
}
