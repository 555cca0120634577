package com.syredor.pay

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import jalrarix.sdk4.Terminal
import jalrarix.sdk4.libbasebinder.BaseBinder
import mx.com.zalratec.EmvBinderPool
import mx.com.zalratec.KeyManagerBinderPool
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import jalrarix.sdk4.base.service.BinderPoolService as BaseService
import jalrarix.sdk4.emv.service.BinderPoolService as EmvService
import jalrarix.sdk4.keymanager.service.BinderPoolService as KeyService

/**
 * The host's part for the WPOS terminal under Robolectric (tests and the launcher): a fresh
 * process's SDK (no binding kept from an earlier run) on a terminal with no card, no keys, no AIDs
 * and paper in the printer, whose three services (base, EMV kernel, key manager) answer the intents
 * that BaseBinder, EmvBinderPool and KeyManagerBinderPool send. A binding connects at once, on the
 * binding thread.
 */
object Wpos {
    fun install(app: Application, services: Boolean = true) {
        Terminal.reset()
        EmvService.Kernel.run { deleteAllAids(); deleteAllCapks(); reset() }
        for (field in listOf("mBinderPool", "mInstance")) BaseBinder::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        EmvBinderPool.binderProxy = null
        KeyManagerBinderPool.binderProxy = null
        val shadow = shadowOf(app)
        shadow.setBindServiceCallsOnServiceConnectedDirectly(true)
        if (!services) return
        for (cls in listOf(BaseService::class.java, EmvService::class.java, KeyService::class.java)) {
            val pkg = cls.name.substringBefore(".service.")
            val intent = Intent("$pkg.service.BinderPoolService").setPackage(pkg)
            val binder = Robolectric.setupService(cls).onBind(intent)
            shadow.setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(pkg, cls.name), binder)
        }
    }
}
