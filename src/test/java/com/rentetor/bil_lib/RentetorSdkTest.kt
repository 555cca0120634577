/*
 * Drives the payment SDK end to end as the app's integration does. A local RentetorServer acts as
 * the back end, a QposReader paired over Robolectric Bluetooth acts as the card reader, and
 * SunmiPos acts as the built-in terminal when the build brand is SUNMI. Every SDK callback lands
 * in an Events recorder keyed by name. Tests step through a sale by taking the next expected
 * callback and answering it with the matching continue call. setUp must store the server URL and
 * pair the reader before any SDK call, and tearDown waits for the reader to drop so the next test
 * starts disconnected.
 */
package com.rentetor.bil_lib

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.location.Location
import android.util.Base64
import android.view.View
import androidkeystore.AndroidKeyStoreStandIn
import com.rentetor.bil_lib.controllers.BluetoothReaderConnection
import com.rentetor.bil_lib.controllers.BluetoothReaderList
import com.rentetor.bil_lib.controllers.BluetoothReaderTransaction
import com.rentetor.bil_lib.controllers.HistoryTransactions
import com.rentetor.bil_lib.controllers.RentetorPrinter
import com.rentetor.bil_lib.controllers.RentetorSDK
import com.rentetor.bil_lib.controllers.SignatureActivity
import com.rentetor.bil_lib.core.BluetoothDevicesResult
import com.rentetor.bil_lib.core.InitSDKResult
import com.rentetor.bil_lib.core.ReaderConnectionResult
import com.rentetor.bil_lib.core.interfaces.EventListenerConnection
import com.rentetor.bil_lib.core.interfaces.EventListenerInitSDK
import com.rentetor.bil_lib.core.interfaces.EventListenerRefundPayment
import com.rentetor.bil_lib.core.interfaces.EventListenerTransaction
import com.rentetor.bil_lib.core.interfaces.InitRentetorSDK
import com.rentetor.bil_lib.core.interfaces.ReaderTransactionResult
import com.rentetor.bil_lib.core.interfaces.ReturnPaymentResult
import com.rentetor.bil_lib.crypto.SecurityUtilsRentetor
import com.rentetor.bil_lib.domain.ReaderManagerBT
import com.rentetor.bil_lib.domain.SunmiHelper
import com.rentetor.bil_lib.models.RentetorDao
import com.rentetor.bil_lib.models.UtilsSdk
import com.rentetor.bil_lib.models.entities.DataReader
import com.rentetor.bil_lib.models.entities.DataSuccessfulTransaction
import com.rentetor.bil_lib.models.entities.RefundPaymentData
import com.rentetor.bil_lib.models.entities.RefundTransactionResponse
import com.rentetor.bil_lib.models.services.RentetorEndpoints
import com.rentetor.bil_lib.models.transaction.Q6Descriptor
import com.syredor.pay.Host
import java.math.BigDecimal
import java.util.UUID
import javax.crypto.Cipher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBuild
import qpos.Card
import qpos.CardApp
import qpos.CardReader
import qpos.QposReader
import rentetor.RentetorServer
import sunmi.SunmiPos

/** Pairs the QPOS stand-in with the phone through Robolectric's Bluetooth and switches it on. */
fun pairQpos(app: Application, qpos: QposReader) {
    // Bluetooth is enabled before the bonded set is filled, and that single bonded device is what
    // connectReader later picks as first.
    val bluetooth = app.getSystemService(BluetoothManager::class.java).adapter
    shadowOf(bluetooth).setEnabled(true)
    val device = ShadowBluetoothDevice.newInstance(qpos.address)
    shadowOf(device).setName(qpos.name)
    shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC)
    shadowOf(bluetooth).setBondedDevices(setOf(device))
    // The random UUID only names the RFCOMM record. The socket's two streams become the reader's
    // link, so what the SDK writes reaches the reader and the reader's answers are fed back.
    val socket = shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID()))
    qpos.switchOn(socket.outputStreamSink, socket.inputStreamFeeder)
}

