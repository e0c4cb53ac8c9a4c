package com.melvivan.aidl.riding;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told the riding status by the riding service: 0 riding, 1 paused or stopped. Written by hand
 * in the form the aidl tool gives: Stub is the receiving side, Proxy the calling side across processes.
 */
public interface IRidingStatusCallback extends IInterface {
    void onRidingStatusChange(int status) throws RemoteException;

    abstract class Stub extends Binder implements IRidingStatusCallback {
        private static final String DESCRIPTOR = "com.melvivan.aidl.riding.IRidingStatusCallback";
        static final int TRANSACTION_onRidingStatusChange = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRidingStatusCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRidingStatusCallback) {
                return (IRidingStatusCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onRidingStatusChange) {
                data.enforceInterface(DESCRIPTOR);
                onRidingStatusChange(data.readInt());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements IRidingStatusCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onRidingStatusChange(int status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(status);
                    remote.transact(TRANSACTION_onRidingStatusChange, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
