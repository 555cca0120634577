// Stand-in part shared by the WPOS terminal's three services (stubs/jalrarix/sdk4/*/service): each
// is bound for its binder pool, which hands out the service's interfaces by code.
package jalrarix.sdk4

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import mx.com.zalratec.BinderPool
import mx.com.zalratec.IEmvBinderPool
import mx.com.zalratec.IBinderPool

open class PoolService(private val descriptor: String, private val binders: (Int) -> IBinder?) : Service() {
    override fun onBind(intent: Intent): IBinder = Pool()

    private inner class Pool : Binder(), BinderPool, IEmvBinderPool, IBinderPool {
        init { attachInterface(this, descriptor) }
        override fun asBinder() = this
        override fun getBinder(code: Int) = binders(code)
        override fun queryBinder(code: Int) = binders(code)
    }
}
