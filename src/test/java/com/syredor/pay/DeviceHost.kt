package com.syredor.pay

import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import p5.AlleVelService
import p5.JalteDexService
import p5.P5Terminal

/**
 * The host's part for the P5 terminal's devices under Robolectric, for the tests and the launcher:
 * a new terminal (stubs/p5) whose device service and allevel service are installed and bound by the
 * intents that JalteDexSdk and AlleVelSdk send, and, on demand, its ActivityManager's LEDs.
 */
object DeviceHost {
    /** Returns the new terminal, to hand it cards, key presses and codes and to read what it keeps. */
    fun install(app: Application = RuntimeEnvironment.getApplication()): P5Terminal {
        P5Terminal.now = P5Terminal()
        bindable(app, "com.jaltedex.service", "com.jaltedex.aidl.service", JalteDexService::class.java)
        bindable(app, "com.allevel.service", "com.allevel.aidl.service", AlleVelService::class.java)
        return P5Terminal.now
    }

    /** Makes the terminal's LEDs the app's "activity" system service, as com.obnovia.ledmanager finds them. */
    fun installLeds(app: Application, terminal: P5Terminal) =
        shadowOf(app).setSystemService(Context.ACTIVITY_SERVICE, terminal.activityManager)

    private fun bindable(app: Application, pkg: String, action: String, cls: Class<out Service>) {
        val component = ComponentName(pkg, cls.name)
        val pm = shadowOf(app.packageManager)
        pm.addServiceIfNotPresent(component)
        pm.clearIntentFilterForService(component)
        pm.addIntentFilterForService(component, IntentFilter(action))
        val intent = Intent(action).setComponent(component)
        val binder = Robolectric.setupService(cls).onBind(intent)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, binder)
    }
}
