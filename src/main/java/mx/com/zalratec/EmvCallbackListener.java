/*
 * Declares the callback the EMV kernel calls through a binder, and a Stub that turns incoming
 * transactions into calls to process. Transaction code 1 carries the request: the stub reads the
 * type, the input bytes and the sizes of two output buffers, allocates those buffers, lets process
 * fill them, then writes the result and both buffers into the reply. Subclasses implement only
 * process.
 */
package mx.com.zalratec;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface EmvCallbackListener extends IInterface {
    int process(int type, byte[] input, byte[] output, int[] outputLength) throws RemoteException;

    public static abstract class Stub extends Binder implements EmvCallbackListener {
        public Stub() {
            attachInterface(this, "jalrarix.sdk4.emv.ICallbackListener");
        }

        /** The listener behind a binder of this process (what the services' AIDL stubs call). */
        public static EmvCallbackListener asInterface(IBinder binder) {
            return binder == null ? null
                    : (EmvCallbackListener) binder.queryLocalInterface("jalrarix.sdk4.emv.ICallbackListener");
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                // 1598968902 is the interface descriptor transaction
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("jalrarix.sdk4.emv.ICallbackListener");
                return true;
            }
            data.enforceInterface("jalrarix.sdk4.emv.ICallbackListener");
            int type = data.readInt();
            byte[] input = data.createByteArray();
            int outputSize = data.readInt();
            byte[] output = null;
            // A negative size means the caller sent no buffer, so output stays null and process
            // must accept a null array; a size of 0 gives an empty array.
            if (outputSize >= 0) {
                output = new byte[outputSize];
            }
            int outputLengthSize = data.readInt();
            int[] outputLength = outputLengthSize >= 0 ? new int[outputLengthSize] : null;
            int result = process(type, input, output, outputLength);
            reply.writeNoException();
            reply.writeInt(result);
            // Writing both arrays after process returns lets the caller read back whatever process
            // stored in them; a null array is written as absent.
            reply.writeByteArray(output);
            reply.writeIntArray(outputLength);
            return true;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }
    }

    /** The base for a kernel callback written in place. */
    abstract class EmvCallbackBase extends Stub {
    }
}
