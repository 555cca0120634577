/*
 * Defines a Binder interface for a key manager service and the client-side code that calls it from
 * another process. Stub.asInterface turns an IBinder into either the same-process implementation
 * or a Proxy. Each Proxy method writes the interface token and its arguments into a Parcel, sends
 * it with the matching TRANSACTION_ code, then reads an exception header and, where there is one,
 * an int result. When transact returns false and the shared static defaultImpl is set, the call
 * goes to that object instead.
 */
package mx.com.zalratec;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface KeyManagerService extends IInterface {
	// Local-side IPC implementation stub class.
	public static abstract class Stub extends Binder implements KeyManagerService {
		/**
		 * Written first into every request, so both ends must use exactly this string.
		 */
		private static final String DESCRIPTOR = "jalrarix.sdk4.keymanager.IKeyManagerService";

		// Cast an IBinder object into a KeyManagerService interface,
		// generating a proxy if needed.
		public static KeyManagerService asInterface(IBinder obj) {
			// A null binder yields null rather than a proxy, so callers must check the result.
			if ((obj == null)) {
				return null;
			}
			// Non-null only when the binder lives in this process under this descriptor, which
			// lets same-process callers skip parceling.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof KeyManagerService))) {
				return ((KeyManagerService) iin);
			}
			return new KeyManagerService.Stub.Proxy(obj);
		}

		/**
		 * Client side that forwards each method to the wrapped binder. It holds only that binder,
		 * so a new Proxy per asInterface call is enough.
		 */
		public static class Proxy implements KeyManagerService {
			public IBinder remote;

			public Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			/**
			 * Sends schemeName, version and clearKey in that order, and returns the int the
			 * service writes back.
			 */
			@Override
			public int loadKey(String schemeName, int version, byte[] clearKey) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(schemeName);
					_data.writeInt(version);
					_data.writeByteArray(clearKey);
					// Flag 0 makes this a blocking two-way call, so the reply Parcel is filled
					// before transact returns.
					boolean _status = remote
							.transact(Stub.TRANSACTION_loadKey, _data, _reply, 0);
					// A false result means the remote side did not handle the code; only then, and
					// only if a default implementation exists, is the call rerouted. Returning
					// from inside try still runs finally, so both Parcels are recycled on this
					// path too.
					if (!_status && Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().loadKey(schemeName, version,
								clearKey);
					}
					// Must come before readInt: it consumes the exception header and rethrows a
					// remote exception locally, so the int read next is the real result.
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					// Parcels come from a shared pool; recycling both in finally returns them even
					// when transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			/**
			 * Void call: the reply carries only the exception header, so readException is the last
			 * read.
			 */
			@Override
			public void selectKey(String schemeName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(schemeName);
					boolean _status = remote
							.transact(Stub.TRANSACTION_selectKey, _data, _reply, 0);
					if (!_status && Stub.getDefaultImpl() != null) {
						Stub.getDefaultImpl().selectKey(schemeName);
						return;
					}
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * The argument order here is the wire layout. A null byte array is written as length
			 * -1.
			 */
			@Override
			public int processData(int keyUsage, int encryptOptions, byte[] inputData, int destKeyIndex, byte[] initVector, String destschemeName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(keyUsage);
					_data.writeInt(encryptOptions);
					_data.writeByteArray(inputData);
					_data.writeInt(destKeyIndex);
					_data.writeByteArray(initVector);
					_data.writeString(destschemeName);
					boolean _status = remote
							.transact(Stub.TRANSACTION_processData, _data, _reply, 0);
					if (!_status && Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().processData(
								keyUsage, encryptOptions, inputData,
								destKeyIndex, initVector, destschemeName);
					}
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int getStatus() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					boolean _status = remote
							.transact(Stub.TRANSACTION_getStatus, _data, _reply, 0);
					if (!_status && Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().getStatus();
					}
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			/**
			 * Ten arguments are written in declaration order, and the service must read them in
			 * exactly this sequence.
			 */
			@Override
			public int processTransaction(
					int addKsnInfo,
					int ksnNum,
					int accountType,
					byte[] amount,
					byte[] montantOther,
					boolean IsMSD,
					int ContactlessKsnNum,
					byte[] ICCData,
					String type,
					int PBOCCompatible ) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);

					_data.writeInt(addKsnInfo);
					_data.writeInt(ksnNum);
					_data.writeInt(accountType);
					_data.writeByteArray(amount);
					_data.writeByteArray(montantOther);
					// IsMSD goes over the wire as int 1 for true and 0 for false.
					_data.writeInt(IsMSD?1:0);
					_data.writeInt(ContactlessKsnNum);
					_data.writeByteArray(ICCData);
					_data.writeString(type);
					_data.writeInt(PBOCCompatible);

					boolean _status = remote.transact(Stub.TRANSACTION_processTransaction, _data, _reply, 0);
					if (!_status && Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().processTransaction(
								addKsnInfo,
								ksnNum,
								accountType,
								amount,
								montantOther,
								IsMSD,
								ContactlessKsnNum,
								ICCData,
								type,
								PBOCCompatible);
					}
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			/**
			 * Same layout as processTransaction with SMACVer appended as the final int, sent under
			 * its own transaction code.
			 */
			@Override
			public int processTransactionExt(
					int addKsnInfo,
					int ksnNum,
					int accountType,
					byte[] amount,
					byte[] montantOther,
					boolean IsMSD,
					int ContactlessKsnNum,
					byte[] ICCData,
					String type,
					int PBOCCompatible,
					int SMACVer ) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);

					_data.writeInt(addKsnInfo);
					_data.writeInt(ksnNum);
					_data.writeInt(accountType);
					_data.writeByteArray(amount);
					_data.writeByteArray(montantOther);
					_data.writeInt(IsMSD?1:0);
					_data.writeInt(ContactlessKsnNum);
					_data.writeByteArray(ICCData);
					_data.writeString(type);
					_data.writeInt(PBOCCompatible);
					_data.writeInt(SMACVer);

					boolean _status = remote.transact(Stub.TRANSACTION_processTransactionExt, _data, _reply, 0);
					if (!_status && Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().processTransactionExt(
								addKsnInfo,
								ksnNum,
								accountType,
								amount,
								montantOther,
								IsMSD,
								ContactlessKsnNum,
								ICCData,
								type,
								PBOCCompatible,
								SMACVer);
					}
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			/**
			 * Sends schemeName and returns the int code the service writes back.
			 */
			@Override
			public int checkKey(String schemeName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(schemeName);
					boolean _status = remote
							.transact(Stub.TRANSACTION_checkKey, _data, _reply, 0);
					if (!_status && Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().checkKey(schemeName);
					}
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			/**
			 * One static fallback shared by all proxies and read through Stub.getDefaultImpl.
			 * While it is null, a false transact result is not acted on and the reply is read as
			 * usual.
			 */
			public static KeyManagerService defaultImpl;

			/**
			 * Sends keyIndex; the initial 0 is overwritten by readInt on the normal path.
			 */
			@Override
			public int getKeyInfo(int keyIndex) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result = 0;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(keyIndex);
					boolean _status = remote
							.transact(Stub.TRANSACTION_getKeyInfo, _data, _reply, 0);
					if (!_status && Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().getKeyInfo(keyIndex);
					}
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}

		/**
		 * Returns the static fallback held on Proxy, which each Proxy method checks when transact
		 * returns false.
		 */
		public static KeyManagerService getDefaultImpl() {
			return KeyManagerService.Stub.Proxy.defaultImpl;
		}

		/**
		 * Codes are offsets from IBinder.FIRST_CALL_TRANSACTION, which is 1, so each equals the
		 * number in its method comment below. For example, processTransaction is 1 + 3 = 4 and
		 * processTransactionExt is 1 + 37 = 38.
		 */
		public static final int TRANSACTION_processTransaction = IBinder.FIRST_CALL_TRANSACTION + 3;
		public static final int TRANSACTION_selectKey = IBinder.FIRST_CALL_TRANSACTION;
		public static final int TRANSACTION_getStatus = IBinder.FIRST_CALL_TRANSACTION + 4;
		public static final int TRANSACTION_loadKey = IBinder.FIRST_CALL_TRANSACTION + 10;
		public static final int TRANSACTION_checkKey = IBinder.FIRST_CALL_TRANSACTION + 12;
		public static final int TRANSACTION_processData = IBinder.FIRST_CALL_TRANSACTION + 19;
		public static final int TRANSACTION_getKeyInfo = IBinder.FIRST_CALL_TRANSACTION + 20;
		public static final int TRANSACTION_processTransactionExt = IBinder.FIRST_CALL_TRANSACTION + 37;
	}

	// -----------------------     Binder methods     -----------------------

	// processTransactionExt wrapper (38)
	public int processTransactionExt(int addKsnInfo, int ksnNum, int accountType,
									 byte[] amount, byte[] montantOther, boolean IsMSD, int ContactlessKsnNum,
									 byte[] ICCData, String type, int PBOCCompatible, int SMACVer) throws RemoteException;

	// processTransaction wrapper (4)
	public int processTransaction(int addKsnInfo, int ksnNum, int accountType,
								  byte[] amount, byte[] montantOther, boolean IsMSD, int ContactlessKsnNum,
								  byte[] ICCData, String type, int PBOCCompatible) throws RemoteException;

	// processData wrapper (20)
	public int processData(int keyUsage, int encryptOptions, byte[] inputData, int destKeyIndex, byte[] initVector, String destschemeName) throws RemoteException;

	// loadKey wrapper (11)
	public int loadKey(String schemeName,
					   int version,
					   byte[] clearKey)
			throws RemoteException;

	// selectKey wrapper (1)
	public void selectKey(String schemeName) throws RemoteException;

	// getStatus wrapper (5)
	public int getStatus() throws RemoteException;

	// checkKey wrapper (13)
	public int checkKey(String schemeName) throws RemoteException;

	// getKeyInfo wrapper (21)
	public int getKeyInfo(int keyIndex) throws RemoteException;


}
