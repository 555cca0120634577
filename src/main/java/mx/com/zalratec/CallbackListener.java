/*
 * Receives callbacks from another process over Binder: onTransact turns transaction 1 into an
 * onResult call, then sends back the result and the output arrays. The implementation fills those
 * arrays, so they act as out-parameters.
 */
package mx.com.zalratec;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CallbackListener extends IInterface {
    int onResult(int type, byte[] input, byte[] output, int[] outInts) throws RemoteException;

    public static abstract class Stub extends Binder implements CallbackListener {
        private static final String DESCRIPTOR = "jalrarix.sdk4.base.ICallbackListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The listener behind a binder of this process (what the services' AIDL stubs call). */
        public static CallbackListener asInterface(IBinder binder) {
            return binder == null ? null : (CallbackListener) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                // 1598968902 is the interface descriptor transaction
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Reads must follow the caller's write order: type, input bytes, output length, then
            // int-array length.
            data.enforceInterface(DESCRIPTOR);
            int type = data.readInt();
            byte[] input = data.createByteArray();
            int outputLength = data.readInt();
            // A negative length passes null instead of a buffer; e.g. 16 gives a zeroed 16-byte
            // array, while -1 gives null.
            byte[] output = outputLength < 0 ? null : new byte[outputLength];
            int outIntsLength = data.readInt();
            int[] outInts = outIntsLength < 0 ? null : new int[outIntsLength];
            int result = onResult(type, input, output, outInts);
            // The no-exception marker comes first so the caller's readException succeeds before it
            // reads the result, the bytes and the ints in that order.
            reply.writeNoException();
            reply.writeInt(result);
            reply.writeByteArray(output);
            reply.writeIntArray(outInts);
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
