/*
 * An IInterface type that declares no methods of its own.
 */
package mx.com.zalratec;

import android.os.IInterface;

public interface IReaderService extends IInterface {

}
