package com.syredor.pay

import android.Manifest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {
    @Test
    fun asksEachMissingPermissionThenOpensConfigurar() {
        host.start(MainActivity::class.java)
        // Denying the first request, fine location, stops the sequence and shows the alert naming
        // that permission.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, host.answerPermission(false))
        assertTrue(host.visible("contenedor_alerta_permiso"))
        assertEquals("Permiso android.permission.ACCESS_FINE_LOCATION requerido", host.text("txtv_alerta_permiso"))

        // Retry hides the alert and asks again from the first permission. The loop grants each one
        // in turn, and the four come in this order before Configurar opens.
        host.click("btn_reintentar")
        assertFalse(host.visible("contenedor_alerta_permiso"))
        val asked = mutableListOf<String>()
        while (host.pendingPermission() != null) asked += host.answerPermission(true)
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.POST_NOTIFICATIONS), asked)
        assertTrue(host.actual is Configurar)
    }

    @Test
    fun activationCodeConfiguresTheTerminalAndStartsAgain() {
        host.start(MainActivity::class.java)
        grantAll()
        host.type("input_codigo", "ACT-1001").click("btn_aceptar")
        assertTrue(host.waitFor { host.actual is MainActivity })
        val config = MainActivity.toph!!.config
        assertTrue(config.configurado)
        assertEquals(server.url(), config.host)
        assertEquals(101, config.id_disp)
        // kept: a new Toph reads the saved configuration
        assertTrue(Toph(host.app).config.configurado)
    }

    @Test
    fun refusedCodeShowsTheServersMessage() {
        host.start(MainActivity::class.java)
        grantAll()
        host.type("input_codigo", "NO-EXISTE").click("btn_aceptar")
        // A refused code keeps Configurar showing the server's message and saves no configuration.
        assertTrue(host.waitFor { host.text("txtv_info") == "Código de activación no válido" })
        assertTrue(host.actual is Configurar)
        assertFalse(Toph(host.app).config.configurado)
    }

    @Test
    fun configuredTerminalSyncsAndShowsTheSearchButton() {
        startConfigured("ACT-1001")
        assertTrue(host.waitFor { host.visible("btn_buscar") })
        // The info line joins the names that came back from the sync with "●".
        assertEquals("Restaurante Centro ● Sucursal Reforma (12) ● Caja 1", host.text("txtv_info"))
        val info = server.infoTerminal(101)!!
        var token = ""
        // The sync sent the messaging token and the OS name to the server's record for terminal
        // 101. The looper is settled so the token listener runs before the comparison.
        com.google.firebase.messaging.FirebaseMessaging.getInstance().token.addOnSuccessListener { token = it }
        host.settle(100)
        assertEquals(token, info.get("tkn_fcm").asString)
        assertTrue(info.get("so_nombre").asString.startsWith("Android "))
    }

    @Test
    fun serverErrorShowsTheAlertAndNoSearchButton() {
        // ACT-2002 activates, but its sync fails. The server's message goes to the alert, and the
        // search button stays hidden.
        startConfigured("ACT-2002")
        assertTrue(host.waitFor { host.visible("contenedor_alerta_permiso") })
        assertEquals("La terminal no tiene identidad asignada", host.text("txtv_alerta_permiso"))
        assertFalse(host.visible("btn_buscar"))
    }
}
