/*
 * Drives a card terminal by sending text commands with A920Sdk.executeCommand and reacting to the
 * JSON replies that arrive through paxListener, which passes each reply to handleCommand keyed by
 * its "command" field. Public methods only send the first command of a flow and set readState; the
 * reply handlers send the next one. A card read runs X0, then 72, then C51, and closing the EMV
 * flow runs C25, then C12, then C54. readState, bankCard and the inherited fields filled by
 * closeEmv are shared between these steps and decide which callback each reply reaches. connect
 * must run first, since every method that sends a command dereferences sdk.
 */
package mx.com.zalratec

import android.content.Context
import com.vierge.a920library.A920Sdk
import com.vierge.a920library.ICallbackListeners
import java.util.Locale
import java.util.TimeZone
import java.util.zip.CRC32
import mx.com.fenreren.mobile.model.AidModel
import mx.com.fenreren.mobile.model.BankCardModel
import mx.com.fenreren.mobile.model.CAPublicKeyModel
import mx.com.fenreren.mobile.model.CurrencyModel
import mx.com.fenreren.mobile.model.EnvironmentModel
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.IpekModel
import mx.com.fenreren.mobile.model.KeyRequestModel
import mx.com.fenreren.mobile.model.PhoneModel
import mx.com.fenreren.mobile.model.PreferencesModel
import mx.com.fenreren.mobile.model.ProgressModel
import mx.com.fenreren.mobile.model.ReaderModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fenreren.mobile.model.TimeZoneModel
import mx.com.fenreren.mobile.reader.ReaderCallback
import mx.com.fenreren.mobile.tools.ExtensionTools.formatWithSign
import mx.com.fenreren.mobile.tools.ExtensionTools.isValid
import mx.com.fenreren.mobile.tools.ExtensionTools.isValidLong
import mx.com.fenreren.mobile.tools.LogTools
import mx.com.fenreren.mobile.tools.StringTools
import org.json.JSONObject

/**
 * Lector PAX A920 que se comunica con el terminal mediante comandos de [A920Sdk]:
 * lectura de tarjetas EMV, código de barras, inyección de llaves DUKPT e información del lector.
 */
