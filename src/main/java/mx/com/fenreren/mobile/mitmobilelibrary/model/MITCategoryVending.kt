/*
 * Vending product categories, each carrying a fixed integer value; FOOD is 13.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

enum class MITCategoryVending(val value: Int) {
    COFFEE(  1  ),
    DRINK(  2  ),
    SNACK(  3  ),
    FOOD(  13  );
}
