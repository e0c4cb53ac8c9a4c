package com.melvivan.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.melvivan.aidl.music.IMusicPlayerImpl;

/**
 * One connection to the app's background service (FunService), through which clients ask for the
 * binders the service hosts by code: 1 is the music player. The service returns a BinderPoolImpl
 * from onBind; createBinderPool binds to it, and isInitialized says whether the connection is up.
 */
public class BinderPool {
    private static final String TAG = "BinderPool";
    /** Code of the music player binder. */
    public static final int BINDER_MUSIC = 1;
    private static final String SERVICE_CLASS = "com.melvivan.servers.FunService";
    private static final int TRANSACTION_QUERY = IBinder.FIRST_CALL_TRANSACTION;
    private static final String DESCRIPTOR = "com.melvivan.aidl.BinderPool";

    private static volatile BinderPool instance;
    /** The binders the service hosts, one per process, made on first query. */
    private static IMusicPlayerImpl musicPlayer;
    private static Context appContext;

    private final Context context;
    private IBinder pool;
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            pool = service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            pool = null;
        }
    };

    private BinderPool(Context context) {
        this.context = context.getApplicationContext();
        appContext = this.context;
    }

    public static BinderPool getInstance(Context context) {
        if (instance == null) {
            synchronized (BinderPool.class) {
                if (instance == null) {
                    instance = new BinderPool(context);
                }
            }
        }
        return instance;
    }

    /** Binds to the service; the connection comes up asynchronously. */
    public synchronized void createBinderPool() {
        if (bound) {
            return;
        }
        Intent intent = new Intent().setClassName(context, SERVICE_CLASS);
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public boolean isInitialized() {
        return pool != null;
    }

    /** The binder for a code, or null when the pool is not connected or has no such binder. */
    public IBinder queryBinder(int binderCode) {
        IBinder p = pool;
        if (p == null) {
            return null;
        }
        if (p instanceof BinderPoolImpl) {
            return ((BinderPoolImpl) p).queryBinder(binderCode);
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(binderCode);
            p.transact(TRANSACTION_QUERY, data, reply, 0);
            reply.readException();
            return reply.readStrongBinder();
        } catch (RemoteException e) {
            Log.w(TAG, "query failed", e);
            return null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public synchronized void unbindService(Context context) {
        if (bound) {
            try {
                this.context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "not bound", e);
            }
            bound = false;
        }
        pool = null;
    }

    /** What the service returns from onBind. */
    public static class BinderPoolImpl extends Binder {

        public BinderPoolImpl() {
            attachInterface(null, DESCRIPTOR);
        }

        public IBinder queryBinder(int binderCode) {
            if (binderCode == BINDER_MUSIC) {
                synchronized (BinderPool.class) {
                    if (musicPlayer == null && appContext != null) {
                        musicPlayer = new IMusicPlayerImpl(appContext);
                    }
                    return musicPlayer;
                }
            }
            return null;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_QUERY) {
                data.enforceInterface(DESCRIPTOR);
                reply.writeNoException();
                reply.writeStrongBinder(queryBinder(data.readInt()));
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
