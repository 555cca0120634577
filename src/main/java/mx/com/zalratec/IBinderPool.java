/*
 * Entry point to a remote binder pool: queryBinder sends an int code in transaction 1 and returns
 * the binder the pool replies with. asInterface uses an in-process implementation when one is
 * registered under the descriptor, and otherwise a Proxy. The Proxy falls back to a static default
 * implementation when transact returns false and one is set.
 */
package mx.com.zalratec;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBinderPool extends IInterface {
    IBinder queryBinder(int code) throws RemoteException;

    abstract class Stub extends Binder implements IBinderPool {
        public static IBinderPool asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("jalrarix.sdk4.keymanager.IBinderPool");
            if (localInterface != null && (localInterface instanceof IBinderPool)) {
                return (IBinderPool) localInterface;
            }
            return new Proxy(binder);
        }

        public static IBinderPool getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static class Proxy implements IBinderPool {
            public static IBinderPool sDefaultImpl;
            public IBinder remote;

            public Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder queryBinder(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("jalrarix.sdk4.keymanager.IBinderPool");
                    data.writeInt(code);
                    // Transaction 1 is the only call; the requested code travels as its one int
                    // argument.
                    if (!this.remote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().queryBinder(code);
                    }
                    reply.readException();
                    // readStrongBinder yields null if the pool wrote no binder for that code.
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
