/*
 * Lists the events a reader driver reports back: connection, card-reading progress and results,
 * key and EMV configuration outcomes, application choice, barcode, print and reversal results.
 * Several methods carry a nullable ErrorModel, either beside a result or as their only argument.
 */
package mx.com.fenreren.mobile.reader

import mx.com.fenreren.mobile.model.BankCardModel
import mx.com.fenreren.mobile.model.CardApp
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.KeyRequestModel
import mx.com.fenreren.mobile.model.ProgressModel
import mx.com.fenreren.mobile.model.ReaderModel

interface ReaderCallback {
  fun onReaderConnectCallback(reader: ReaderModel?, error: ErrorModel?)
  fun onReadingUpdateChip(bankCard: BankCardModel)
  fun onBankCardCallback(bankCard: BankCardModel, reader: ReaderModel)
  fun onCancelReadCardCallback()
  fun onTransactionProgressCallback(progress: ProgressModel)
  fun onKeyInjection(error: ErrorModel?)
  fun onEMVConfigCallback(error: ErrorModel?)
  fun onRequestEMVApplication(apps: ArrayList<CardApp>)
  /**
   * keyRequest defaults to null, so callers may omit it, and implementations cannot redeclare that
   * default when overriding.
   */
  fun onKeyRequest(isDukpt: Boolean, error: ErrorModel?, keyRequest: KeyRequestModel? = null)
  fun onError(error: ErrorModel?)
  fun onReaderInfoCallback(reader: ReaderModel)
  fun onDetectCardConnected(isCardDetected: Boolean)
  fun onResultBarCode(content: String?, error: ErrorModel?)
  fun onReturnStopReadingCard()
  fun onEMVFinished()
  fun onReturnPrintVoucherResult(error: ErrorModel?)
  fun onTransactionReversed()
}