/** The SDK's public calls as integraciones/Rentetor.kt makes them, against the back end, reader and Sunmi stand-ins. */
@RunWith(RobolectricTestRunner::class)
class RentetorSdkTest {
    companion object {
        /**
         * The server accepts this token and refuses others, such as USR-NADIE.
         */
        const val TOKEN = "USR-CENTRO-7K2P"
        const val CREDIT = "4152313412345678"
        const val DEBIT = "4152313487654321"
        const val MASTERCARD = "5579070012349876"
    }

    private lateinit var server: RentetorServer
    private lateinit var host: Host
    private val app get() = host.app
    /**
     * JUnit builds a new test instance for each test, so each test gets its own reader and its own
     * Events.
     */
    private val qpos = QposReader()
    private val events = Events()
    /**
     * Sent with every sale by sell, and the refund test repeats these coordinates as strings.
     */
    private val here = Location("gps").apply { latitude = 19.4326; longitude = -99.1332 }

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        // Reset before each test, because tests change its printer status and read its printed
        // lines.
        SunmiPos.reset()
        server = RentetorServer().start()
        host = Host()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        // commit writes synchronously, so the SDK finds this server's URL from its first call on.
        app.getSharedPreferences(RentetorEndpoints.PREFS, Context.MODE_PRIVATE).edit()
            .putString(RentetorEndpoints.KEY_URL, server.url()).commit()
        // Pairing comes last, after the permission has been granted.
        pairQpos(app, qpos)
    }

    @After
    fun tearDown() {
        qpos.switchOff()
        // Waits, with 3000 as the limit, until ReaderManagerBT reports the link dropped, so a live
        // connection doesn't carry into the next test.
        host.waitFor(3000) { !ReaderManagerBT.isConnected() }
        host.finish()
        server.stop()
    }

    /** Records each callback by name until a test takes it. */
    private inner class Events : EventListenerInitSDK, EventListenerConnection, EventListenerTransaction,
        EventListenerRefundPayment, RentetorPrinter.EventListenerPrinter {
        /**
         * Keeps the latest value for each callback name, so a repeated callback that arrives
         * before take overwrites the earlier one.
         */
        private val got = mutableMapOf<String, Any?>()
        /**
         * Every access holds the map's lock, because callbacks can come from threads other than
         * the test's.
         */
        private fun on(name: String, value: Any?) = synchronized(got) { got[name] = value }

        @Suppress("UNCHECKED_CAST")
        fun <T> take(name: String): T {
            assertTrue("no $name; got ${got.keys}", host.waitFor { synchronized(got) { name in got } })
            return synchronized(got) { got.remove(name) } as T
        }

        override fun resultInitSdk(resultInitSdk: InitSDKResult<String>) = on("init", resultInitSdk)
        override fun resultIsReaderSunmi(isSunmi: Boolean) = on("sunmi", isSunmi)
        override fun resultListReaders(readersList: BluetoothDevicesResult<List<BluetoothDevice>>) = on("readers", readersList)
        override fun resultReaderConnect(resultConnection: ReaderConnectionResult<DataReader>) = on("connect", resultConnection)
        override fun onQposDisconnected(resultDisconnected: String) = on("disconnected", resultDisconnected)
        override fun onBeforeTransaction(message: String) = on("before", message)
        override fun resultStartTransaction(resultTransaction: ReaderTransactionResult<String>) = on("start", resultTransaction)
        override fun onReaderWaitingForCard(message: String) = on("waiting", message)
        override fun onCardRead(message: String) = on("read", message)
        override fun selectAplication(list: List<String>) = on("apps", list)
        override fun onMsiDefined(msiClient: List<Q6Descriptor>) = on("msi", msiClient)
        /**
         * Keeps only the PIN intent and drops the request code.
         */
        override fun onGetPin(intent: Intent, requestCodeMinerva: Int) = on("pin", intent)
        override fun getSignature(intent: Intent) = on("signature", intent)
        override fun onMagneticCardFound(readerType: Int) = on("swiped", readerType)
        override fun onTransactionAborted(message: String) = on("aborted", message)
        override fun onTransactionFinished(message: String) = on("finished", message)
        /**
         * Keeps the transaction data, not the message.
         */
        override fun onTransactionSuccessful(message: String, transactionData: DataSuccessfulTransaction) = on("approved", transactionData)
        override fun resultRefundPayment(result: ReturnPaymentResult<RefundTransactionResponse>) = on("refund", result)
        override fun onResult(result: RentetorPrinter.PrintResult) = on("printed", result)
    }

    private fun start(token: String = TOKEN): InitSDKResult<String> {
        // Returns whatever init result the SDK reports through events, success or error.
        RentetorSDK.initSDK(app, InitRentetorSDK.SdkMode.PRODUCTION, token, events)
        return events.take("init")
    }

    /** The first paired reader connected, as Rentetor.resultListReaders does. */
    private fun connectReader(): DataReader {
        // With one device bonded by pairQpos, first() is the QPOS reader.
        BluetoothReaderList.getListBluetoothReaders(app, events)
        val reader = events.take<BluetoothDevicesResult.Success<List<BluetoothDevice>>>("readers").data.first()
        BluetoothReaderConnection.connectReader(app, reader.type, reader.address, reader.name, events)
        return events.take<ReaderConnectionResult.Success<DataReader>>("connect").data
    }

    private fun startWithReader() {
        assertTrue(start() is InitSDKResult.Success)
        connectReader()
    }

    private fun sell(amount: String, card: Card, reader: CardReader = qpos.reader) {
        // The card is presented before the sale starts, so the reader already holds it when asked
        // to read.
        reader.present(card)
        // BigDecimal built from the string keeps its scale, so "115.00" and "1200" reach the SDK
        // as written, and sale.amount later echoes "1200".
        BluetoothReaderTransaction.doTransaction(context = app, amount = BigDecimal(amount), description = "Pago cuenta 7",
            location = here, totalTipAmount = BigDecimal.ZERO, callbackTransaction = events)
    }

    @Test
    fun startsWithTheTokenThenConnectsThePairedReader() {
        assertTrue(start() is InitSDKResult.Success)
        // false, because the build brand is not SUNMI in this test.
        assertEquals(false, events.take("sunmi"))
        assertFalse(BluetoothReaderConnection.isReaderConnected())
        val reader = connectReader()
        assertEquals("QPOS-7F21" to "QP7F2100013", reader.name to reader.serialNumber)
        assertTrue(BluetoothReaderConnection.isReaderConnected())
        qpos.switchOff()
        // Switching the reader off must raise onQposDisconnected before the SDK reports no
        // connection.
        events.take<String>("disconnected")
        assertFalse(BluetoothReaderConnection.isReaderConnected())
    }

    @Test
    fun unknownTokenIsRefused() {
        // a new process: nothing of the SDK started yet
        UtilsSdk.isLogedUser = false
        UtilsSdk::class.java.getDeclaredField("networkType").apply { isAccessible = true }.set(null, null)
        sell("115.00", Card("nfc", listOf(CardApp("VISA CREDITO", CREDIT))))
        // A sale before init is refused through the start callback.
        assertEquals("El SDK no se ha iniciado", events.take<ReaderTransactionResult.Error>("start").exception.message)
        assertEquals("Token de usuario no válido", (start("USR-NADIE") as InitSDKResult.Error).exception.message)
        // A refused token leaves the SDK not started, so the second sale is refused the same way.
        sell("115.00", Card("nfc", listOf(CardApp("VISA CREDITO", CREDIT))))
        assertEquals("El SDK no se ha iniciado", events.take<ReaderTransactionResult.Error>("start").exception.message)
    }

    @Test
    fun chipSaleWithApplicationChoicePlanAndPin() {
        startWithReader()
        sell("1200", Card("icc", listOf(CardApp("VISA DEBITO", DEBIT), CardApp("VISA CREDITO", CREDIT)), pin = "4321"))
        // Applications are offered in the card's order, so index 1 below picks VISA CREDITO.
        assertEquals(listOf("VISA DEBITO", "VISA CREDITO"), events.take("apps"))
        BluetoothReaderTransaction.continueWithAppIndex(1)
        val plans = events.take<List<Q6Descriptor>>("msi")
        // plans.last() therefore picks the plan with 6 installments, and sale.msi echoes it.
        assertEquals(listOf(3, 6), plans.map { it.installments })
        BluetoothReaderTransaction.continueTransactionWithMSI(plans.last())
        events.take<Intent>("pin")
        // The PIN goes back under the PLAIN_CARD_PIN extra, the same extra the PIN pad returns.
        BluetoothReaderTransaction.continueTransactionWithPIn(Intent().putExtra("PLAIN_CARD_PIN", "4321"), events)

        val sale = events.take<DataSuccessfulTransaction>("approved")
        // The server stored the track 2 of the credit application, the one chosen at index 1.
        assertEquals(listOf("CREDIT", "icc", "1200", "4152313412345678=2812101"),
            listOf(sale.accaountType, sale.captureType, sale.amount, server.sale(sale.transactionId.toString())!!["track2"].asString))
        assertEquals(6 to true, sale.msi to sale.skipSignature)
        // 20000 - 1200 = 18800 left on the credit card.
        assertEquals("18800", server.balance(CREDIT).toPlainString())
    }

    @Test
    fun swipedCardWithSignature() {
        startWithReader()
        sell("115.00", Card("msc", listOf(CardApp("MASTERCARD", MASTERCARD)), signature = true))
        // A magnetic card halts the sale until onContinueTransactionWithMagneticCard is called.
        events.take<Int>("swiped")
        BluetoothReaderTransaction.onContinueTransactionWithMagneticCard()
        // The signature intent opens the real SignatureActivity, and accepting there produces the
        // result intent that is handed back to the SDK.
        val pad = Robolectric.buildActivity(SignatureActivity::class.java, events.take<Intent>("signature")).setup().get()
        pad.findViewById<View>(R.id.btn_aceptar_firma).performClick()
        BluetoothReaderTransaction.continueTransactionWithSignature(shadowOf(pad).resultIntent)

        val sale = events.take<DataSuccessfulTransaction>("approved")
        assertEquals(false, sale.skipSignature)
        assertTrue(server.sale(sale.transactionId.toString())!!.has("firma"))
        // 250 - 115 = 135.00 left on the Mastercard.
        assertEquals("135.00", server.balance(MASTERCARD).toPlainString())
    }

    @Test
    fun chargedSaleWithoutItsSignatureIsStillReported() {
        startWithReader()
        sell("115.00", Card("msc", listOf(CardApp("MASTERCARD", MASTERCARD)), signature = true))
        events.take<Int>("swiped")
        BluetoothReaderTransaction.onContinueTransactionWithMagneticCard()
        events.take<Intent>("signature")
        // An empty intent carries no signature, yet the sale the server approved is still reported
        // and still charged.
        BluetoothReaderTransaction.continueTransactionWithSignature(Intent())

        events.take<DataSuccessfulTransaction>("approved")
        assertEquals("135.00", server.balance(MASTERCARD).toPlainString())
    }

    @Test
    fun saleOverTheCardsBalanceIsDeclined() {
        startWithReader()
        sell("280", Card("nfc", listOf(CardApp("MASTERCARD", MASTERCARD))))
        // 280 exceeds the 250 balance, so the sale ends through onTransactionFinished and the
        // balance is untouched.
        assertEquals("Fondos insuficientes", events.take("finished"))
        assertEquals("250", server.balance(MASTERCARD).toPlainString())
    }

    @Test
    fun refundsTheSaleItNames() {
        startWithReader()
        sell("115.00", Card("nfc", listOf(CardApp("VISA CREDITO", CREDIT))))
        val id = events.take<DataSuccessfulTransaction>("approved").transactionId.toString()
        // Refunding the full 115.00 takes the credit card from 19885.00 back to 20000.00.
        HistoryTransactions.refundPayment(refundPaymentData = RefundPaymentData("19.4326", "-99.1332", "115.00", id), eventListener = events)
        assertEquals(id, events.take<ReturnPaymentResult.Success<RefundTransactionResponse>>("refund").data.result!!.transaccionId)
        assertEquals("20000.00", server.balance(CREDIT).toPlainString())

        // An id the server doesn't know is refused with an error.
        HistoryTransactions.refundPayment(RefundPaymentData("19.4326", "-99.1332", "115.00", "999"), events)
        assertEquals("Transacción no encontrada", events.take<ReturnPaymentResult.Error>("refund").exception.message)
    }

    @Test
    fun printsTheSaleTicketOnTheSunmiPrinter() {
        ShadowBuild.setBrand("SUNMI")
        // With the SUNMI brand, init connects the built-in reader itself, so no Bluetooth
        // connectReader is needed.
        assertTrue(start() is InitSDKResult.Success)
        assertTrue(BluetoothReaderConnection.isReaderConnected())
        // The card goes to the SunmiPos EMV reader instead of the QPOS.
        sell("115.00", Card("nfc", listOf(CardApp("VISA CREDITO", CREDIT))), SunmiPos.emv)
        val id = events.take<DataSuccessfulTransaction>("approved").transactionId.toString()

        RentetorPrinter.printTicket(id, app, events)
        assertEquals(RentetorPrinter.PrintResult.Success, events.take("printed"))
        val printed = SunmiPos.printer.lines
        // Each expected line must appear somewhere among the printed lines, in any order.
        for (line in listOf("Cocina del Centro", "Paseo de la Reforma 100 -4", "VISA CREDITO ****5678", "APROBADA",
                "TOTAL: 115.00 MXN", "Autorizado sin firma", "AFILIACIÓN: 7654321"))
            assertTrue("$line not in $printed", line in printed)
    }

    @Test
    fun printingIsRefusedOffSunmiOrWhenThePrinterIsNotReady() {
        // The brand is not SUNMI yet, so printing is refused before any printer check.
        RentetorPrinter.printTicket("100001", app, events)
        assertEquals(RentetorPrinter.PrintResult.Error("No es un lector Sunmi"), events.take("printed"))
        ShadowBuild.setBrand("SUNMI")
        // A status the SDK does not accept as ready, so nothing may reach the printer.
        SunmiPos.printer.status = 4
        RentetorPrinter.printTicket("100001", app, events)
        assertEquals(RentetorPrinter.PrintResult.Error("La impresora no está lista"), events.take("printed"))
        assertTrue(SunmiPos.printer.lines.isEmpty())
    }

    @Test
    fun sunmiKeysAreFetchedOnceAndKeptEncrypted() {
        ShadowBuild.setBrand("SUNMI")
        // The first init on SUNMI fetches the keys from the server.
        start()
        assertEquals(true, events.take("sunmi"))
        start()
        // The second init uses the stored keys, so the keys endpoint was called only once.
        assertEquals(1, server.calls.count { it == "/sdk/sunmi/keys" })
        val keys = server.sunmiKeys(SunmiHelper.SUNMI_GENERIC_READER_SN)!!
        val dao = RentetorDao()
        // The DAO reads back exactly the values the server issued.
        assertEquals(listOf(keys["encryptedIPEK"].asString, keys["ksn"].asString, keys["checkValue"].asString),
            listOf(dao.getPEK(app), dao.getKSN(app), dao.getCheckValue(app)))
        assertEquals("0484", SunmiPos.emv.config["5F2A"])
        // kept encrypted: neither names nor values show in the preferences as stored
        val stored = app.getSharedPreferences("rentetor_sp_secret", Context.MODE_PRIVATE).all
        // No preference name may contain SUNMI, and the IPEK value may not appear in plain form.
        assertFalse(stored.keys.any { "SUNMI" in it } || stored.values.any { keys["encryptedIPEK"].asString in it.toString() })
        // the security bootstrap's data key opens with the device's key pair
        val dataKey = app.getSharedPreferences("BPCKT_CRYPTO", Context.MODE_PRIVATE).getString("AES_ENCRYPTED_DATA_KEY", null)
        // The wrapped data key, decoded from Base64 and opened with the device's private key, must
        // be 32 bytes.
        assertEquals(32, SecurityUtilsRentetor.getInstance().privateOperation(app, Cipher.DECRYPT_MODE, Base64.decode(dataKey, Base64.DEFAULT)).size)
    }
}
