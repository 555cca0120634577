/*
 * Client side of a Binder interface with one call, getBinder, which asks the remote end for
 * another IBinder chosen by an int. Stub.asInterface returns the in-process object when there is
 * one and otherwise wraps the binder in Proxy, which marshals the call. The descriptor string is
 * both the key for the local lookup and the token written before each call, so it must match on
 * both sides.
 */
package mx.com.zalratec;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BinderPool extends IInterface {
    IBinder getBinder(int paramInt) throws RemoteException;

    public static abstract class Stub extends Binder implements BinderPool {
        public static BinderPool asInterface(IBinder paramIBinder) {
            if (paramIBinder == null)
                return null;
            // queryLocalInterface finds an object only when the service lives in this process,
            // which lets calls skip marshalling.
            IInterface localIInterface = paramIBinder.queryLocalInterface("jalrarix.sdk4.base.IBinderPool");
            if ((localIInterface != null) && ((localIInterface instanceof BinderPool)))
                return (BinderPool) localIInterface;
            return new Proxy(paramIBinder);
        }

        public static BinderPool getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        public static class Proxy implements BinderPool {
            public static BinderPool defaultImpl;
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
                    localParcel1.writeInterfaceToken("jalrarix.sdk4.base.IBinderPool");
                    localParcel1.writeInt(paramInt);
                    // A false return means the remote end did not handle code 1; only then, and
                    // only if a default implementation is registered, is the call handed to it.
                    if ((!this.remote.transact(1, localParcel1, localParcel2, 0)) && (BinderPool.Stub.getDefaultImpl() != null)) {
                        IBinder localIBinder2 = BinderPool.Stub.getDefaultImpl().getBinder(paramInt);
                        return localIBinder2;
                    }
                    // Rethrows any exception the service wrote into the reply before the binder is
                    // read.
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
