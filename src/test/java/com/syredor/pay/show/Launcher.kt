package com.syredor.pay.show

import android.content.Context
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
import toph.TophServer

/**
 * Not a test (surefire's includes don't match the name): the program's start under Robolectric.
 * LauncherMain starts the Toph and getnet stand-ins on loopback, then this class starts
 * MainActivity as the launcher would and plays the person's steps (launcher.steps, one per line):
 *   grant | deny                the next permission request
 *   type <view id> <text>       text into a view
 *   click <view id>             a click on a view
 *   wait <seconds>              let the app work
 * After each step it prints the screen (views with ids and texts) and draws it to run/screens/.
 * The device's storage (shared preferences) and granted permissions are kept in run/device between starts.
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
        val host = Host()
        val prefs = File(host.app.dataDir, "shared_prefs")
        val kept = File(run, "device/shared_prefs")
        if (kept.isDirectory) kept.copyRecursively(prefs, overwrite = true)
        val granted = File(run, "device/permissions")
        if (granted.exists()) shadowOf(host.app).grantPermissions(*granted.readLines().toTypedArray())
        val keep = {
            kept.deleteRecursively(); prefs.copyRecursively(kept, overwrite = true)
            val all = host.app.packageManager.getPackageInfo(host.app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
            granted.writeText(all!!.filter { host.app.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }.joinToString("\n"))
        }
        host.app.getSharedPreferences(Toph.nom_arch_config, Context.MODE_PRIVATE).edit()
            .putString(Configurar.KEY_SERVICIO_CNF, System.getProperty("launcher.servicio_cnf")).commit()
        host.app.getSharedPreferences(RentetorEndpoints.PREFS, Context.MODE_PRIVATE).edit()
            .putString(RentetorEndpoints.KEY_URL, System.getProperty("launcher.rentetor")).commit()
        AndroidKeyStoreStandIn.install(File(run, "device/keystore"))
        screens.deleteRecursively(); screens.mkdirs()

        host.start(MainActivity::class.java)
        host.settle(2000)
        show(host, "start")
        for (step in System.getProperty("launcher.steps", "").lines().map { it.trim() }.filter { it.isNotEmpty() }) {
            val parts = step.split(Regex("\\s+"), limit = 3)
            when (parts[0]) {
                "grant", "deny" -> println(">>> ${parts[0]} ${host.answerPermission(parts[0] == "grant")}")
                "type" -> host.type(parts[1], parts.getOrElse(2) { "" })
                "click" -> host.click(parts[1])
                "wait" -> host.settle((parts[1].toDouble() * 1000).toLong())
                else -> error("unknown step: $step")
            }
            host.settle(2000)
            show(host, step)
            keep()
        }
        keep()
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
        val run = File(System.getProperty("launcher.dir", "run"))
        val steps = if (args.size == 2 && args[0] == "-f") File(args[1]).readText() else args.joinToString("\n")
        System.setProperty("launcher.steps", steps)
        val server = TophServer(puerto = Integer.getInteger("toph.port", 8765), estado = File(run, "toph-state.json")).start()
        System.setProperty("launcher.servicio_cnf", server.servicioConfiguracion())
        println("Toph stand-in on ${server.url()} (activation codes in stubs/toph/toph-data.json)")
        val getnet = GetnetServer(puerto = Integer.getInteger("getnet.port", 8766), estado = File(run, "getnet-state.json")).start()
        System.setProperty(ApiClient.SERVERS_PROPERTY, getnet.url())
        System.setProperty(ApiClient.KEY_PROPERTY, getnet.publicKeyHex)
        val rentetor = RentetorServer(puerto = Integer.getInteger("rentetor.port", 8767), estado = File(run, "rentetor-state.json")).start()
        System.setProperty("launcher.rentetor", rentetor.url())
        println("Rentetor back-end stand-in on ${rentetor.url()} (user tokens and cards in stubs/rentetor/rentetor-data.json)")
        val result = JUnitCore.runClasses(Launcher::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        server.stop()
        getnet.stop()
        rentetor.stop()
        // Robolectric leaves non-daemon threads behind: without exit the JVM never ends
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
