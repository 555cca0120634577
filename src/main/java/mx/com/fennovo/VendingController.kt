/*
 * Drives a vending machine controller link. Each public method logs a step, builds a VmcCommand
 * with an action string and a param, and sends it over one connection created with the controller.
 * Status updates come back through a listener that forwards each state and detail pair to the
 * caller's callback. initVending reports whether the connection is up and registers that listener
 * only when it is, so state changes reach the callback only after initVending has succeeded.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.tools.LogTools

class VendingController(private val callback: VmStatusCallback) {
    /**
     * Created once for each controller and shared by every command method.
     */
    private var vmcConnection = VmcConnection.create()
    private var stateListener = PairCallback { state, detail ->
        callback.onVmStatus(state, detail)
    }

    //Service is ready
    fun initVending() {
        LogTools.log(":::-:::IM30: initVending.INIT() --> VMC_EC...")
        // When the link is not connected, the listener stays unset and the callback receives
        // mdbInitFailed; nothing here tries again.
        if (vmcConnection.isConnected()) {
            vmcConnection.setListener(stateListener)
            callback.onVmStatus("mdbInitSuccess", "")
        } else {
            callback.onVmStatus("mdbInitFailed", "")
        }
    }

    //Data to display on the VMC
    fun postVmcInfo() {
        LogTools.log(":::-:::IM30: postInfoVmc.DISPLAY_VMC_INFO --> VMC")
        val cmd = VmcCommand().apply {
            action = "vmc_info"
            param = 0
        }
        vmcConnection.send(cmd)
    }

    //Authorized to start
    fun enableReader(credit: Int) {
        LogTools.log(":::-:::IM30: indicateProduct.ENABLE_READER --> VMC")
        val cmd = VmcCommand().apply {
            action = "enable_reader"
            param = 0
            // Credit is attached only when positive: enableReader(1500) sets both credit and
            // amount to 1500, while enableReader(0) sends the command with neither set.
            if (credit > 0) {
                setCredit(credit)
                amount = credit
            }
        }
        vmcConnection.send(cmd)
    }

    //User cancels the transaction
    fun terminateTransactionForced() {
        LogTools.log(":::-:::IM30: terminateTransForced.VMC_TERMINATE_TRANS --> VMC")
        val cmd = VmcCommand().apply {
            action = "userIsReqTerminated"
            // Unlike the other commands, this one sends a param of -50 instead of 0.
            param = -50
        }
        vmcConnection.send(cmd)
    }

    //Start product dispensing
    fun startTransaction() {
        LogTools.log(":::-:::IM30: expendProduct.START_TRANS --> VMC")
        val cmd = VmcCommand().apply {
            action = "transaction"
            param = 0
        }
        vmcConnection.send(cmd)
    }

    fun requestRefund() {
        LogTools.log(":::-:::IM30: devolution.START_REFUND --> VMC")
        val cmd = VmcCommand().apply {
            action = "refund"
            param = 0
        }
        vmcConnection.send(cmd)
    }

    fun reportDispenseSuccess() {
        LogTools.log(":::-:::IM30: expendedOk.DISPENSE_SUCC --> VMC")
        val cmd = VmcCommand().apply {
            action = "dispense_success"
            param = 0
        }
        vmcConnection.send(cmd)
    }

    fun reportDispenseFailure() {
        LogTools.log(":::-:::IM30: expendedFail.DISPENSE_FAIL --> VMC")
        val cmd = VmcCommand().apply {
            action = "dispense_failure"
            param = 0
        }
        vmcConnection.send(cmd)
    }

    fun finishVending() {
        LogTools.log(":::-:::IM30: terminateVending.FINISH_VENDING --> VMC")
        val cmd = VmcCommand().apply {
            action = "finish_vending"
            param = 0
        }
        vmcConnection.send(cmd)
    }

    fun allowTerminate() {
        LogTools.log(":::-:::IM30: cancelProduct.ALLOW_TERMINATE --> VMC")
        val cmd = VmcCommand().apply {
            action = "enable_terminate_vending"
            param = 0
        }
        vmcConnection.send(cmd)
    }
}
