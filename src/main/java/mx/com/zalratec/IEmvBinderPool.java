/*
 * Binder client for a pool service whose one call, getBinder, returns an IBinder chosen by an
 * integer code. Stub.asInterface returns the in-process implementation when queryLocalInterface
 * finds one under this descriptor, and otherwise a Proxy that sends the request over the binder.
 * The descriptor differs from the one in BinderPool, so a local object registered under one is not
 * found by the other's lookup.
 */
package mx.com.zalratec;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IEmvBinderPool extends IInterface {
    IBinder getBinder(int paramInt) throws RemoteException;

    public static abstract class Stub extends Binder implements IEmvBinderPool {
        public static IEmvBinderPool asInterface(IBinder paramIBinder) {
            if (paramIBinder == null)
                return null;
            IInterface localIInterface = paramIBinder.queryLocalInterface("jalrarix.sdk4.emv.IBinderPool");
            if ((localIInterface != null) && ((localIInterface instanceof IEmvBinderPool)))
                return (IEmvBinderPool) localIInterface;
            return new Proxy(paramIBinder);
        }

        public static IEmvBinderPool getDefaultImpl() {
            return IEmvBinderPool.Stub.Proxy.defaultImpl;
        }

        public static class Proxy implements IEmvBinderPool {
            public static IEmvBinderPool defaultImpl;
            public IBinder remote;

            public Proxy(IBinder paramIBinder) {
                this.remote = paramIBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public IBinder getBinder(int paramInt) throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken("jalrarix.sdk4.emv.IBinderPool");
                    localParcel1.writeInt(paramInt);
                    // A false return means transaction code 1 went unhandled; the call then falls
                    // back to a registered default implementation, if there is one.
                    if ((!this.remote.transact(1, localParcel1, localParcel2, 0)) && (IEmvBinderPool.Stub.getDefaultImpl() != null)) {
                        IBinder localIBinder2 = IEmvBinderPool.Stub.getDefaultImpl().getBinder(paramInt);
                        return localIBinder2;
                    }
                    // Must run before readStrongBinder, because it throws any exception the remote
                    // side recorded in the reply.
                    localParcel2.readException();
                    IBinder localIBinder1 = localParcel2.readStrongBinder();
                    return localIBinder1;
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }
        }
    }
}
