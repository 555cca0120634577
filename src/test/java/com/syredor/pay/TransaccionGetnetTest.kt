package com.syredor.pay

import getnet.GetnetServer
import im30.Im30Terminal
import java.math.BigDecimal
import mx.com.fennovo.GetnetHost
import mx.com.zalratec.TimeoutConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild
import com.jaltedex.smartpos.transaction.CvmType
import p5.Card

/** The transaction screen through the app's getnet integration on the terminal's IM30 reader. */
@RunWith(RobolectricTestRunner::class)
class TransaccionGetnetTest : AppTest() {
    private lateinit var getnet: GetnetServer
    private val visa = Im30Terminal.Card("05", "4761739001010010", "PRUEBA/VISA", "4761739001010010D22122011143804400000",
        mapOf("84" to "A0000000031010", "50" to "5649534120435245444954", "5F24" to "221231", "82" to "1C00", "9F34" to "1E0300"), pin = true)

    @Before
    fun getnet() {
        getnet = GetnetHost.start()
        Im30Terminal.reset()
        TimeoutConfig.updateTimeout(60)
    }

    @After
    fun off() = GetnetHost.stop(getnet)

    private fun status() = host.text("txtvStatus")

    /** A sale of 150 from the first account, the phone-state permission given, no cash back taken. */
    private fun sell() {
        openAccount("ACT-4004", 0)
        host.type("input_monto", "150").click("btn_pagar")
        // the library needs the phone state: asked for at the first sale
        assertTrue(host.waitFor { host.pendingPermission() != null })
        host.answerPermission(true)
        // the affiliation gives cash back: none taken
        assertTrue(host.waitFor { host.dialogShowing() })
        // android:button2 is the framework dialog's negative button, so the cash back is declined.
        host.click("android:button2")
        assertTrue(transactionEnded())
        // The status is passed as the assertion message, so a failure shows the screen's text.
        assertTrue(status(), status().startsWith("Aprobada"))
    }

    @Test
    fun saleFromTheAccountThenRefundPushed() {
        Im30Terminal.present(visa)
        sell()
        // compareTo makes 150 and 150.00 equal whatever their scale.
        assertTrue(host.waitFor { server.pagadoCuenta("C-501").compareTo(BigDecimal(150)) == 0 })
        // single() requires exactly one payment reference on the account; it is also the key of
        // the getnet sale.
        val folio = server.pagadoCuentaReferencias("C-501").single()
        assertEquals("150.00", getnet.sales[folio]!!.get("amount").asString)

        val dev = pushed("ACT-4004", "devolucion", "referencia" to folio)
        assertTrue(transactionEnded() && host.waitFor { estado(dev) == "devuelta" })
        // The pushed refund marks that same getnet sale with "cancel" instead of adding a new one.
        assertTrue(getnet.sales[folio]!!.has("cancel"))
    }

    @Test
    fun onAP5TheVoucherPrintsAndAReprintIsPushed() {
        // With the model set to P5, DeviceHost's terminal takes the sale. Its card is given, and
        // the keys "1234E" are queued as key presses before the sale starts.
        ShadowBuild.setModel("P5")
        val terminal = DeviceHost.install(host.app)
        terminal.card = Card(Card.IC, mapOf("5A" to "4761739001010119", "57" to "4761739001010119D2512201", "5F24" to "251231"),
            mapOf("A0000000031010" to "VISA CREDITO"), cvm = CvmType.CVM_TYPE_ONLINE_PIN)
        "1234E".forEach { terminal.keys += it }
        sell()
        val folio = server.pagadoCuentaReferencias("C-501").single()
        // The voucher prints once with the folio; the pushed reprint must bring the count to two.
        assertTrue(host.waitFor { terminal.printed.count { it.contains("FOLIO $folio") } == 1 })

        val reimp = pushed("ACT-4004", "reimpresion", "referencia" to folio)
        assertTrue(transactionEnded() && host.waitFor { estado(reimp) == "reimpresa" })
        assertTrue(host.waitFor { terminal.printed.count { it.contains("FOLIO $folio") } == 2 })
    }
}
