/*
 * Client side of a remote CAPK service reached over Binder. asInterface returns the local object
 * when one is registered in this process, and otherwise a Proxy. The Proxy sends each setter as
 * one transaction carrying the interface token and a single string, then reads back an int status.
 * getCapkBytes sends only the token and returns the byte array in the reply. When transact returns
 * false and a static default implementation is set, each Proxy call is answered by that
 * implementation instead.
 */
package mx.com.zalratec;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CapkInterface extends IInterface {
    int setCheckValue(String value) throws RemoteException;

    int setModulus(String value) throws RemoteException;

    int setKeyIndex(String value) throws RemoteException;

    int setHashAlgorithm(String value) throws RemoteException;

    byte[] getCapkBytes() throws RemoteException;

    int setExpiryDate(String value) throws RemoteException;

    int setExponent(String value) throws RemoteException;

    int setRid(String value) throws RemoteException;

    int setAlgorithm(String value) throws RemoteException;

    abstract class Stub extends Binder implements CapkInterface {
        public static CapkInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A binder is used directly only if it is registered in this process under this
            // descriptor and implements CapkInterface; any other binder is wrapped in a Proxy.
            IInterface localInterface = binder.queryLocalInterface("jalrarix.sdk4.emv.ICAPKInterface");
            if (localInterface != null && (localInterface instanceof CapkInterface)) {
                return (CapkInterface) localInterface;
            }
            return new Proxy(binder);
        }

        /**
         * Returns Proxy.sDefaultImpl, which stays null until it is assigned; while it is null,
         * failed transacts are not redirected.
         */
        public static CapkInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static class Proxy implements CapkInterface {
            /**
             * Shared by every Proxy instance; when transact returns false and this is set, it
             * answers the call instead of the remote side.
             */
            public static CapkInterface sDefaultImpl;
            public IBinder remote;

            /**
             * Keeps the binder for every later call; nothing is sent until a method runs.
             */
            public Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public int setRid(String value) throws RemoteException {
                // Parcels come from the pool and are recycled in finally on every path, including
                // the fallback return and a rethrown remote exception.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("jalrarix.sdk4.emv.ICAPKInterface");
                    data.writeString(value);
                    // The service must map code 4 to setRid. The setters use codes 4, 6, 8, 10,
                    // 13, 16, 18 and 20, and getCapkBytes uses 1, so these numbers must agree on
                    // both sides.
                    if (!this.remote.transact(4, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setRid(value);
                    }
                    // readException rethrows an exception that the service reported, so the int
                    // status is read only after a normal reply.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setAlgorithm(String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("jalrarix.sdk4.emv.ICAPKInterface");
                    data.writeString(value);
                    // Code 10 selects setAlgorithm; the marshalling is the same as in setRid.
                    if (!this.remote.transact(10, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setAlgorithm(value);
                    }
                    // The status int is returned unchanged; its meaning is set by the service.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setCheckValue(String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("jalrarix.sdk4.emv.ICAPKInterface");
                    data.writeString(value);
                    // Code 20 selects setCheckValue; a null value is written as a null string.
                    if (!this.remote.transact(20, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setCheckValue(value);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setExpiryDate(String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("jalrarix.sdk4.emv.ICAPKInterface");
                    data.writeString(value);
                    // Code 18 selects setExpiryDate.
                    if (!this.remote.transact(18, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setExpiryDate(value);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setExponent(String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("jalrarix.sdk4.emv.ICAPKInterface");
                    data.writeString(value);
                    // Code 16 selects setExponent.
                    if (!this.remote.transact(16, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setExponent(value);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setHashAlgorithm(String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("jalrarix.sdk4.emv.ICAPKInterface");
                    data.writeString(value);
                    // Code 8 selects setHashAlgorithm.
                    if (!this.remote.transact(8, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setHashAlgorithm(value);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setKeyIndex(String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("jalrarix.sdk4.emv.ICAPKInterface");
                    data.writeString(value);
                    // Code 6 selects setKeyIndex.
                    if (!this.remote.transact(6, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setKeyIndex(value);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setModulus(String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("jalrarix.sdk4.emv.ICAPKInterface");
                    data.writeString(value);
                    // Code 13 selects setModulus.
                    if (!this.remote.transact(13, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setModulus(value);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public byte[] getCapkBytes() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("jalrarix.sdk4.emv.ICAPKInterface");
                    // Code 1 carries only the interface token and no argument.
                    if (!this.remote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getCapkBytes();
                    }
                    reply.readException();
                    // createByteArray returns null when the service wrote a null array, so callers
                    // must allow for null as well as an empty array.
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder rather than the Proxy itself.
                return this.remote;
            }
        }
    }
}
