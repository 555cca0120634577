/*
 * Vending machine status messages, each bound to a fixed string in value; find turns such a string
 * back into its constant.
 */
package mx.com.fenreren.mobile.model

enum class StatusVendingMachineModel(val value: String) {
    ENABLE_READER("enable_reader"),
    START_TRANS("transaction"),
    START_REVALUE("revalue"),
    START_REFUND("refund"),
    DISPENSE_SUCC("dispense_success"),
    DISPENSE_FAIL("dispense_failure"),
    FINISH_VENDING("finish_vending"),
    DISPLAY_VMC_INFO("vmc_info"),
    DISABLE_READER("disable_reader"),
    RESET("reset"),
    ALLOW_TERMINATE("enable_terminate_vending"),
    REPORT_AUDIT_INFO("report_audit_info"),
    APP_STATE("appState"),
    VMC_TERMINATE_TRANS("userIsReqTerminated"),
    MDB_INIT_FAILED("mdbInitFailed"),
    MDB_INIT_SUCCESS("mdbInitSuccess");

    companion object {
        /**
         * Matches exact, case-sensitive strings, one branch per constant, so find(x.value) returns
         * x for every constant. Lookup is by value, not name: "transaction" gives START_TRANS.
         * Mixed styles such as "appState" must be copied exactly. Any other string, such as
         * "Reset", returns null rather than throwing. A new constant needs its own branch here.
         */
        fun find(value: String): StatusVendingMachineModel? = when (value) {
            "enable_reader" -> ENABLE_READER
            "transaction" -> START_TRANS
            "revalue" -> START_REVALUE
            "refund" -> START_REFUND
            "dispense_success" -> DISPENSE_SUCC
            "dispense_failure" -> DISPENSE_FAIL
            "finish_vending" -> FINISH_VENDING
            "vmc_info" -> DISPLAY_VMC_INFO
            "disable_reader" -> DISABLE_READER
            "reset" -> RESET
            "enable_terminate_vending" -> ALLOW_TERMINATE
            "report_audit_info" -> REPORT_AUDIT_INFO
            "appState" -> APP_STATE
            "userIsReqTerminated" -> VMC_TERMINATE_TRANS
            "mdbInitFailed" -> MDB_INIT_FAILED
            "mdbInitSuccess" -> MDB_INIT_SUCCESS
            else -> null
        }
    }
}
