/*
 * Base class for card readers. It implements ReaderCallback itself and passes each event it gets
 * on to the wrapped callback on the main thread, so a subclass can report from any thread. The
 * open methods such as connect, readCard, closeEmv and print only log here, and subclasses
 * override them. Mutable fields hold the state of one transaction. readInProgress decides whether
 * card results reach the callback, and latches let a waiting thread block until selectApp or
 * evaluateQps releases it.
 */
package mx.com.zalratec

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CountDownLatch
import mx.com.fenreren.mobile.model.AidModel
import mx.com.fenreren.mobile.model.BankCardModel
import mx.com.fenreren.mobile.model.CAPublicKeyModel
import mx.com.fenreren.mobile.model.CardApp
import mx.com.fenreren.mobile.model.CurrencyModel
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.IpekModel
import mx.com.fenreren.mobile.model.KeyRequestModel
import mx.com.fenreren.mobile.model.ProgressModel
import mx.com.fenreren.mobile.model.QPSModel
import mx.com.fenreren.mobile.model.ReaderModel
import mx.com.fenreren.mobile.model.VoucherPrintable
import mx.com.fenreren.mobile.reader.ReaderCallback
import mx.com.fenreren.mobile.tools.LogTools

abstract class BaseReader : ReaderCallback {
  companion object

  val context: Context
  val callback: ReaderCallback
  var reader: ReaderModel? = null
  var readLatch: CountDownLatch? = null
  /**
   * Counted down by selectApp. It must be assigned before selectApp runs.
   */
  var appSelectLatch: CountDownLatch? = null

  var stopped = false
  var qpsRejected = false
  var ready = false
  var busy = false
  /**
   * Counted down by evaluateQps whenever that method gets past its amount check.
   */
  var qpsLatch: CountDownLatch? = null
  var fallback = false
  var lastMessage: String? = null
  var transactionType: String? = null
  var bankCard: BankCardModel? = null
  var sessionId: String? = null
  var selectedApp: CardApp? = null     // asignada por selectApp()
  var emvDone = false
  /**
   * Set by evaluateQps and cleared by onBankCardCallback when the result is not a chip reading.
   * While it is false, card results are logged and dropped.
   */
  var readInProgress = false
  var online = false
  var availableInterfaces: ArrayList<BankCardModel.Reading>? = null
  var aidList: ArrayList<AidModel>? = null
  var lastError: String? = null
  var pinBlock: String? = null
  var authCode: String? = null
  var emvEnabled: Boolean? = null
  var nfcAmount: String? = null   // closeEmv: los tags EMV
  var tags: String? = null        // closeEmv: el ARPC

  var emvCapKIndex: String? = null
  var emvStatus: String? = null
  var readerAnswer: String? = null

  private var pendingProgress: ProgressModel? = null
  /**
   * Written only by evaluateQps. Other classes can read it but cannot set it.
   */
  var withinDomesticLimit = false
    private set

  constructor(context: Context, callback: ReaderCallback){
    this.context = context
    this.callback = callback
  }

  open fun getBarCode() {
    LogTools.log("BaseReader.getBarCode")
  }

  open fun getReaderInfo() {
    LogTools.log("BaseReader.getReaderInfo")
  }

  open fun initTerminal() {
    LogTools.log("BaseReader.initTerminal")
  }

  // Emite el progress pendiente o, si no hay, el que corresponde a las
  // interfaces disponibles; después limpia el pendiente.
  fun notifyPendingProgress() {
    val progress = pendingProgress ?: CardDataParser.progressForReadings(availableInterfaces)
    // The progress is only posted here, so it reaches the callback later on the main thread, after
    // pendingProgress has already been cleared.
    onTransactionProgressCallback(progress)
    pendingProgress = null
  }

  override fun onCancelReadCardCallback() {
    // Most relays post through a main-looper Handler, so the wrapped callback runs on the main
    // thread in posting order, whichever thread raised the event.
    Handler(Looper.getMainLooper()).post {
      callback.onCancelReadCardCallback()
    }
  }

