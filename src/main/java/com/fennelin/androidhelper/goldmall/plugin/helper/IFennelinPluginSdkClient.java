package com.fennelin.androidhelper.goldmall.plugin.helper;

/**
 * Interface of the plugin SDK service (FennelinMallPluginSdkService). Plain Java form of the
 * AIDL interface, as the aidl tool would generate it:
 *   void addCallback(IFennelinPluginSdkClientCallBack cb);
 *   void removeCallback(IFennelinPluginSdkClientCallBack cb);
 *   String exec(int func);
 */
public interface IFennelinPluginSdkClient extends android.os.IInterface {

	public static abstract class Stub extends android.os.Binder implements IFennelinPluginSdkClient {
		/**
		 * Must be the same string on both sides; every call writes it as the interface token and
		 * the other side checks it.
		 */
		private static final java.lang.String DESCRIPTOR = "com.fennelin.androidhelper.goldmall.plugin.helper.IFennelinPluginSdkClient";
		/**
		 * Codes follow the method order; both processes must agree on it, or a call runs the wrong
		 * method.
		 */
		static final int TRANSACTION_addCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_removeCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_exec = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A binder null gives null. A binder from the same process returns the local object, so
		 * calls skip parcelling; any other is wrapped in a Proxy.
		 */
		public static IFennelinPluginSdkClient asInterface(android.os.IBinder obj) {
			if (obj == null) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IFennelinPluginSdkClient) {
				return (IFennelinPluginSdkClient) iin;
			}
			return new Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			// Answers the interface query with the descriptor.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_addCallback: {
				// enforceInterface refuses a parcel whose token is not DESCRIPTOR; reads here must
				// mirror the writes in Proxy, in the same order.
				data.enforceInterface(DESCRIPTOR);
				IFennelinPluginSdkClientCallBack _arg0 = IFennelinPluginSdkClientCallBack.Stub.asInterface(data.readStrongBinder());
				this.addCallback(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_removeCallback: {
				data.enforceInterface(DESCRIPTOR);
				IFennelinPluginSdkClientCallBack _arg0 = IFennelinPluginSdkClientCallBack.Stub.asInterface(data.readStrongBinder());
				this.removeCallback(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_exec: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				// exec may return null; writeString and readString carry null through.
				java.lang.String _result = this.exec(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			}
			// Unknown codes fall to the Binder default.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IFennelinPluginSdkClient {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void addCallback(IFennelinPluginSdkClientCallBack cb) throws android.os.RemoteException {
				// Parcels come from a pool; the finally recycles both even when transact or
				// readException throws.
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(((cb != null)) ? (cb.asBinder()) : (null));
					mRemote.transact(Stub.TRANSACTION_addCallback, _data, _reply, 0);
					// Rethrows here an exception the service wrote into the reply.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void removeCallback(IFennelinPluginSdkClientCallBack cb) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(((cb != null)) ? (cb.asBinder()) : (null));
					mRemote.transact(Stub.TRANSACTION_removeCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public java.lang.String exec(int func) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.lang.String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(func);
					mRemote.transact(Stub.TRANSACTION_exec, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
	}

	public void addCallback(IFennelinPluginSdkClientCallBack cb) throws android.os.RemoteException;

	public void removeCallback(IFennelinPluginSdkClientCallBack cb) throws android.os.RemoteException;

	public java.lang.String exec(int func) throws android.os.RemoteException;
}
