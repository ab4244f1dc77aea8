package com.fennelin.androidhelper.goldmall.plugin.helper;

/**
 * Callback a plugin client registers with the plugin SDK service. Plain Java form of the AIDL
 * interface (no methods), as the aidl tool would generate it.
 */
public interface IFennelinPluginSdkClientCallBack extends android.os.IInterface {

	public static abstract class Stub extends android.os.Binder implements IFennelinPluginSdkClientCallBack {
		/**
		 * Must match the descriptor the service side uses for this callback.
		 */
		private static final java.lang.String DESCRIPTOR = "com.fennelin.androidhelper.goldmall.plugin.helper.IFennelinPluginSdkClientCallBack";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A binder null gives null; a binder from the same process returns the local object; any
		 * other is wrapped in a Proxy.
		 */
		public static IFennelinPluginSdkClientCallBack asInterface(android.os.IBinder obj) {
			if (obj == null) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IFennelinPluginSdkClientCallBack) {
				return (IFennelinPluginSdkClientCallBack) iin;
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
			// The interface has no methods, so every code but the interface query falls to the
			// Binder default.
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Has no calls to make; it only holds the remote binder so asBinder can return it.
		 */
		private static class Proxy implements IFennelinPluginSdkClientCallBack {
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
		}
	}
}
