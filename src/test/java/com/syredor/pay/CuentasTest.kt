package com.syredor.pay

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import toph.TophServer

/** Open accounts, payment backup and re-send, session failure report. */
@RunWith(RobolectricTestRunner::class)
class CuentasTest : AppTest() {

    /**
     * Laying the list out at a fixed 480x2000 creates its rows as children without a real screen.
     * Each row becomes name|table|time|amount|alias in that order, so the expected strings in the
     * tests follow it.
     */
    private fun rows(): List<String> {
        val rv = host.view("rv_cuentas") as RecyclerView
        rv.measure(0, 0); rv.layout(0, 0, 480, 2000)
        return (0 until rv.childCount).map { i ->
            val h = rv.getChildViewHolder(rv.getChildAt(i)) as AdaptadorCuentas.FilaCuenta
            with(h.binding) { listOf(tvNomC, tvMesa, tvFecha, tvMonto, tvAliasUsu).joinToString("|") { it.text } }
        }
    }

    @Test
    fun searchButtonListsTheBranchsOpenAccounts() {
        startConfigured("ACT-1001")
        assertTrue(host.waitFor { host.visible("btn_buscar") })
        host.click("btn_buscar")
        assertTrue(host.waitFor { host.actual is ActivityBuscadorCuentas && host.visible("rv_cuentas") })
        assertFalse(host.visible("progressb_1"))
        // The rows keep the order in which the server gave them, which here is not by time: 12:15
        // comes last.
        assertEquals(listOf("Mesa de Ana|Mesa 4|13:05|$1250.00|Luis", "Terraza|Mesa 9|13:40|$486.50|Marta",
            "Barra|Barra 2|12:15|$210.00|Luis"), rows())
    }

    @Test
    fun listErrorShowsAToastAndKeepsTheSpinner() {
        startConfigured("ACT-1001")
        assertTrue(host.waitFor { host.visible("btn_buscar") })
        // The server is stopped after the start's sync, so only the search request fails. That
        // gives the network-error toast; the spinner then stays and the list is never shown.
        server.stop()
        host.click("btn_buscar")
        assertTrue(host.waitFor { ShadowToast.getTextOfLatestToast() == "Error en la red, verifique su conexión" })
        assertTrue(host.visible("progressb_1"))
        assertFalse(host.visible("rv_cuentas"))
    }

    /**
     * One backup record as guardar_transaccion takes it: a payment of [monto] to account [idC],
     * with a tip of 20, under reference [referencia].
     */
    private fun registro(referencia: String, idC: String, monto: String) = JsonObject().apply {
        addProperty("referencia", referencia); addProperty("clave_formapago_sat", "04"); addProperty("trans_js", "{}")
        addProperty("id_c", idC); addProperty("monto", BigDecimal(monto)); addProperty("grat", BigDecimal("20"))
        addProperty("id_tip_pag", 1); addProperty("metodo", TophServer.PAGO_CUENTA)
    }

    @Test
    fun recordsAreResentAtStartAndKeptUntilAccepted() {
        activate("ACT-1001")
        val toph = Toph(host.app)
        toph.guardar_transaccion(host.app, registro("R-1", "C-503", "210.00"))
        toph.guardar_transaccion(host.app, registro("R-2", "C-404", "10.00"))
        host.start(MainActivity::class.java)
        grantAll()
        val respaldo = host.app.getSharedPreferences(Toph.NOM_ARCH_RESPALDO_TRANSACCIONES, Context.MODE_PRIVATE)
        // One entry left means the start re-sent both records and removed only the accepted one.
        // The keys are the reference in JSON form, quotes included.
        assertTrue(host.waitFor { respaldo.all.size == 1 })
        assertEquals(BigDecimal("210.00"), server.pagadoCuenta("C-503"))
        // the record for an account the server does not know got an error reply: kept for the next start
        assertEquals(setOf("\"R-2\""), respaldo.all.keys)
        assertNull(server.pago("R-2"))
    }

    @Test
    fun failedSessionIsReportedUnlessThereIsNoSessionId() {
        startConfigured("ACT-1001")
        // The first two calls lack a session id or a Toph. Only the third reaches the server, and
        // the count of SESION_FALLIDA messages, 1, checks that the other two sent nothing.
        TipoSesion.pago.fallido(MainActivity.toph, null, "sin sesión")
        TipoSesion.pago.fallido(null, "S-9001", "sin toph")
        TipoSesion.pago.fallido(MainActivity.toph, "S-9001", "Operación cancelada")
        assertTrue(host.waitFor { server.sesion("S-9001") != null })
        assertEquals("fallida", server.sesion("S-9001")!!.get("estado").asString)
        assertEquals("Operación cancelada", server.sesion("S-9001")!!.get("msg_error").asString)
        assertEquals(1, server.recibidas.count { it == TophServer.SESION_FALLIDA })
    }
}
