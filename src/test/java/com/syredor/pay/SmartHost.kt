package com.syredor.pay

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import mx.com.quavito.sdk.utils.Constants
import mx.com.quavito.smartpos.SmartActivity
import mx.com.quavito.smartpos.SmartPos
import mx.com.quavito.smartpos.providers.SmartContentProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The host's part for the Netpay "Smart" payment app stand-in (stubs/mx/com/quavito/smartpos):
 * installs it on the device as another app, and plays the system when the app starts it for a result.
 */
object SmartHost {
    private val component = ComponentName(Constants.PACKAGE_NAME, SmartActivity::class.java.name)

    /** Installs the payment app (activity with its intent filters, content provider), fresh. */
    fun install() {
        SmartPos.reset()
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        pm.addActivityIfNotPresent(component)
        for (action in listOf(Constants.ACTION, Constants.ACTIONNFC))
            pm.addIntentFilterForActivity(component, IntentFilter(action).apply {
                addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("smart")
            })
        Robolectric.setupContentProvider(SmartContentProvider::class.java, SmartContentProvider.AUTHORITY)
    }

    /**
     * Runs each request that [caller] sent the payment app and hands its result back to the
     * caller's onActivityResult. Returns how many it answered.
     */
    fun answer(caller: Activity): Int {
        var answered = 0
        while (true) {
            val sent = shadowOf(caller).nextStartedActivityForResult ?: return answered
            if (answer(caller, sent.intent)) answered++
        }
    }

    /** Runs one request that [caller] sent; false when the intent is not for the payment app. */
    fun answer(caller: Activity, intent: Intent): Boolean {
        if (intent.action != Constants.ACTION && intent.action != Constants.ACTIONNFC) return false
        val smart = Robolectric.buildActivity(SmartActivity::class.java, Intent(intent).setComponent(component)).setup()
        shadowOf(caller).receiveResult(intent, shadowOf(smart.get()).resultCode, shadowOf(smart.get()).resultIntent)
        smart.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        return true
    }
}
