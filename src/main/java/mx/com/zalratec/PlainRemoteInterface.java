package mx.com.zalratec;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Marker binder interface with no calls of its own beyond asBinder.
 */
public interface PlainRemoteInterface extends IInterface
{
    /** What the base service's AIDL stub calls for a received binder of this type. */
    final class Stub {
        public static PlainRemoteInterface asInterface(IBinder binder) {
            return binder == null ? null : () -> binder;
        }
    }
}
