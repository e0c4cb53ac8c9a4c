package com.melvivan.aidl.riding;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told the GPS signal level (0 none to 4 strong) by the riding service. Written by hand in the form
 * the aidl tool gives: Stub is the receiving side, Proxy the calling side across processes.
 */
public interface IGpsLevelCallback extends IInterface {
    void onGpsUpdate(int level) throws RemoteException;

    abstract class Stub extends Binder implements IGpsLevelCallback {
        private static final String DESCRIPTOR = "com.melvivan.aidl.riding.IGpsLevelCallback";
        static final int TRANSACTION_onGpsUpdate = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGpsLevelCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IGpsLevelCallback) {
                return (IGpsLevelCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onGpsUpdate) {
                data.enforceInterface(DESCRIPTOR);
                onGpsUpdate(data.readInt());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements IGpsLevelCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onGpsUpdate(int level) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(level);
                    remote.transact(TRANSACTION_onGpsUpdate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
