package com.syredor.pay

import java.math.BigDecimal
import mx.com.quavito.smartpos.Card
import mx.com.quavito.smartpos.SmartPos
import mx.com.quavito.smartpos.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The account row click, the account and tip, the transaction screen through Netpay (sale, refund, reprint). */
@RunWith(RobolectricTestRunner::class)
class TransaccionNetpayTest : AppTest() {
    @Before
    fun netpay() {
        SmartHost.install()
        // For each implicit intent started for a result, the host tries SmartHost.answer, which
        // refuses any action that is not the Smart ones.
        host.deviceApps += SmartHost::answer
        SmartPos.store = Store("4711", "Cocina del Centro", "Reforma 100", "CDMX", "7654321", "T001")
        SmartPos.card = Card("4152313344556677", "C", "ANA PEREZ", "BANCO UNO", 5000.0, "3012")
    }

    @Test
    fun accountTipOptionsAndPayment() {
        openAccount("ACT-1001", 0)
        assertEquals("Mesa de Ana", host.text("txtv_nom_cuenta"))
        assertEquals("$ 1,250", host.text("txtv_pendiente"))
        // With no tip option chosen, the 10% tip is added: 10% of 100 is 10, so the total is 110.
        host.type("input_monto", "100").type("input_porc_propina", "10")
        assertEquals("$ 10", host.text("txtv_prop_cant")); assertEquals("$ 110", host.text("txtv_total_pagar"))
        // With opt_incluida, the 115 typed already holds a 15% tip: 115 / 1.15 gives a sale of 100
        // and a tip of 15.
        host.click("opt_incluida").type("input_monto", "115").type("input_porc_propina", "15")
        assertEquals("$ 100", host.text("txtv_venta")); assertEquals("$ 15", host.text("txtv_prop_cant"))
        // With opt_sobrante, what exceeds the pending amount is the tip: 1300 - 1250 = 50.
        host.click("opt_sobrante").type("input_monto", "1300")
        assertEquals("$ 1,250", host.text("txtv_venta")); assertEquals("$ 50", host.text("txtv_prop_cant"))
        // With opt_agregar, 1300 is the sale itself, which is above the pending 1,250, so payment
        // is refused with a toast.
        host.click("opt_agregar").type("input_monto", "1300").click("btn_pagar")
        assertEquals("El monto de la venta no puede ser mayor al pendiente", ShadowToast.getTextOfLatestToast())

        // 200 plus 10% charges 220, so the card's balance drops from 5000 to 4780. The account
        // records only the 200 sale.
        host.type("input_monto", "200").type("input_porc_propina", "10").click("btn_pagar")
        assertTrue(transactionEnded())
        assertTrue(host.visible("imgv_status"))
        // the payment reached the account; the receipt was printed and its result ended nothing
        assertTrue(host.waitFor { server.pagadoCuenta("C-501").compareTo(BigDecimal(200)) == 0 })
        assertEquals(1, SmartPos.printed.size)
        assertEquals(4780.0, SmartPos.card!!.balance, 0.001)
    }

    @Test
    fun declinedSaleShowsTheErrorScreen() {
        // A balance of 10 cannot cover 200, so the sale is declined and nothing is paid to C-501.
        SmartPos.card = SmartPos.card!!.copy(balance = 10.0)
        openAccount("ACT-1001", 0)
        host.type("input_monto", "200").click("btn_pagar")
        assertTrue(transactionEnded())
        assertEquals(BigDecimal.ZERO, server.pagadoCuenta("C-501"))
    }

    @Test
    fun pushedPagoReimpresionAndDevolucion() {
        startConfigured("ACT-1001")
        assertTrue(host.waitFor { host.visible("btn_buscar") })
        // The session's referencia, saved by the server after payment, is what the reprint and
        // refund pushes then use.
        val pago = pushed("ACT-1001", "pago", "id_c" to "C-502", "monto" to 100, "grat" to 10)
        assertTrue(transactionEnded() && host.waitFor { estado(pago) == "pagada" })
        val ref = server.sesion(pago)!!.get("referencia").asString
        assertEquals(BigDecimal("100"), server.pagadoCuenta("C-502"))

        val reimp = pushed("ACT-1001", "reimpresion", "referencia" to ref)
        assertTrue(transactionEnded() && host.waitFor { estado(reimp) == "reimpresa" })

        val dev = pushed("ACT-1001", "devolucion", "referencia" to ref)
        assertTrue(transactionEnded() && host.waitFor { estado(dev) == "devuelta" })
        // The refund brings C-502's paid total back to zero.
        assertEquals(BigDecimal.ZERO, server.pagadoCuenta("C-502"))
        // the receipts' print results ended nothing: no session was reported failed
        assertEquals(listOf("pagada", "reimpresa", "devuelta"), listOf(estado(pago), estado(reimp), estado(dev)))
    }
}
