package com.syredor.pay

import android.Manifest
import android.app.Activity
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.messaging.FirebaseMessagingService
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The host's part under Robolectric, for the tests and the launcher: the install (normal
 * permissions granted, an ANDROID_ID), the person answering permission requests, and the system
 * starting the activities that the app asks for.
 */
class Host {
    companion object {
        const val EXTRA_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
        const val EXTRA_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS"
    }

    val app = RuntimeEnvironment.getApplication()
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    val actual: Activity get() = controllers.last().get()

    init {
        shadowOf(app).grantPermissions(
            Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): Host = apply {
        controllers += Robolectric.buildActivity(cls, intent).setup()
        settle()
    }

    /** The system's permission dialog that the current activity opened last, not answered yet. */
    private var permissionRequest: Intent? = null

    /** Answers the permission dialog as the person would; gives the permissions it asked for. */
    fun answerPermission(grant: Boolean): String {
        val req = permissionRequest ?: error("no permission was requested")
        permissionRequest = null
        val names = req.getStringArrayExtra(EXTRA_NAMES)!!
        if (grant) shadowOf(app).grantPermissions(*names)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        val data = Intent().putExtra(EXTRA_NAMES, names).putExtra(EXTRA_RESULTS, IntArray(names.size) { result })
        shadowOf(actual).receiveResult(req, Activity.RESULT_OK, data)
        settle()
        return names.joinToString()
    }

    fun pendingPermission(): String? = permissionRequest?.getStringArrayExtra(EXTRA_NAMES)?.joinToString()

    fun dialogShowing(): Boolean = ShadowDialog.getLatestDialog()?.isShowing == true

    /** What the person sees: a dialog in front, else the current activity. */
    private fun screens(): List<View> =
        listOfNotNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView, actual.window.decorView)

    /** An id of the app, or of the framework as "android:name" (a dialog's buttons: android:button1 to 3). */
    private fun idOf(idName: String) =
        if (idName.startsWith("android:")) app.resources.getIdentifier(idName.removePrefix("android:"), "id", "android")
        else app.resources.getIdentifier(idName, "id", app.packageName)

    fun view(idName: String): View =
        screens().firstNotNullOfOrNull { it.findViewById<View>(idOf(idName)) } ?: error("no view #$idName on ${actual.javaClass.simpleName}")

    fun text(idName: String): String = (view(idName) as TextView).text.toString()
    fun visible(idName: String): Boolean = view(idName).isShown

    fun type(idName: String, text: String) = apply { (view(idName) as TextView).text = text; settle() }
    /**
     * A tap on the [n]th view with that id (a list's rows repeat their ids): as a touch does, it
     * goes to the view or, when that view takes no clicks, to the nearest parent that does.
     */
    fun click(idName: String, n: Int = 0) = apply {
        val id = idOf(idName)
        val all = mutableListOf<View>()
        fun walk(v: View) { if (v.id == id && v.isShown) all += v; if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        screens().firstOrNull { walk(it); all.isNotEmpty() }
        var v: View? = all.getOrNull(n) ?: error("no view #$idName ($n) on ${actual.javaClass.simpleName}")
        while (v != null && !v.isClickable) v = v.parent as? View
        (v ?: all[n]).performClick()
        settle()
    }

    /** Delivers a push with [data] to the app's messaging service, as FCM's host does. */
    fun push(data: Map<String, String>) = apply {
        val intent = Intent(FirebaseMessagingService.ACTION).setPackage(app.packageName)
        data.forEach { (k, v) -> intent.putExtra(k, v) }
        val info = app.packageManager.resolveService(intent, 0) ?: error("no messaging service")
        Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service::class.java), intent)
            .create().startCommand(0, 1).destroy()
        settle()
    }

    /** Runs the main looper until cond holds (network replies arrive on other threads). */
    fun waitFor(timeoutMs: Long = 10_000, cond: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            follow()
            if (cond()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** Lets pending work run for a moment, starting what the app asked the system to start. */
    fun settle(ms: Long = 400) {
        waitFor(ms) { false }
    }

    /** Apps of the device that answer implicit intents started for a result (see SmartHost). */
    val deviceApps = mutableListOf<(caller: Activity, intent: Intent) -> Boolean>()

    /** Activity started for a result -> (who asked, what it was started with). */
    private val callers = mutableMapOf<Activity, Pair<Activity, Intent>>()

    /**
     * Starts each activity that the app asked for, as the system would: one started for a result
     * knows its caller, and its result goes back to that caller when it finishes.
     */
    private fun follow() {
        while (true) {
            returnResults()
            val intent = shadowOf(app).nextStartedActivity ?: return
            val caller = controllers.lastOrNull()?.get()
            val forResult = caller?.let { shadowOf(it).peekNextStartedActivityForResult() }?.takeIf { it.intent.filterEquals(intent) }
            if (forResult != null) shadowOf(caller).nextStartedActivityForResult
            // a permission request goes to the system's dialog: answerPermission plays it
            if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) { permissionRequest = intent; continue }
            val component = intent.component
            if (component == null) {
                if (caller != null && forResult != null) deviceApps.firstOrNull { it(caller, intent) }
                continue
            }
            val cls = Class.forName(component.className).asSubclass(Activity::class.java)
            if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
                controllers.forEach { it.pause().stop().destroy() }
                controllers.clear()
            }
            controllers.removeAll { c -> c.get().isFinishing.also { if (it) c.pause().stop().destroy() } }
            controllers.lastOrNull()?.pause()?.stop()
            val started = Robolectric.buildActivity(cls, intent)
            if (forResult != null) {
                shadowOf(started.get()).setCallingActivity(caller!!.componentName)
                callers[started.get()] = caller to intent
            }
            controllers += started.setup()
        }
    }

    /** Hands the result of each finished activity that was started for one to its caller. */
    private fun returnResults() {
        for (c in controllers.toList()) {
            val a = c.get()
            if (!a.isFinishing) continue
            val (caller, intent) = callers.remove(a) ?: continue
            controllers.remove(c)
            c.pause().stop().destroy()
            controllers.firstOrNull { it.get() === caller }?.let { cc ->
                controllers.remove(cc); controllers += cc
                cc.restart()
                shadowOf(caller).receiveResult(intent, shadowOf(a).resultCode, shadowOf(a).resultIntent)
                cc.resume()
            }
        }
    }

    fun finish() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        controllers.clear()
    }
}
