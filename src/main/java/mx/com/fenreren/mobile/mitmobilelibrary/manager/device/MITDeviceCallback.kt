/*
 * Receives the results of card reader operations, one method per request type. Every method except
 * onDeviceInformationResponse takes a nullable MITError, and onDeviceInformationResponse gets only
 * a non-null reader.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.manager.device

import mx.com.fenreren.mobile.mitmobilelibrary.model.MITError
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITReader

interface MITDeviceCallback {
    fun isCardPresent(hasCard: Boolean, error: MITError?)
    fun onConnectionResponse(reader: MITReader?, error: MITError?)
    fun onResultBarCode(content: String?, error: MITError?)
    fun onEmvConfigResponse(error: MITError?)
    fun onInitTerminalResponse(error: MITError?)
    fun onDeviceInformationResponse(reader: MITReader)
    fun onPrintResult(error: MITError?)
    fun onRePrintVoucherResponse(error: MITError?)
}
