/*
 * Picks one concrete reader driver from the ReaderModel.Model value at construction and forwards
 * each public call to it, so callers use one API whatever the hardware. Every method returns Unit,
 * so results can reach the caller only through the ReaderCallback handed to the driver. Calls
 * declared on BaseReader go straight through. Card detection, printing and the PIN background
 * reach only WposReader and P5Reader, while button visibility, reading settings and barcode
 * scanning reach only A920Reader; any other driver ignores those calls without reporting anything.
 */
package mx.com.fenreren.mobile.reader

import android.content.Context

import mx.com.fenreren.mobile.model.AidModel
import mx.com.fenreren.mobile.model.BankCardModel
import mx.com.fenreren.mobile.model.CAPublicKeyModel
import mx.com.fenreren.mobile.model.CardApp
import mx.com.fenreren.mobile.model.CurrencyModel
import mx.com.fenreren.mobile.model.EnvironmentModel
import mx.com.fenreren.mobile.model.IpekModel
import mx.com.fenreren.mobile.model.PhoneModel
import mx.com.fenreren.mobile.model.PreferencesModel
import mx.com.fenreren.mobile.model.QPSModel
import mx.com.fenreren.mobile.model.ReaderModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fenreren.mobile.model.VoucherPrintable
import mx.com.zalratec.A920Reader
import mx.com.zalratec.BaseReader
import mx.com.zalratec.P5Reader
import mx.com.zalratec.WposReader

class Reader(
  context: Context,
  readerModel: ReaderModel.Model,
  phone: PhoneModel,
  preferences: PreferencesModel?,
  environment: EnvironmentModel,
  callback: ReaderCallback,
  server: ServerModel?
) {

  /**
   * The when has no else branch, so it must name every Model constant and a new constant fails to
   * compile until it gets a driver. IM30 maps to A920Reader. Each driver takes callback second and
   * server last, unlike this class's parameter order.
   */
  private val driver: BaseReader =
    when (readerModel) {
      ReaderModel.Model.WPOS -> {
        WposReader(
          context,
          callback,
          phone,
          preferences,
          environment,
          server
        )
      }

      ReaderModel.Model.IM30 -> {
        A920Reader(
          context,
          callback,
          phone,
          preferences,
          environment, server
        )
      }

      ReaderModel.Model.P5 -> {
        P5Reader(
          context,
          callback,
          phone,
          preferences,
          environment, server
        )
      }
    }

  fun connect(bluetoothMac: String? = null) {
    driver.connect()
  }

  fun initTerminal() {
    driver.initTerminal()
  }

  fun readCard(
    amount: String,
    nfcAmount: String,
    otherAmount: String,
    cashBackAmount: String?,
    currencyModel: CurrencyModel,
    availableInterfaces: ArrayList<BankCardModel.Reading>,
    aidConfig: ArrayList<AidModel>? = null,
    disabledPIN: Boolean,
    internationalFlow: Boolean
  ) {
    driver.readCard(
      amount,
      nfcAmount,
      otherAmount,
      cashBackAmount,
      currencyModel,
      availableInterfaces,
      aidConfig,
      disabledPIN,
      internationalFlow
    )
  }

  fun setIpekAndKsn(ipek: IpekModel) {
    driver.setIpekAndKsn(ipek)
  }

  fun setEmvConfig(aids: ArrayList<AidModel>, capks: ArrayList<CAPublicKeyModel>) {
    driver.setEmvConfig(aids, capks)
  }

  /**
   * Wraps the raw integer in a CardApp before passing it to the driver's selectApp.
   */
  fun setApplication(app: Int) {
    driver.selectApp(CardApp(app))
  }

  fun closeEmv(
    tags: String,
    approved: Boolean,
    arpc: String?,
    issuerScript: String?,
    errorCode: String?,
    authorization: String?
  ) {
    driver.closeEmv(tags, approved, arpc, issuerScript, errorCode, authorization)
  }

  fun cancelReadCard(showError: Boolean) {
    driver.cancelReadCard(showError)
  }

  /**
   * Despite returning Unit, this only starts detection on WposReader or P5Reader, so any answer
   * has to come back through the callback; an A920Reader does nothing here.
   */
  fun isCardPresent() {
    driver.apply {
      when (this) {
        is WposReader -> detectCard()
        is P5Reader -> detectCard()
        else -> {}
      }
    }
  }

  fun getReaderInfo() {
    driver.getReaderInfo()
  }

  /**
   * An A920Reader drops the voucher, and this class reports no print result for it.
   */
  fun printVoucher(voucher: VoucherPrintable, showResult: Boolean) {
    driver.apply {
      when (this) {
        is WposReader -> print(voucher, showResult)
        is P5Reader -> print(voucher, showResult)
        else -> {}
      }
    }
  }

  /**
   * Same dispatch as printVoucher: only WposReader and P5Reader get the colour string, unchecked
   * here.
   */
  fun setBackgroundPin(colorHex: String) {
    driver.apply {
      when (this) {
        is WposReader -> setBackgroundPin(colorHex)
        is P5Reader -> setBackgroundPin(colorHex)
        else -> {}
      }
    }
  }

  /**
   * The safe cast makes this a no-op for anything but A920Reader, which gets the flag unchanged.
   */
  fun hideButtons(visible: Boolean) {
    (driver as? A920Reader)?.setButtonsVisible(visible)
  }


  /**
   * screeEMVClose defaults to true; as with hideButtons, only an A920Reader receives these
   * settings.
   */
  fun setReadingSettings(timeOutReading: Int, isQPS: Boolean, screeEMVClose: Boolean = true) {
    (driver as? A920Reader)?.setReadingSettings(timeOutReading, isQPS, screeEMVClose)
  }

  fun getBarCode() {
    (driver as? A920Reader)?.getBarCode()
  }

  /**
   * The QPS model, possibly null, goes straight to evaluateQps; how null is handled is left to the
   * driver.
   */
  fun continueReading(qps: QPSModel?) {
    driver.evaluateQps(qps)
  }
}