internal class A920Reader(
  context: Context,
  callback: ReaderCallback,
  private val phone: PhoneModel,
  private val preferences: PreferencesModel?,
  private val environment: EnvironmentModel,
  private val server: ServerModel?
) : BaseReader(context, callback) {

  /**
   * Created in connect and used with !! everywhere else; readCard, cancelReadCard, initTerminal,
   * getBarCode and setIpekAndKsn catch the resulting exception and report an ErrorModel.
   */
  private var sdk: A920Sdk? = null
  /**
   * Routes replies that several flows share: a Q8 reply goes to the info or connect callback, a 72
   * reply starts C51 in READING or reports a cancel in STOP, and an X0 reply continues only in
   * READING.
   */
  private var readState: ReaderState? = null
  /**
   * Set by setReadingSettings; picks the fourth C51 parameter, "47" when true and "77" otherwise.
   */
  private var qpsEnabled: Boolean = false
  /**
   * Sent by finishEmvReading as the last C54 parameter, as "true" or "false".
   */
  private var closeEmvScreen: Boolean = true

  internal enum class ReaderState { CONNECT, KEY_EMV, KEY_DUKPT, INFO, READING, STOP, CLOSE_EMV, CODE_BAR }

  // Recibe las respuestas JSON del terminal
  private val paxListener: ICallbackListeners = ICallbackListeners {
    // Inside this SAM lambda, this is the enclosing A920Reader, so each reply string reaches the
    // static handler together with its reader.
    handleCommand(this,it)
  }

  companion object {
    private fun executeC54(reader: A920Reader, params: Array<String>?) {
      reader.sdk!!.executeCommand("C54", params)
    }

    /**
     * Ignores invalid strings and JSON without a command field; any exception, including one from
     * a !! on bankCard or reader, is caught and logged and no callback is made.
     */
    private fun handleCommand(reader: A920Reader, json: String?) {
      try {
        if (!json.isValid()) return
        val jsonObject = JSONObject(json!!)
        if (jsonObject.isNull("command")) return
        val parser = CardResponseParser(reader.environment, reader.server)

        when (jsonObject.getString("command")) {
          "Q8" -> {
            reader.reader = ReaderModel()
            reader.reader!!.modelReader = ReaderModel.Model.IM30
            if (!jsonObject.isNull("appVer")) reader.reader!!.firmwareVersion = jsonObject.getString("appVer")
            reader.reader!!.levelBattery = reader.phone.batteryLevel
            reader.reader!!.serialNumber = reader.phone.serialNumber
            if (!jsonObject.isNull("modelo")) reader.reader!!.modelDevice = jsonObject.getString("modelo")
            reader.reader!!.markDevice = "PAX"
            reader.reader!!.isOnCharging = false
            reader.reader!!.hasPrinter = false

            // Caps firmwareVersion at 50 characters, so a 60-character appVer keeps only its first
            // 50.
            if (reader.reader!!.firmwareVersion != null && reader.reader!!.firmwareVersion!!.length > 50) reader.reader!!.firmwareVersion = reader.reader!!.firmwareVersion!!.substring(0, 50)
            when (reader.readState) {
              ReaderState.INFO -> reader.onReaderInfoCallback(reader.reader!!)
              ReaderState.CONNECT -> reader.onReaderConnectCallback(reader.reader,null)
              else -> {}
            }
          }

          "D0" -> {  }

          "C51" -> {
            // Fills reader.bankCard from the reply and returns an error or null; bankCard must
            // already have been created by readCard.
            val error = parser.processCardResponse(reader.bankCard!!, json)
            LogTools.log("c51R_ inProcess: ${reader.readInProgress} - error: $error")
            when {
              // There is no error, but cancelReadCard cleared readInProgress in the meantime. For
              // a chip read, authCode ER_0006 makes finishEmvReading send flag "2", and the C54
              // reply then ends in onCancelReadCardCallback. Other interfaces report the cancel
              // directly.
              !reader.readInProgress && error == null -> {
                if (reader.bankCard?.reading == BankCardModel.Reading.CHIP) {
                  reader.authCode = ErrorModel.Code.ER_0006.name
                  reader.finishEmvReading()
                } else reader.onCancelReadCardCallback()
              }
              error == null -> {
                reader.onBankCardCallback(reader.bankCard!!, reader.reader!!)
              }
              // Code 99 counts as a cancel only when its description contains either cancel
              // phrase, compared ignoring case; otherwise it is reported as an error.
              error.error == "99" -> {
                val description = error.description
                when {
                  description?.contains("Cancel from", ignoreCase = true) == true -> reader.onCancelReadCardCallback()
                  description?.contains("cancelado desde", ignoreCase = true) == true -> reader.onCancelReadCardCallback()
                  else -> reader.onError(error)
                }
              }
              else -> reader.onError(error)
            }
          }

          "C12" -> { reader.finishEmvReading() }
          "C25" -> {
            // Sends the first two characters of lastError, which closeEmv sets to at least four
            // characters; "7100" gives "71".
            reader.sdk!!.executeCommand("C12", arrayOf(reader.lastError!!.substring(0,2)))
          }
          "C54" -> {
            val error = parser.parseErrorResponse(json)
            LogTools.log("error_c54: $error - errorCode: ${reader.authCode}")
            when {
              error != null -> reader.handleReadingError(error)
              reader.authCode == ErrorModel.Code.ER_0006.name -> reader.onCancelReadCardCallback()
              // With no parse error and no cancel, EMV tag 9F27 equal to "00" or a set bit in the
              // tag 95 value leads to onTransactionReversed when closeEmv was approved, else to
              // onEMVFinished. Any other reply also ends in onEMVFinished.
              parser.findTlvValue(json, "9F27") == "00" || parser.extractTvrBit(parser.findTlvValue(json, "95")) == "1" -> {
                if (reader.emvEnabled == true) reader.onTransactionReversed()
                else reader.onEMVFinished()
              }
              else -> reader.onEMVFinished()
            }
          }

          "72" -> {
            when (reader.readState) {
              ReaderState.STOP -> reader.onCancelReadCardCallback()
              ReaderState.READING -> {
                LogTools.log("READING====")
                val commandFormat = if (reader.qpsEnabled == true) "47" else "77"
                // C51 parameters are the timeout from TimeoutConfig, the amount with every dot
                // removed ("150.00" becomes "15000"), the currency code, the read format, and then
                // fixed values.
                val ips = arrayOf( TimeoutConfig.getTimeout().toString(),
                  reader.bankCard!!.amount!!.replace(".",""),
                  reader.bankCard!!.currency!!.code,
                  commandFormat,
                  "3",
                  "",
                  "*",
                  "MITECDUKPT"
                )
                ips.forEach { LogTools.log("C51_i= $it") }
                reader.sdk!!.executeCommand("C51", ips)
              }
              else -> LogTools.log("Se cancelo la lectura")
            }
          }

          "X0" -> { if (reader.readState == ReaderState.READING) reader.sdk!!.executeCommand("72", arrayOf()) else Unit }
          "Z10" -> {
            val error = parser.parseErrorResponse(json, ErrorModel.Code.ER_0002)
            if (error == null) {
              val keyData = KeyRequestModel()
              if (!jsonObject.isNull("tokenEw")) {
                val tokenEw = jsonObject.getString("tokenEw")
                // Only a 548-character token starting with "! EW" is split: characters 10 to 521
                // become transportKey and 522 to 527 become keyCheckValue. Otherwise onKeyRequest
                // still reports success, with an empty KeyRequestModel.
                if (tokenEw.length == 548 && tokenEw.startsWith("! EW")) {
                  keyData.transportKey = tokenEw.substring(10, 522)
                  keyData.keyCheckValue = tokenEw.substring(522, 528)
                }
              }
              reader.onKeyRequest(true, null, keyData)
            } else reader.onKeyRequest(false, error)
          }

          "Z11" -> {
            val error = parser.parseErrorResponse(json, ErrorModel.Code.ER_0002)
            if (error == null) reader.onKeyInjection(null) else reader.onKeyInjection(error)
          }

          "S1" -> {
            try {
              // The S1 reply to getBarCode is followed by S51 with parameter "0"; the S51 reply
              // carries the scanned content.
              reader.readState = ReaderState.CODE_BAR
              val ips = arrayOf("0")
              reader.sdk!!.executeCommand("S51", ips)
            } catch (e: Exception) {
              LogTools.log(e)
              val error = ErrorModel()
              error.internal = ErrorModel.Code.ER_0025
              reader.onResultBarCode(null, error)
            }
          }

          "S51" -> {
            try {
              reader.readState = ReaderState.CODE_BAR
              // Without a content field, no callback is made.
              if (!jsonObject.isNull("content")) reader.onResultBarCode(jsonObject.getString("content"), null)
            } catch (e: Exception) {
              LogTools.log(e)
              val error = ErrorModel()
              error.internal = ErrorModel.Code.ER_0025
              reader.onResultBarCode(null, error)
            }
          }

          else -> LogTools.log("petición no mapeada")
        }
      } catch (e: Exception) { LogTools.log(e) }
    }
  }

  /**
   * A reader cached from an earlier Q8 reply is returned at once; otherwise Q8 is sent, and its
   * reply reaches onReaderInfoCallback through the INFO state.
   */
  override fun getReaderInfo() {
    if (reader == null) {
      readState = ReaderState.INFO
      sdk!!.executeCommand("Q8", arrayOf())
    } else onReaderInfoCallback(reader!!)
  }

  override fun initTerminal() {
    try {
      readState = ReaderState.KEY_EMV
      // The reply is handled under Z10 in handleCommand, which ends in onKeyRequest.
      sdk!!.executeCommand("Z10",  null)
    } catch (e: Exception) {
      LogTools.log(e)
      val error = ErrorModel()
      error.internal = ErrorModel.Code.ER_0002
      onKeyRequest(false, error)
    }
  }

  override fun getBarCode() {
    try {
      readState = ReaderState.CODE_BAR
      sdk!!.executeCommand("S1",  arrayOf("4","true","REAR","1","0"))
    } catch (e: Exception) {
      LogTools.log(e)
      val m = ErrorModel()
      m.internal = ErrorModel.Code.ER_0025
      onResultBarCode(null,m)
    }
  }

  fun setButtonsVisible(visible: Boolean) {
    try {
      // The values are inverted: visible true sends "false" in each of the five D0 slots and the
      // two D1 slots. The D0 reply is ignored, and a D1 reply falls to the unmapped branch.
      val paramsConfig = if (visible.not()) "true" else "false"
      LogTools.log("hideButtons: $paramsConfig")
      sdk!!.executeCommand("D0",  arrayOf(paramsConfig,paramsConfig,paramsConfig,paramsConfig,paramsConfig))
      sdk!!.executeCommand("D1",  arrayOf(paramsConfig,paramsConfig))
    } catch (e: Exception) { LogTools.log(e) }
  }

  /**
   * Called from the C12 reply and from the cancelled chip path of the C51 reply. The flag is "2"
   * for the three listed auth codes, "1" when closeEmv did not approve, and "0" when it approved.
   */
  fun finishEmvReading() {
    val flag = when {
      authCode == ErrorModel.Code.EC_0002.name -> "2"
      authCode == ErrorModel.Code.EC_0004.name -> "2"
      authCode == ErrorModel.Code.ER_0006.name -> "2"
      emvEnabled != true -> "1"
      else -> "0"
    }

    // The default situation is "00" for flags 0 and 2 and "05" for flag 1. It is replaced by tag
    // 8A from nfcAmount (the tags given to closeEmv) when that tag decodes to two characters other
    // than the two excluded values.
    var authSituation = when (flag) { "0" -> "00" "1" -> "05" else -> "00" }

    if (nfcAmount.isValid()) {
      val situation = StringTools.getTagFromString(nfcAmount!!, "8A")
      if (situation.isValid()) {
        val internalData = StringTools.hexString2String(situation)
        if (internalData.isValid() && internalData.length == 2 && internalData != "Z3" && internalData != "ND") authSituation = internalData
      }
    }

    val tag = when {
      tags.isValid() -> {
        // The length prefix is the byte count in hex, padded to two digits. Tags "8A023030" (8 hex
        // characters, 4 bytes) give "9104" followed by the tags; no tags give "9100".
        val dataSize = Integer.toHexString(tags!!.length/2).toString()
        val tagValue = if (dataSize.length == 1) "0$dataSize" else dataSize
        "91$tagValue$tags"
      }
      else -> "9100"
    }

    // pinBlock holds the authorization string from closeEmv and is sent only when it has exactly
    // six characters; otherwise "000000" is sent.
    val params = arrayOf(flag,
      if (pinBlock.isValid() && pinBlock!!.length == 6) pinBlock!!  else "000000",
      authSituation,
      tag.uppercase(Locale.ROOT),
      "00",
      if (closeEmvScreen == true) "true" else "false"
    )

    if (emvEnabled == true && bankCard?.reading == BankCardModel.Reading.CHIP ) onTransactionProgressCallback(ProgressModel.PR_0002)
    LogTools.log("C_54 - ${params.joinToString(separator = ",")}")
    // C54 is sent from a new thread, so this method returns before executeCommand runs.
    Thread {
      executeC54(this, params)
    }.start()
  }

  override fun connect() {
    try {
      readState = ReaderState.CONNECT
      // The default time zone changes only on the first connect, but a new A920Sdk is built on
      // every call.
      if (sdk == null) {
        try { TimeZone.setDefault(TimeZone.getTimeZone(TimeZoneModel.Mexico.zone)) }
        catch (e: Exception) { LogTools.log(e) }
      }

      sdk = A920Sdk(context )
      // The listener is set before Q8 so that the Q8 reply reaches handleCommand, which calls
      // onReaderConnectCallback under the CONNECT state.
      sdk!!.setLogListener(paxListener)
      sdk!!.executeCommand("Q8",  arrayOf())
    }
    catch (e: Exception) {
      LogTools.log(e)
      val m = ErrorModel()
      m.internal = ErrorModel.Code.ER_0001
      onError(m)
    }
  }

  /**
   * Sends nothing to the terminal: the AID and CA key lists are not applied, and ES_0008 is
   * reported on every call.
   */
  override fun setEmvConfig(aids: ArrayList<AidModel>, capks: ArrayList<CAPublicKeyModel>) {
    val m = ErrorModel()
    m.internal = ErrorModel.Code.ES_0008
    onError(m)
  }

  override fun setIpekAndKsn(ipek: IpekModel) {
    readState = ReaderState.KEY_DUKPT
    val status: String
    val dat24chk: String
    // When all three values are present, the check is the CRC32 of the ipek string's bytes as
    // eight uppercase hex digits, with status "00". If any value is null, status is "01" and the
    // check is empty.
    if (ipek.ipek != null && ipek.kcv != null && ipek.ksn != null) {
      val crc = CRC32()
      crc.update(ipek.ipek!!.toByteArray())
      dat24chk = String.format(Locale.US, "%08X", crc.value)
      status = "00"
    } else {
      dat24chk = ""
      status = "01"
    }

    // The payload is the fixed prefix followed by ipek, ksn, kcv, status and check; the reply is
    // handled under Z11.
    try { sdk!!.executeCommand("Z11", arrayOf("! EX00068 ${ipek.ipek}${ipek.ksn}${ipek.kcv}$status$dat24chk")) } catch (e: Exception) {
      LogTools.log(e)
      val m = ErrorModel()
      m.internal = ErrorModel.Code.ER_0004
      onKeyInjection(m)
    }
  }

  override fun readCard(amount: String,
                        nfcAmount: String,
                        otherAmount: String,
                        cashBackAmount: String?,
                        currency: CurrencyModel,
                        availableInterfaces: ArrayList<BankCardModel.Reading>,
                        aidConfig: ArrayList<AidModel>?, disabledPIN: Boolean, internationalFlow: Boolean) {
    LogTools.log("IMReader.initReading")
    readState = ReaderState.READING
    stopped = false
    readInProgress = true
    emvDone = false
    // Reset for each read; emvEnabled stays null until closeEmv sets it.
    emvEnabled = null

    bankCard = BankCardModel()
    bankCard!!.amount = amount
    bankCard!!.nfcAmount = nfcAmount
    bankCard!!.cashBackAmount = otherAmount
    bankCard!!.currency = currency

    // The amount shown on screen: a value that passes isValidLong is parsed and formatted by
    // formatWithSign, and any other value passes through unchanged.
    val amount = if (amount.isValidLong()) amount.toDouble().formatWithSign() else amount
    // Takes the background color from preferences without its "#", falling back to 1a237e, and
    // then adds "#" back for the three color slots.
    val codeColor = if(preferences?.mainBackgroundColor.isValid()) preferences?.mainBackgroundColor?.replace("#", "") else "1a237e"

    val ips = arrayOf(
      "#$codeColor",
      "#FFFFFF",
      "#FFFFFF",
      "#$codeColor",
      "#$codeColor",
      amount,
      "MITECDUKPT"
    )
    try { sdk!!.executeCommand("X0", ips) }
    catch (e: Exception) {
      LogTools.log(e)
      val error = ErrorModel()
      error.internal = ErrorModel.Code.ER_0003
      onError(error)
    }
  }

  override fun cancelReadCard(showError: Boolean) {
    LogTools.log("IMReader.cancelTransaction [$showError]  [$readInProgress] ")
    try {
      if (readInProgress) {
        emvDone = true
        // showError true sets STOP, so the 72 reply calls onCancelReadCardCallback; false clears
        // readState, so that reply is only logged.
        readState = if (showError) ReaderState.STOP else null
        sdk!!.executeCommand("72",  arrayOf())
      }
      // Cleared on every call that does not throw, so a C51 reply that arrives later takes the
      // cancelled branch in handleCommand.
      readInProgress = false
    } catch (e: Exception) {
      LogTools.log(e)
      val error = ErrorModel()
      error.internal = ErrorModel.Code.ER_0005
      onError(error)
    }
  }

  /**
   * Stores its arguments in inherited fields for the later C12 reply: tags into nfcAmount,
   * approved into emvEnabled, arpc into tags, issuerScript into lastError, errorCode into
   * authCode, and authorization into pinBlock.
   */
  override fun closeEmv(tags: String, approved: Boolean, arpc: String?, issuerScript: String?, errorCode: String?, authorization: String?) {
    LogTools.log("BaseReader.closeEMVReading")
    readState = ReaderState.CLOSE_EMV
    nfcAmount = tags
    emvEnabled = approved
    this.tags = arpc
    // A null issuerScript, or one of up to three characters, becomes "7100", so the lastError set
    // here has at least four characters for the substring calls below and in the C25 reply.
    lastError = if (issuerScript.isValid()) { if (issuerScript!!.length <= 3) "7100" else issuerScript } else "7100"
    this.authCode = errorCode
    pinBlock = authorization

    val arc = lastError!!.substring(4)
    val ic = if (arc.isValid()) {
      // Takes the remainder after the first four characters and prefixes its byte count as three
      // digits. "3030ABCD" gives arc "ABCD" and ic "002ABCD"; "7100" gives "000" and a third
      // parameter of "0".
      val icLen = String.format("%03d", arc.length / 2)
      "$icLen$arc"
    } else "000"

    val params = arrayOf(
      lastError!!.substring(0, 2),
      "1",
      if (ic == "000") "0" else "1",
      ic
    )

    LogTools.log("C_25 - ${params.joinToString(separator = ",")}")
    sdk!!.executeCommand("C25", params)
  }

  fun setReadingSettings(timeOutReading: Int, isQPS: Boolean, screeEMVClose:Boolean) {
    LogTools.log("setReadingSettings= $timeOutReading - $isQPS - $screeEMVClose")
    this.qpsEnabled = isQPS
    this.closeEmvScreen = screeEMVClose
    // The timeout is read again when the 72 reply builds C51, so it applies to reads that reach
    // that step afterwards.
    TimeoutConfig.updateTimeout(timeoutSeconds = timeOutReading)
  }

  fun handleReadingError(error: ErrorModel) {
    when {
      // A terminal error after an approved closeEmv is reported as a reversal instead of as the
      // error.
      readState == ReaderState.CLOSE_EMV && emvEnabled == true -> onTransactionReversed()
      else -> onError(error)
    }
  }

}
