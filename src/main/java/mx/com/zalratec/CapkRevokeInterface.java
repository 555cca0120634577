/*
 * Binder interface with no methods of its own. asInterface returns an in-process implementation
 * registered under its descriptor, or else a Proxy that only holds the remote binder and returns
 * it from asBinder.
 */
package mx.com.zalratec;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface CapkRevokeInterface extends IInterface {
    abstract class Stub extends Binder implements CapkRevokeInterface {
        public static CapkRevokeInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("jalrarix.sdk4.emv.ICAPKRevokeInterface");
            if (localInterface != null && (localInterface instanceof CapkRevokeInterface)) {
                return (CapkRevokeInterface) localInterface;
            }
            // Any non-null binder without a matching local interface is wrapped, so a non-null
            // binder always gives a non-null result.
            return new Proxy(binder);
        }

        public static class Proxy implements CapkRevokeInterface {
            public IBinder remote;

            public Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
