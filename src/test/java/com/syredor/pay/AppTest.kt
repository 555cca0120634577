package com.syredor.pay

import android.content.Context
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

    /** Starts the app on a terminal activated with [code], all permissions granted. */
    protected fun startConfigured(code: String) {
        activate(code)
        host.start(MainActivity::class.java)
        grantAll()
    }
}
