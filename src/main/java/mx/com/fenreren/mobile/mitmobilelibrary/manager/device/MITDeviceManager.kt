/*
 * Exposes a card reader to app code by delegating each call to one ReaderController. That
 * controller is built at construction from the context, the reader model mapped by ModelMapper,
 * the callback and the environment. Public MIT model types are converted through ModelMapper
 * before they reach the controller, except in rePrintVoucher, which passes its arguments straight
 * through. Outcomes are delivered through MITDeviceCallback.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.manager.device

import android.content.Context
import android.content.pm.PackageManager
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITEnvironment
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITReader
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITTransaction
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITVoucher
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITVoucherType
import mx.com.fennovo.ModelMapper
import mx.com.fennovo.ReaderController

class MITDeviceManager(
    context: Context,
    readerModel: MITReader.Model,
    callback: MITDeviceCallback,
    environment: MITEnvironment
) {

    private val readerController = ReaderController(context, ModelMapper.toReaderModelType(readerModel), callback, environment)

    /**
     * The default null MAC is passed on to connectBluetooth as null.
     */
    fun connect(bluetoothMac: String? = null) = readerController.connectBluetooth(bluetoothMac)

    fun getBarCode() = readerController.scanBarcode()
    fun getDeviceInfo() = readerController.requestReaderInfo()
    @Throws(PackageManager.NameNotFoundException::class)
    fun getVersionSDK(): String? = readerController.getAppVersion()
    fun hideButtons(visible: Boolean) = readerController.setButtonsVisible(visible)
    fun initTerminal() = readerController.initTerminal()
    fun isCardPresent() = readerController.checkCardPresence()
    /**
     * There are two print overloads. This one maps the transaction and ticket type into the
     * controller's sale voucher types, and the one at the end maps an MITVoucher into a printable
     * voucher.
     */
    fun print(transaction: MITTransaction, ticketType: MITTransaction.TicketType) = readerController.printSaleVoucher(ModelMapper.toTransactionModel(transaction), ModelMapper.toSaleVoucherType(ticketType))
    fun rePrintVoucher(folio: String, auth: String, amount: String, transactionId: String?, voucherSaleType: MITVoucherType) = readerController.rePrintVoucher(folio, auth, amount, transactionId, voucherSaleType)
    fun setEmvConfig() = readerController.loadEmvConfig()
    fun print(voucher: MITVoucher) = readerController.printVoucher(ModelMapper.toVoucherPrintable(voucher))
}
