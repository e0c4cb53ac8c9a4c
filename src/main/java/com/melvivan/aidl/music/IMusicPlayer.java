package com.melvivan.aidl.music;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The music player that the app's service hosts. Written in the form the AIDL compiler gives, so
 * it also works across processes.
 */
public interface IMusicPlayer extends IInterface {
    String DESCRIPTOR = "com.melvivan.aidl.music.IMusicPlayer";

    /** Starts the track; returns 1 when it started, 0 when it could not. */
    int play(MusicInfo info) throws RemoteException;

    void pause(MusicInfo info) throws RemoteException;

    MusicInfo getMusicInfo() throws RemoteException;

    void registerMusicListener(IMusicListener listener) throws RemoteException;

    boolean isPlaying() throws RemoteException;

    void release() throws RemoteException;

    abstract class Stub extends Binder implements IMusicPlayer {
        static final int TRANSACTION_play = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getMusicInfo = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_registerMusicListener = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_isPlaying = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMusicPlayer asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMusicPlayer) {
                return (IMusicPlayer) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_play:
                    data.enforceInterface(DESCRIPTOR);
                    reply.writeNoException();
                    reply.writeInt(play(readInfo(data)));
                    return true;
                case TRANSACTION_pause:
                    data.enforceInterface(DESCRIPTOR);
                    pause(readInfo(data));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getMusicInfo:
                    data.enforceInterface(DESCRIPTOR);
                    MusicInfo info = getMusicInfo();
                    reply.writeNoException();
                    writeInfo(reply, info);
                    return true;
                case TRANSACTION_registerMusicListener:
                    data.enforceInterface(DESCRIPTOR);
                    registerMusicListener(IMusicListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isPlaying:
                    data.enforceInterface(DESCRIPTOR);
                    boolean playing = isPlaying();
                    reply.writeNoException();
                    reply.writeInt(playing ? 1 : 0);
                    return true;
                case TRANSACTION_release:
                    data.enforceInterface(DESCRIPTOR);
                    release();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static MusicInfo readInfo(Parcel p) {
            return p.readInt() != 0 ? MusicInfo.CREATOR.createFromParcel(p) : null;
        }

        static void writeInfo(Parcel p, MusicInfo info) {
            if (info != null) {
                p.writeInt(1);
                info.writeToParcel(p, 0);
            } else {
                p.writeInt(0);
            }
        }

        private static class Proxy implements IMusicPlayer {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel call(int code, MusicInfo info, IBinder binder) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code == TRANSACTION_play || code == TRANSACTION_pause) {
                        writeInfo(data, info);
                    } else if (code == TRANSACTION_registerMusicListener) {
                        data.writeStrongBinder(binder);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public int play(MusicInfo info) throws RemoteException {
                Parcel reply = call(TRANSACTION_play, info, null);
                int result = reply.readInt();
                reply.recycle();
                return result;
            }

            @Override
            public void pause(MusicInfo info) throws RemoteException {
                call(TRANSACTION_pause, info, null).recycle();
            }

            @Override
            public MusicInfo getMusicInfo() throws RemoteException {
                Parcel reply = call(TRANSACTION_getMusicInfo, null, null);
                MusicInfo info = readInfo(reply);
                reply.recycle();
                return info;
            }

            @Override
            public void registerMusicListener(IMusicListener listener) throws RemoteException {
                call(TRANSACTION_registerMusicListener, null, listener == null ? null : listener.asBinder()).recycle();
            }

            @Override
            public boolean isPlaying() throws RemoteException {
                Parcel reply = call(TRANSACTION_isPlaying, null, null);
                boolean playing = reply.readInt() != 0;
                reply.recycle();
                return playing;
            }

            @Override
            public void release() throws RemoteException {
                call(TRANSACTION_release, null, null).recycle();
            }
        }
    }
}
