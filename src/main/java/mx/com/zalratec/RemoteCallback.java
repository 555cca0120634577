package mx.com.zalratec;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Marker type with no methods of its own beyond IInterface.
 */
public interface RemoteCallback extends IInterface {
    /** What the base service's AIDL stub calls for a received binder of this type. */
    final class Stub {
        public static RemoteCallback asInterface(IBinder binder) {
            return binder == null ? null : () -> binder;
        }
    }
}
