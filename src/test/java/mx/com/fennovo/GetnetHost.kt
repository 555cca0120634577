package mx.com.fennovo

import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import getnet.GetnetServer
import mx.com.fenreren.mobile.mitmobilelibrary.storage.StorageDB
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The getnet library under a test: its servers' stand-in on loopback and a fresh process's singletons. */
object GetnetHost {
    /** The library's singletons keep the first context (as in a process); each test has a new application. */
    fun forgetSingletons() {
        for ((c, f) in listOf(StorageDB::class.java to "database", PreferencesManager::class.java to "instance"))
            c.getDeclaredField(f).apply { isAccessible = true }.set(null, null)
    }

    /** Also gives the device its battery state, the sticky broadcast that Android keeps and the sessions read. */
    fun start(): GetnetServer {
        forgetSingletons()
        RuntimeEnvironment.getApplication().sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100))
        return GetnetServer().start().also {
            System.setProperty(ApiClient.SERVERS_PROPERTY, it.url())
            System.setProperty(ApiClient.KEY_PROPERTY, it.publicKeyHex)
        }
    }

    fun stop(server: GetnetServer) {
        server.stop()
        System.clearProperty(ApiClient.SERVERS_PROPERTY)
        System.clearProperty(ApiClient.KEY_PROPERTY)
    }

    /** Starts a request and runs the main looper (where replies arrive) until its callback answers. */
    fun <T> await(start: ((T) -> Unit) -> Unit): T {
        val box = arrayOfNulls<Any>(1)
        var done = false
        start { box[0] = it; done = true }
        val end = System.currentTimeMillis() + 15_000
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("no answer", done)
        @Suppress("UNCHECKED_CAST") return box[0] as T
    }

    /** Runs the main looper (where replies arrive) until the condition holds, for at most 10 s. */
    fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("never came", condition())
    }

    /** Room refuses the main thread, as the library's sessions know: storage work runs on another. */
    fun <T> offMain(block: () -> T): T {
        val box = arrayOfNulls<Any>(1)
        Thread { box[0] = block() }.apply { start(); join() }
        @Suppress("UNCHECKED_CAST") return box[0] as T
    }
}
