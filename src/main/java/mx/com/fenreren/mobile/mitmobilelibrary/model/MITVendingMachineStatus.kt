/*
 * Lists the states a vending machine flow can report: set-up, payment, dispensing, expending
 * result, cancel, refund and shutdown.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

enum class MITVendingMachineStatus {
    STATE_VM_SET_UP_FAIL,
    STATE_VM_SET_UP_OK,
    STATE_VM_INACTIVE,
    STATE_VM_PAY,
    STATE_VM_DISPENSE,
    STATE_VM_ONLINE,
    STATE_VM_EXPENDED_OK,
    STATE_VM_EXPENDED_FAIL,
    STATE_VM_TERMINATE_VENDING,
    STATE_VM_DISABLE_VENDING_MACHINE,
    STATE_VM_SELECT_PRODUCT,
    STATE_VM_CANCEL,
    STATE_VM_REFUND
}