  override fun onDetectCardConnected(isCardDetected: Boolean) {
    Handler(Looper.getMainLooper()).post {
      callback.onDetectCardConnected(isCardDetected)
    }
  }

  override fun onEMVConfigCallback(error: ErrorModel?) {
    LogTools.log("ReaderBaseInterface.onEMVConfigCallback")
    Handler(Looper.getMainLooper()).post {
      callback.onEMVConfigCallback(error)
    }
  }

  override fun onEMVFinished() {
    LogTools.log("ReaderBaseInterface.onReturnEMVFinishProcess")
    Handler(Looper.getMainLooper()).post {
      callback.onEMVFinished()
    }
  }

  override fun onError(error: ErrorModel?) {
    Handler(Looper.getMainLooper()).post {
      callback.onError(error)
    }
  }

  override fun onKeyInjection(error: ErrorModel?) {
    Handler(Looper.getMainLooper()).post {
      callback.onKeyInjection(error)
    }
  }

  override fun onKeyRequest(
    isDukpt: Boolean,
    error: ErrorModel?,
    keyRequest: KeyRequestModel?
  ) {
    Handler(Looper.getMainLooper()).post {
      callback.onKeyRequest(isDukpt, error, keyRequest)
    }
  }

  override fun onReaderConnectCallback(reader: ReaderModel?, error: ErrorModel?) {
    Handler(Looper.getMainLooper()).post {
      callback.onReaderConnectCallback(reader, error)
    }
  }

  override fun onReaderInfoCallback(reader: ReaderModel) {
    Handler(Looper.getMainLooper()).post {
      callback.onReaderInfoCallback(reader)
    }
  }

  override fun onRequestEMVApplication(apps: ArrayList<CardApp>) {
    (context as Activity).runOnUiThread {
      callback.onRequestEMVApplication(apps)
    }
  }

  override fun onResultBarCode(content: String?, error: ErrorModel?) {
    Handler(Looper.getMainLooper()).post {
      callback.onResultBarCode(content, error)
    }
  }

  override fun onReturnPrintVoucherResult(error: ErrorModel?) {
    (context as Activity).runOnUiThread{
      callback.onReturnPrintVoucherResult(error)
    }
  }

  override fun onReturnStopReadingCard() {
    (context as Activity).runOnUiThread {
      callback.onReturnStopReadingCard()
    }
  }

  override fun onTransactionProgressCallback(progress: ProgressModel) {
    Handler(Looper.getMainLooper()).post {
      callback.onTransactionProgressCallback(progress)
    }
  }

  override fun onTransactionReversed() {
    // PR_0001 is posted before the reversal, so the callback sees that progress first.
    onTransactionProgressCallback(ProgressModel.PR_0001)
    Handler(Looper.getMainLooper()).post {
      callback.onTransactionReversed()
    }
  }

  override fun onReadingUpdateChip(bankCard: BankCardModel) {
    // Chip updates pass only while a read is in progress, and the PR_0014 progress is queued ahead
    // of the update.
    if(readInProgress) {
      onTransactionProgressCallback(ProgressModel.PR_0014) // En progreso autorización
      Handler(Looper.getMainLooper()).post {
        callback.onReadingUpdateChip(bankCard)
      }
    } else {
      LogTools.log("No se regresa el resultado de la lectura porque ya no esta en proceso el SDK")
    }
  }

  open fun setBackgroundPin(colorHex: String) {
    LogTools.log("BaseReader.setBackgroundPin")
  }

  override fun onBankCardCallback(bankCard: BankCardModel, reader: ReaderModel) {
    if(readInProgress) {
      // Clearing the flag drops any later result for this read. A chip result leaves the flag set,
      // so its later updates through onReadingUpdateChip still pass.
      if (bankCard.reading !=  BankCardModel.Reading.CHIP){
        // Si es diferente a chip la transaccion ya termino
        readInProgress = false
      }
      Handler(Looper.getMainLooper()).post {
        callback.onBankCardCallback(bankCard, reader)
      }
    } else {
      LogTools.log("No se regresa el resultado de la lectura porque ya no esta en proceso el SDK")
    }
  }

