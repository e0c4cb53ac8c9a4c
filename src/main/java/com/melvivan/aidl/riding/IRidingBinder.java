package com.melvivan.aidl.riding;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The riding service's binder: start, stop and continue a ride, read its current meta and GPS
 * level, and register callbacks (each registration returns an id, -1 on failure). Written by hand
 * in the form the aidl tool gives: Stub is the service side, Proxy the client side across
 * processes.
 */
public interface IRidingBinder extends IInterface {
    void startRiding() throws RemoteException;

    long stopRiding() throws RemoteException;

    void continueRiding() throws RemoteException;

    int registGpsLevelCallback(IGpsLevelCallback cb) throws RemoteException;

    void unregistGpsLevelCallback(int cookie) throws RemoteException;

    int registMetaCallback(IRidingMetaCallback cb) throws RemoteException;

    void unregistMetaCallback(int cookie) throws RemoteException;

    RidingMetaBean getCurrMetaData() throws RemoteException;

    int getCurrGpsLevel() throws RemoteException;

    int registRidingStatusChangeCallback(IRidingStatusCallback cb) throws RemoteException;

    void unregistRidingStatusChangeCallback(int cookie) throws RemoteException;

    /** The id of the record still being ridden, or -1 when there is none. */
    long getUnfinishedRecord() throws RemoteException;

    abstract class Stub extends Binder implements IRidingBinder {
        private static final String DESCRIPTOR = "com.melvivan.aidl.riding.IRidingBinder";
        static final int TRANSACTION_startRiding = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_stopRiding = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_continueRiding = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_registGpsLevelCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_unregistGpsLevelCallback = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_registMetaCallback = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_unregistMetaCallback = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getCurrMetaData = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getCurrGpsLevel = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_registRidingStatusChangeCallback = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_unregistRidingStatusChangeCallback = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getUnfinishedRecord = IBinder.FIRST_CALL_TRANSACTION + 11;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRidingBinder asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRidingBinder) {
                return (IRidingBinder) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > TRANSACTION_getUnfinishedRecord) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_startRiding:
                    startRiding();
                    reply.writeNoException();
                    break;
                case TRANSACTION_stopRiding: {
                    long id = stopRiding();
                    reply.writeNoException();
                    reply.writeLong(id);
                    break;
                }
                case TRANSACTION_continueRiding:
                    continueRiding();
                    reply.writeNoException();
                    break;
                case TRANSACTION_registGpsLevelCallback: {
                    int id = registGpsLevelCallback(IGpsLevelCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(id);
                    break;
                }
                case TRANSACTION_unregistGpsLevelCallback:
                    unregistGpsLevelCallback(data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_registMetaCallback: {
                    int id = registMetaCallback(IRidingMetaCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(id);
                    break;
                }
                case TRANSACTION_unregistMetaCallback:
                    unregistMetaCallback(data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_getCurrMetaData: {
                    RidingMetaBean meta = getCurrMetaData();
                    reply.writeNoException();
                    if (meta != null) {
                        reply.writeInt(1);
                        meta.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    break;
                }
                case TRANSACTION_getCurrGpsLevel: {
                    int level = getCurrGpsLevel();
                    reply.writeNoException();
                    reply.writeInt(level);
                    break;
                }
                case TRANSACTION_registRidingStatusChangeCallback: {
                    int id = registRidingStatusChangeCallback(IRidingStatusCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(id);
                    break;
                }
                case TRANSACTION_unregistRidingStatusChangeCallback:
                    unregistRidingStatusChangeCallback(data.readInt());
                    reply.writeNoException();
                    break;
                default: {
                    long id = getUnfinishedRecord();
                    reply.writeNoException();
                    reply.writeLong(id);
                    break;
                }
            }
            return true;
        }

        private static final class Proxy implements IRidingBinder {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends one call; the reply is read by the caller and recycled here. */
            private interface ReplyReader<T> {
                T read(Parcel reply);
            }

            private <T> T call(int code, Parcel data, ReplyReader<T> reader) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reader == null ? null : reader.read(reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private Parcel request(int value) {
                Parcel data = request();
                data.writeInt(value);
                return data;
            }

            private Parcel request(IInterface callback) {
                Parcel data = request();
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                return data;
            }

            @Override
            public void startRiding() throws RemoteException {
                call(TRANSACTION_startRiding, request(), null);
            }

            @Override
            public long stopRiding() throws RemoteException {
                return call(TRANSACTION_stopRiding, request(), Parcel::readLong);
            }

            @Override
            public void continueRiding() throws RemoteException {
                call(TRANSACTION_continueRiding, request(), null);
            }

            @Override
            public int registGpsLevelCallback(IGpsLevelCallback cb) throws RemoteException {
                return call(TRANSACTION_registGpsLevelCallback, request(cb), Parcel::readInt);
            }

            @Override
            public void unregistGpsLevelCallback(int cookie) throws RemoteException {
                call(TRANSACTION_unregistGpsLevelCallback, request(cookie), null);
            }

            @Override
            public int registMetaCallback(IRidingMetaCallback cb) throws RemoteException {
                return call(TRANSACTION_registMetaCallback, request(cb), Parcel::readInt);
            }

            @Override
            public void unregistMetaCallback(int cookie) throws RemoteException {
                call(TRANSACTION_unregistMetaCallback, request(cookie), null);
            }

            @Override
            public RidingMetaBean getCurrMetaData() throws RemoteException {
                return call(TRANSACTION_getCurrMetaData, request(),
                        reply -> reply.readInt() != 0 ? RidingMetaBean.CREATOR.createFromParcel(reply) : null);
            }

            @Override
            public int getCurrGpsLevel() throws RemoteException {
                return call(TRANSACTION_getCurrGpsLevel, request(), Parcel::readInt);
            }

            @Override
            public int registRidingStatusChangeCallback(IRidingStatusCallback cb) throws RemoteException {
                return call(TRANSACTION_registRidingStatusChangeCallback, request(cb), Parcel::readInt);
            }

            @Override
            public void unregistRidingStatusChangeCallback(int cookie) throws RemoteException {
                call(TRANSACTION_unregistRidingStatusChangeCallback, request(cookie), null);
            }

            @Override
            public long getUnfinishedRecord() throws RemoteException {
                return call(TRANSACTION_getUnfinishedRecord, request(), Parcel::readLong);
            }
        }
    }
}
