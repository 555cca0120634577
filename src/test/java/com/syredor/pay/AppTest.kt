package com.syredor.pay

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import toph.TophServer

/** The app as its tests run it: the Toph stand-in on loopback, the host, the activation setting. */
abstract class AppTest {
    protected lateinit var server: TophServer
    protected lateinit var host: Host

    @Before
    fun startServerAndHost() {
        server = TophServer().start()
        host = Host()
        host.app.getSharedPreferences(Toph.nom_arch_config, Context.MODE_PRIVATE).edit()
            .putString(Configurar.KEY_SERVICIO_CNF, server.servicioConfiguracion()).commit()
    }

    @After
    fun stopServerAndHost() {
        host.finish()
        server.stop()
    }

    protected fun grantAll() {
        while (host.pendingPermission() != null) host.answerPermission(true)
    }

    /** Activates the terminal the way Configurar does, through Toph.configurar. */
    protected fun activate(code: String) {
        var done = false
        Toph(host.app).configurar(host.app, server.url() + "/cnf", "activar", code, 1) { done = true }
        assertTrue(host.waitFor { done })
    }

    /** The transaction screen ended in its success or error screen. */
    protected fun transactionEnded() =
        host.waitFor(20_000) { host.actual is ActivityIntencionTransaccion && ActivityIntencionTransaccion.actividad?.en_proceso == false }

    /** From the start on terminal [code]: search, then open the account in list row [row]. */
    protected fun openAccount(code: String, row: Int) {
        startConfigured(code)
        assertTrue(host.waitFor { host.visible("btn_buscar") })
        host.click("btn_buscar")
        assertTrue(host.waitFor { host.actual is ActivityBuscadorCuentas && host.visible("rv_cuentas") })
        val rv = host.view("rv_cuentas") as RecyclerView
        rv.measure(0, 0); rv.layout(0, 0, 480, 2000)
        rv.getChildAt(row).performClick()
        assertTrue(host.waitFor { host.actual is ActivityVerCuenta && host.visible("contenedor_info_cuenta") })
    }

    /** A session ordered from the panel for terminal [code], pushed to the app; gives its id. */
    protected fun pushed(code: String, tipo: String, vararg datos: Pair<String, Any>): String {
        val id = server.nuevaSesion(code, tipo, JsonObject().apply { datos.forEach { (k, v) -> add(k, Gson().toJsonTree(v)) } })
        host.push(mapOf("id_sesion" to id, "tipo_sesion" to tipo))
        return id
    }

    protected fun estado(idSesion: String): String? = server.sesion(idSesion)?.get("estado")?.asString

    /** Starts the app on a terminal activated with [code], all permissions granted. */
    protected fun startConfigured(code: String) {
        activate(code)
        host.start(MainActivity::class.java)
        grantAll()
    }
}
