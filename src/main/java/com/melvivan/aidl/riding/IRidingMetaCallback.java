package com.melvivan.aidl.riding;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Given each new riding meta (position, distance, speeds, time) by the riding service. Written by
 * hand in the form the aidl tool gives: Stub is the receiving side, Proxy the calling side across
 * processes.
 */
public interface IRidingMetaCallback extends IInterface {
    void onRidingMetaUpdate(RidingMetaBean meta) throws RemoteException;

    abstract class Stub extends Binder implements IRidingMetaCallback {
        private static final String DESCRIPTOR = "com.melvivan.aidl.riding.IRidingMetaCallback";
        static final int TRANSACTION_onRidingMetaUpdate = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRidingMetaCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRidingMetaCallback) {
                return (IRidingMetaCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onRidingMetaUpdate) {
                data.enforceInterface(DESCRIPTOR);
                RidingMetaBean meta = data.readInt() != 0 ? RidingMetaBean.CREATOR.createFromParcel(data) : null;
                onRidingMetaUpdate(meta);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements IRidingMetaCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onRidingMetaUpdate(RidingMetaBean meta) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (meta != null) {
                        data.writeInt(1);
                        meta.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_onRidingMetaUpdate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
