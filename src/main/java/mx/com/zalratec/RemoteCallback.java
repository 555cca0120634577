package mx.com.zalratec;

import android.os.IInterface;

/**
 * Marker type with no methods of its own beyond IInterface.
 */
public interface RemoteCallback extends IInterface {}
