/*
 * Marker binder interface with no methods of its own, which the EMV pool fetches at binder code 8
 * for terminal configuration. asInterface returns null for a null binder and returns the local
 * implementation when the descriptor lookup finds one. Otherwise it wraps the binder in a proxy
 * whose only operation is returning that binder.
 */
package mx.com.zalratec;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface PayPassTermConfigInterface extends IInterface
{
  public static abstract class PayPassTermConfigStub extends Binder
    implements PayPassTermConfigInterface
  {
    public static PayPassTermConfigInterface asInterface(IBinder binder)
    {
      if (binder == null)
      {
        return null;
      }
      IInterface localIInterface = binder.queryLocalInterface("jalrarix.sdk4.emv.IPayPassTermConfigInterface");
      if ((localIInterface != null) && ((localIInterface instanceof PayPassTermConfigInterface))) {
        return (PayPassTermConfigInterface)localIInterface;
      }
      return new PayPassTermConfigProxy(binder);
    }

    /**
     * Keeps the binder handed to asInterface and returns it from asBinder. It declares no remote
     * calls.
     */
    public static class PayPassTermConfigProxy
        implements PayPassTermConfigInterface
    {
      public IBinder remote;

      public PayPassTermConfigProxy(IBinder remote)
      {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder()
      {
        return this.remote;
      }

    }
  }
}
