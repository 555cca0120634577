package com.syredor.pay.show

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import im30.Im30Terminal
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidkeystore.AndroidKeyStoreStandIn
import com.rentetor.bil_lib.models.services.RentetorEndpoints
import com.syredor.pay.Configurar
import com.syredor.pay.Host
import com.syredor.pay.MainActivity
import com.syredor.pay.Toph
import java.io.File
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import getnet.GetnetServer
import mx.com.fennovo.ApiClient
import rentetor.RentetorServer
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.rentetor.bil_lib.pairQpos
import com.syredor.pay.SmartHost
import mx.com.quavito.smartpos.SmartPos
import mx.com.quavito.smartpos.Store
import mx.com.quavito.smartpos.Card as SmartCard
import qpos.Card as QposCard
import qpos.CardApp
import qpos.QposReader
import org.robolectric.shadows.ShadowDialog
import toph.TophServer

/**
 * Not a test (surefire's includes don't match the name): the program's start under Robolectric.
 * It starts the stand-in servers on loopback and installs the device's stand-ins (the Netpay
 * payment app, the paired Bluetooth reader), then starts MainActivity as the launcher would and
 * plays the person's steps (launcher.steps, one per line):
 *   grant | deny                the next permission request
 *   type <view id> <text>       text into a view
 *   click <view id> [<n>]       a click on a view (the nth with that id: list rows)
 *   card <pan> [<pin>]          a card held to the terminal's readers
 *   push pago <id_c> <monto> <grat> | push devolucion <referencia> | push reimpresion <referencia>
 *                               a session ordered from the back office's panel, pushed to the app
 *   wait <seconds>              let the app work
 * After each step it prints the screen (views with ids and texts) and draws it to run/screens/.
 * The device's storage (shared preferences, the Netpay payment app's journal) and granted permissions are kept in run/device between starts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {
    private val run = File(System.getProperty("launcher.dir", "run"))
    private val screens = File(run, "screens")
    private var shot = 0
    private var toasts = 0

    @Test
    fun start() {
        val toph = TophServer(puerto = Integer.getInteger("toph.port", 8765), estado = File(run, "toph-state.json")).start()
        println("Toph stand-in on ${toph.url()} (activation codes in stubs/toph/toph-data.json)")
        val getnet = GetnetServer(puerto = Integer.getInteger("getnet.port", 8766), estado = File(run, "getnet-state.json")).start()
        System.setProperty(ApiClient.SERVERS_PROPERTY, getnet.url())
        System.setProperty(ApiClient.KEY_PROPERTY, getnet.publicKeyHex)
        val rentetor = RentetorServer(puerto = Integer.getInteger("rentetor.port", 8767), estado = File(run, "rentetor-state.json")).start()
        println("Rentetor back-end stand-in on ${rentetor.url()} (user tokens and cards in stubs/rentetor/rentetor-data.json)")
        try { start(toph, rentetor) } finally { toph.stop(); getnet.stop(); rentetor.stop() }
    }

    private fun start(toph: TophServer, rentetor: RentetorServer) {
        val host = Host()
        val prefs = File(host.app.dataDir, "shared_prefs")
        val kept = File(run, "device/shared_prefs")
        if (kept.isDirectory) kept.copyRecursively(prefs, overwrite = true)
        val granted = File(run, "device/permissions")
        if (granted.exists()) shadowOf(host.app).grantPermissions(*granted.readLines().toTypedArray())
        // the Netpay payment app's journal and batch, kept as its own storage would keep them
        val smart = File(run, "device/smartpos.json")
        val keep = {
            kept.deleteRecursively(); prefs.copyRecursively(kept, overwrite = true)
            smart.writeText(JsonObject().apply {
                add("journal", JsonArray().apply { SmartPos.journal.forEach(::add) }); addProperty("batch", SmartPos.batch)
            }.toString())
            val all = host.app.packageManager.getPackageInfo(host.app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
            granted.writeText(all!!.filter { host.app.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }.joinToString("\n"))
        }
        host.app.getSharedPreferences(Toph.nom_arch_config, Context.MODE_PRIVATE).edit()
            .putString(Configurar.KEY_SERVICIO_CNF, toph.servicioConfiguracion()).commit()
        host.app.getSharedPreferences(RentetorEndpoints.PREFS, Context.MODE_PRIVATE).edit()
            .putString(RentetorEndpoints.KEY_URL, rentetor.url()).commit()
        AndroidKeyStoreStandIn.install(File(run, "device/keystore"))
        // the battery state that the getnet sessions read, as the system keeps it
        host.app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100))
        SmartHost.install()
        host.deviceApps += SmartHost::answer
        if (smart.exists()) JsonParser.parseString(smart.readText()).asJsonObject.let { j ->
            j.getAsJsonArray("journal").forEach { SmartPos.journal += it.asJsonObject }; SmartPos.batch = j["batch"].asInt
        }
        SmartPos.store = Store("4711", "Cocina del Centro", "Reforma 100", "CDMX", "7654321", "T001")
        val qpos = QposReader()
        var paired = false
        // the reader is paired once the app may use Bluetooth
        val pair = { if (!paired && host.app.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) { pairQpos(host.app, qpos); paired = true } }
        pair()
        screens.deleteRecursively(); screens.mkdirs()

        host.start(MainActivity::class.java)
        host.settle(2000)
        show(host, "start")
        for (step in System.getProperty("launcher.steps", "").lines().map { it.trim() }.filter { it.isNotEmpty() }) {
            val parts = step.split(Regex("\\s+"), limit = 3)
            when (parts[0]) {
                "grant", "deny" -> println(">>> ${parts[0]} ${host.answerPermission(parts[0] == "grant")}")
                "type" -> host.type(parts[1], parts.getOrElse(2) { "" })
                "click" -> host.click(parts[1], parts.getOrNull(2)?.toInt() ?: 0)
                "card" -> {
                    val (pan, pin) = parts[1] to parts.getOrNull(2)
                    SmartPos.card = SmartCard(pan, "C", "TARJETAHABIENTE", "BANCO", 10000.0, "3012")
                    qpos.reader.present(QposCard(if (pin != null) "icc" else "nfc", listOf(CardApp("VISA", pan)), pin = pin))
                    Im30Terminal.present(Im30Terminal.Card("05", pan, "TARJETAHABIENTE", "${pan}D22122011143804400000",
                        mapOf("84" to "A0000000031010", "5F24" to "221231", "82" to "1C00", "9F34" to "1E0300"), pin = pin != null))
                }
                "push" -> {
                    val a = step.split(Regex("\\s+"))
                    val codigo = toph.terminalDeToken(Toph(host.app).config.tkn) ?: error("the terminal is not activated")
                    val datos = JsonObject().apply {
                        if (a[1] == "pago") { addProperty("id_c", a[2]); addProperty("monto", a[3].toBigDecimal()); addProperty("grat", a[4].toBigDecimal()) }
                        else addProperty("referencia", a[2])
                    }
                    host.push(mapOf("id_sesion" to toph.nuevaSesion(codigo, a[1], datos), "tipo_sesion" to a[1]))
                }
                "wait" -> host.settle((parts[1].toDouble() * 1000).toLong())
                else -> error("unknown step: $step")
            }
            host.settle(2000)
            pair()
            show(host, step)
            keep()
        }
        keep()
        qpos.switchOff()
        host.finish()
    }

    private fun show(host: Host, step: String) {
        val activity = host.actual
        val root = activity.window.decorView
        println("=== after '$step': ${activity.javaClass.simpleName}, window ${root.width}x${root.height}")
        dump(root, 1)
        ShadowToast.shownToastCount().let { n ->
            if (n > toasts) println("  Toast \"${ShadowToast.getTextOfLatestToast()}\"")
            toasts = n
        }
        host.pendingPermission()?.let { println("  (permission dialog: $it)") }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { d -> println("  Dialog:"); dump(d.window!!.decorView, 2) }
        val png = File(screens, "%02d-%s.png".format(++shot, step.replace(Regex("[^A-Za-z0-9_-]+"), "_").take(40)))
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        png.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  screen drawn to $png")
    }

    private fun dump(v: View, depth: Int) {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id != View.NO_ID) runCatching { " #" + v.resources.getResourceEntryName(v.id) }.getOrDefault("") else ""
        val text = if (v is TextView && v.text.isNotEmpty()) " \"${v.text}\"" else ""
        val state = if (!v.isEnabled) " (disabled)" else ""
        println("  ".repeat(depth) + v.javaClass.simpleName + id + text + state)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }
}

object LauncherMain {
    @JvmStatic
    fun main(args: Array<String>) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false")
        val steps = if (args.size == 2 && args[0] == "-f") File(args[1]).readText() else args.joinToString("\n")
        System.setProperty("launcher.steps", steps)
        val result = JUnitCore.runClasses(Launcher::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        // Robolectric leaves non-daemon threads behind: without exit the JVM never ends
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
