package com.melvivan.aidl.music;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told by the player service what became of a track: code 1 started, 2 finished, -1 failed.
 * Written in the form the AIDL compiler gives, so it also works across processes.
 */
public interface IMusicListener extends IInterface {
    String DESCRIPTOR = "com.melvivan.aidl.music.IMusicListener";

    void onMusicListener(int code, boolean success, MusicInfo info) throws RemoteException;

    abstract class Stub extends Binder implements IMusicListener {
        static final int TRANSACTION_onMusicListener = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMusicListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMusicListener) {
                return (IMusicListener) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onMusicListener) {
                data.enforceInterface(DESCRIPTOR);
                int resultCode = data.readInt();
                boolean success = data.readInt() != 0;
                MusicInfo info = data.readInt() != 0 ? MusicInfo.CREATOR.createFromParcel(data) : null;
                onMusicListener(resultCode, success, info);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMusicListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onMusicListener(int code, boolean success, MusicInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    data.writeInt(success ? 1 : 0);
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_onMusicListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
