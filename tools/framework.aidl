// Framework parcelables that the project's .aidl files may use (aidl -p); add a line per type.
parcelable android.os.Bundle;
parcelable android.graphics.Bitmap;
parcelable android.bluetooth.BluetoothDevice;
// The project's hand-written binder types (mx.com.zalratec) that its .aidl files use.
interface mx.com.zalratec.CallbackListener;
interface mx.com.zalratec.EmvCallbackListener;
interface mx.com.zalratec.PlainRemoteInterface;
interface mx.com.zalratec.RemoteCallback;
parcelable mx.com.zalratec.AmountData;
parcelable mx.com.zalratec.CodeMessageParcel;
parcelable mx.com.zalratec.TransactionData;
parcelable mx.com.zalratec.ValueParcel;
