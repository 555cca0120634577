package mx.com.zalratec

import android.content.Context

import com.example.comlibrary.ComListener
import com.example.comlibrary.MyHandler
import com.example.comlibrary.SdkComlibrary
import com.google.gson.Gson
import com.pax.gl.commhelper.IComm
import com.vierge.sdkcomlibrary.BitParity
import com.vierge.sdkcomlibrary.PORT

import mx.com.fenreren.mobile.model.COMStateResponse
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.reader.im30.com.RS232Callback
import mx.com.fenreren.mobile.tools.LogTools

/**
 * Wraps the RS232 [SdkComlibrary] behind a small facade and reports its
 * events through [RS232Callback].
 */
class ComPortClient(private val context: Context, private val callback: RS232Callback) : ComListener {
    /**
     * The library instance is bound at construction with this object as its listener, so every
     * port event arrives through the overrides below.
     */
    private var comLibrary: SdkComlibrary = SdkComlibrary.getSelfInstance(context, MyHandler(), this)
    private var paramsSet: Boolean = false

    /**
     * Initializes the RS232 connection
     */
    fun connectComPort(){
        LogTools.log("connectCOM")
        comLibrary.connect(context)
    }

    /**
     * Sets the RS232 connection parameters
     *
     * @param conPort COM Port
     * @param baudRate Baud rate
     * @param bitData Data bits
     * @param bitParity Parity
     * @param bitStop Stop bits
     */
    fun setComParams(conPort: PORT, baudRate: Int, bitData: Int, bitParity: BitParity, bitStop: Int){
        LogTools.log("setCOMParams: "+conPort+" - "+baudRate+" - "+bitData+" - "+bitParity+" - "+bitStop)
        // The flag is set before the call so a "00" reply arriving during set_Params is already
        // forwarded as onSetParam.
        paramsSet = true
        comLibrary.set_Params(conPort, baudRate, bitData, bitParity, bitStop)
    }

    /**
     * Response indicates that the connection parameters are set
     *
     * @param stateResponse Response object
     */
    private fun handleSetParamState(stateResponse: COMStateResponse) {
        callback.onSetParam()
    }

    /**
     * Handles a rejected COM port error
     *
     * @param stateResponse Response object
     */
    private fun handleRejectedState(stateResponse: COMStateResponse) {
        callback.onCOMError(buildErrorModel(stateResponse))
    }

    /**
     * Handles a failed COM port error
     *
     * @param stateResponse Response object
     */
    private fun handleFailedState(stateResponse: COMStateResponse) {
        callback.onCOMError(buildErrorModel(stateResponse))
    }

    /**
     * Sets an error into the [ErrorModel] object
     *
     * @param stateResponse Response object
     * @return ErrorModel object
     */
    private fun buildErrorModel(stateResponse: COMStateResponse): ErrorModel {
        val onError = ErrorModel()
        onError.error = stateResponse.codResponse.toString()
        onError.description = stateResponse.msg
        return onError
    }

    /**
     * Sends data to the device
     *
     * @param msg Byte data
     */
    fun writeBytes(msg: ByteArray) {
        LogTools.log("Writing...")
        comLibrary.write(msg)
    }

    /**
     * Logs a numeric state change reported by the port
     *
     * @param status State or status
     */
    override fun onStateChanged(status: Int) {
        LogTools.log("onStateChanged: $status")
    }

    override fun onReadMessage(msg: ByteArray?) {
        LogTools.log("onReadMessage: ${msg?.let { String(it) }}")
        if (msg != null) callback.onReadMessage(msg)
    }

    override fun sendResponse(data: String?) {
        LogTools.log("sendResponse: $data")
        // Responses on this path are validated without the status 30 filter, so a connection
        // success reported here reaches handleConnectionSuccess.
        if(!data.isNullOrEmpty()) validateResponse(data)
    }

    /**
     * Disconnects the device from the RS232 port
     */
    fun disconnectComPort() {
        paramsSet = false
        LogTools.log("disconnectComPort")
        comLibrary.stop()
    }

    /**
     * Sets the event for device disconnection
     */
    fun notifyDisconnected() {
        callback.onDisconnected()
    }

    override fun onError(error: String?) {
        // Error strings go through the same JSON validation as state strings.
        onStateChanged(error)
    }

    override fun onWriteMessage(msg: ByteArray?) {
        LogTools.log("bytes::::::::: $msg")
    }

    override fun onStateChanged(str: String?) {
        LogTools.log("onStateChanged STR: $str")
        // State strings carrying status 30 are dropped here so they are not validated on this
        // path.
        if(!str.isNullOrEmpty() && isNotStatus30(str)) validateResponse(str)
    }

    override fun onDeviceName(str: String?) {}
    override fun onToast(str: String?) {}

    /**
     * Checks that the COM response does not carry the status "30"
     *
     * @return (Boolean) Response status
     */
    private fun isNotStatus30(jsonStr: String): Boolean {
        // The match is literal, including the space after the colon; "\"status\":\"30\"" written
        // without it passes the check.
        return !jsonStr.contains("\"status\": \"30\"")
    }

    /**
     * Validates the response state
     */
    private fun validateResponse(jsonStr: String) {
        // Gson throws on text that is not valid JSON; a null result is ignored.
        val stateResponse : COMStateResponse? = Gson().fromJson(jsonStr, COMStateResponse::class.java)
        stateResponse?.let {
            LogTools.log("validateResponseState: $it  isParamSet: $paramsSet")
            // "00" is forwarded only after setComParams, and statuses not listed are ignored.
            when (it.status) {
                "30" -> handleConnectionSuccess(it)
                "00" -> if(paramsSet) handleSetParamState(it)
                "04" -> handleRejectedState(it)
                "40" -> notifyDisconnected()
                "99" -> handleFailedState(it)
            }
        }
    }

    /**
     * Sets the event for device connection
     *
     * @param response Response object
     */
    private fun handleConnectionSuccess(response: COMStateResponse) {
        LogTools.log("connectionSuccessful : "+IComm.EConnectStatus.CONNECTED.toString()+" - "+comLibrary.getstatus().toString())
        // A status 30 reply alone is not enough; onConnected fires only when the library itself
        // reports CONNECTED.
        if(comLibrary.getstatus() == IComm.EConnectStatus.CONNECTED){
            callback.onConnected(response.msg)
        }
    }
}
