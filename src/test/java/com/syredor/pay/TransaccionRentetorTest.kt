package com.syredor.pay

import android.content.Context
import androidkeystore.AndroidKeyStoreStandIn
import com.rentetor.bil_lib.models.services.RentetorEndpoints
import com.rentetor.bil_lib.pairQpos
import java.math.BigDecimal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import qpos.Card
import qpos.CardApp
import qpos.QposReader
import rentetor.RentetorServer
import sunmi.SunmiPos

/** The transaction screen through Rentetor (sale, refund and reprint from the app, and the PIN pad's caller check). */
@RunWith(RobolectricTestRunner::class)
class TransaccionRentetorTest : AppTest() {
    private lateinit var rentetor: RentetorServer
    private val qpos = QposReader()
    private val visa = "4152313412345678"

    @Before
    fun rentetor() {
        AndroidKeyStoreStandIn.install()
        SunmiPos.reset()
        rentetor = RentetorServer().start()
        host.app.getSharedPreferences(RentetorEndpoints.PREFS, Context.MODE_PRIVATE).edit()
            .putString(RentetorEndpoints.KEY_URL, rentetor.url()).commit()
        pairQpos(host.app, qpos)
    }

    @After
    fun off() {
        qpos.switchOff()
        rentetor.stop()
    }

    private fun status() = host.text("txtvStatus")

    @Test
    fun saleFromTheAccountThenRefundAndReprintPushed() {
        // The contactless card is presented before the sale, so it is in the reader when the
        // transaction starts.
        qpos.reader.present(Card("nfc", listOf(CardApp("VISA CREDITO", visa))))
        openAccount("ACT-3003", 1)
        host.type("input_monto", "100").type("input_porc_propina", "10").click("btn_pagar")
        assertTrue(transactionEnded())
        // Row 1 of ACT-3003's list is C-502; its paid total counts the 100 sale, not the 10% tip.
        assertTrue(host.waitFor { server.pagadoCuenta("C-502").compareTo(BigDecimal(100)) == 0 })
        val ref = server.pagadoCuentaReferencias("C-502").single()

        val dev = pushed("ACT-3003", "devolucion", "referencia" to ref)
        assertTrue(transactionEnded() && host.waitFor { estado(dev) == "devuelta" })
        assertTrue(status(), status().startsWith("Cancelación de la transacción $ref"))

        val reimp = pushed("ACT-3003", "reimpresion", "referencia" to ref)
        // A reprint on this device ends the session as "fallida", with the unsupported message as
        // the status.
        assertTrue(transactionEnded() && host.waitFor { estado(reimp) == "fallida" })
        assertEquals("Reimpresión no soportada en dispositivo", status())
    }

    @Test
    fun pinCardEndsAtThePinPadsCallerCheck() {
        // A chip card with PIN "4321" goes through the pushed pago; the transaction ends cancelled
        // and the session is reported failed.
        qpos.reader.present(Card("icc", listOf(CardApp("VISA CREDITO", visa)), pin = "4321"))
        val pago = pushedAfterStart()
        assertTrue(transactionEnded())
        assertTrue(status(), status().startsWith("Operación Cancelada"))
        assertTrue(host.waitFor { estado(pago) == "fallida" })
    }

    @Test
    fun busyTerminalCancelAndUnknownPushes() {
        startConfigured("ACT-3003")
        assertTrue(host.waitFor { host.visible("btn_buscar") })
        // A push of unknown type "otra" opens no transaction screen.
        host.push(mapOf("id_sesion" to "S-0", "tipo_sesion" to "otra"))
        assertFalse(host.actual is ActivityIntencionTransaccion)
        // no card yet: the reader waits while another push arrives
        val first = pushed("ACT-3003", "pago", "id_c" to "C-502", "monto" to 50, "grat" to 0)
        assertTrue(host.waitFor { host.actual is ActivityIntencionTransaccion && host.visible("btn_cancelar") })
        // A second pago arrives while the first waits for a card. It fails with the busy message,
        // and the first stays on screen until cancel, which reports it failed and returns to
        // MainActivity.
        val second = pushed("ACT-3003", "pago", "id_c" to "C-502", "monto" to 60, "grat" to 0)
        assertTrue(host.waitFor { estado(second) == "fallida" })
        assertEquals("El dispositivo se encuentra ocupado", server.sesion(second)!!.get("msg_error").asString)
        host.click("btn_cancelar")
        assertTrue(host.waitFor { estado(first) == "fallida" && host.actual is MainActivity })
        assertEquals("Operación cancelada", server.sesion(first)!!.get("msg_error").asString)
    }

    private fun pushedAfterStart(): String {
        startConfigured("ACT-3003")
        assertTrue(host.waitFor { host.visible("btn_buscar") })
        return pushed("ACT-3003", "pago", "id_c" to "C-501", "monto" to 300, "grat" to 0)
    }
}