  open fun detectCard() {
    LogTools.log("BaseReader.detectCardConnected")
  }

  open fun selectApp(app: CardApp) {
    // The choice is stored before the countdown, so the thread waiting on appSelectLatch can read
    // selectedApp once it wakes. If appSelectLatch is null, the !! throws.
    selectedApp = app
    appSelectLatch!!.countDown()
  }

  open fun connect() {
    LogTools.log("BaseReader.connect")
  }

  open fun setEmvConfig(
    aids: ArrayList<AidModel>,
    capks: ArrayList<CAPublicKeyModel>
  ) {
    LogTools.log("BaseReader.setEMVConfig")
  }

  open fun setIpekAndKsn(ipek: IpekModel) {
    LogTools.log("BaseReader.setIpekAndKsn")
  }

  open fun readCard(
    amount: String,
    nfcAmount: String,
    otherAmount: String,
    cashBackAmount: String?,
    currency: CurrencyModel,
    availableInterfaces: ArrayList<BankCardModel.Reading>,
    aidConfig: ArrayList<AidModel>?,
    disabledPIN: Boolean,
    internationalFlow: Boolean
  ) {
    LogTools.log("BaseReader.readCard")
  }

  open fun closeEmv(
    tags: String,
    approved: Boolean,
    arpc: String?,
    issuerScript: String?,
    errorCode: String?,
    authorization: String?
  ) {
    LogTools.log("BaseReader.closeEmv")
  }

  // Marca la lectura en proceso y decide si el monto entra en el límite
  // doméstico QPS; si hay QPS y no entra, marca qpsRejected. Siempre libera qpsLatch.
  open fun evaluateQps(qps: QPSModel?) {
    readInProgress = true
    // Because of short-circuit evaluation, bankCard and its amount are only dereferenced when QPS
    // is enabled with a domestic amount. In that case both must be non-null and the amount must
    // parse as a double. Example: amount "150.00" with domesticAmount 200 gives true. "250.00"
    // gives false and sets qpsRejected. A null qps gives false and leaves qpsRejected as it was.
    withinDomesticLimit = qps != null && qps.enabled == true && qps.domesticAmount != null &&
      bankCard!!.amount!!.toDouble() <= qps.domesticAmount!!
    // This method only ever sets qpsRejected to true and never resets it, so a rejection from an
    // earlier call stays.
    if (qps != null && !withinDomesticLimit) {
      qpsRejected = true
    }
    // The latch is released last, so a waiting thread sees both flags. If the amount parsing above
    // throws, this line is not reached.
    qpsLatch?.countDown()
  }

  open fun cancelReadCard(showError: Boolean) {
    LogTools.log("BaseReader.cancelReadCard")
  }

  open fun print(voucher: VoucherPrintable, showResult: Boolean) {
    LogTools.log("BaseReader.print")
  }

  fun handleBankCard(
    bankCard: BankCardModel,
    reader: ReaderModel,
    putAuthorizationMessage: Boolean
  ) {
    // The flag is tested before onBankCardCallback can clear readInProgress. Both posts go to the
    // main looper in order, so PR_0014 arrives before the card.
    if(putAuthorizationMessage && readInProgress)
      onTransactionProgressCallback(ProgressModel.PR_0014) // En progreso la AUTORizacion
    onBankCardCallback(bankCard, reader)
  }

  fun buildErrorResult(code: ErrorModel.Code): VoucherException {
    // Wraps the code in a new ErrorModel and passes the code's enum name as the second
    // VoucherException argument. The exception is returned, not thrown.
    val exc = ErrorModel()
    exc.internal = code
    return VoucherException(exc, code.name)
  }

}
