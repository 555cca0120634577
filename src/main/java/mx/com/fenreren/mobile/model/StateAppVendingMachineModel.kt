/*
 * App states, each paired with a lowercase string kept in value.
 */
package mx.com.fenreren.mobile.model

enum class StateAppVendingMachineModel(val value: String) {
    PAY("pay"),
    INACTIVE("inactive"),
    DISPENSE("dispense");
}
