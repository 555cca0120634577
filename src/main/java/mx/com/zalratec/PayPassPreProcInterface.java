/*
 * Marker binder interface with no methods of its own, which the EMV pool fetches at binder code 7.
 * asInterface returns null for a null binder. It returns the local object when the binder is in
 * this process and already implements this interface under its descriptor, and otherwise returns a
 * proxy that only wraps the binder.
 */
package mx.com.zalratec;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface PayPassPreProcInterface extends IInterface
{
  public static abstract class PayPassPreProcStub extends Binder
    implements PayPassPreProcInterface
  {
    public static PayPassPreProcInterface asInterface(IBinder binder)
    {
      if (binder == null)
      {
        return null;
      }
      IInterface localIInterface = binder.queryLocalInterface("jalrarix.sdk4.emv.IPayPassPreProcInterInfoInterface");
      if ((localIInterface != null) && ((localIInterface instanceof PayPassPreProcInterface))) {
        return (PayPassPreProcInterface)localIInterface;
      }
      return new PayPassPreProcProxy(binder);
    }

    /**
     * Holds the remote binder and exposes only asBinder, so no remote calls can be made through
     * this type.
     */
    public static class PayPassPreProcProxy
        implements PayPassPreProcInterface
    {
      public IBinder remote;

      public PayPassPreProcProxy(IBinder remote)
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
