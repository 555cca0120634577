package mx.com.zalratec;

import android.os.IInterface;

/**
 * Marker binder interface with no calls of its own beyond asBinder.
 */
public interface PlainRemoteInterface extends IInterface
{
}
