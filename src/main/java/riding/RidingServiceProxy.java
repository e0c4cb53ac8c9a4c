/*
 * Client-side handle on the riding service. startService binds to RidingService and starts it, and
 * once connected the IRidingBinder is stored and every riding call goes through it. While no
 * binder is held, the forwarding methods return false, -1 or null, and unregister calls do
 * nothing. The first connection and a binder death are announced to RidingStateListeners. A
 * pending unfinished-record query is answered at once or when the connection arrives.
 */
package riding;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.Nullable;

import com.melvivan.aidl.riding.IGpsLevelCallback;
import com.melvivan.aidl.riding.IRidingBinder;
import com.melvivan.aidl.riding.IRidingMetaCallback;
import com.melvivan.aidl.riding.RidingMetaBean;
import com.melvivan.application.ElnetroApp;
import com.melvivan.servers.RidingService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.badge.AnalyticsEvents;
import app.util3.ProcessUtils;

class RidingServiceProxy {
    private Context context;
    /**
     * connected holds the bindService result until onServiceConnected sets it true. bindingPending
     * blocks further startService calls until a connection arrives or stopService clears it.
     */
    private boolean connected;
    private boolean bindingPending;
    private ServiceConnection connection;
    private IRidingBinder binder;
    private TickListener unfinishedListener;
    private List<RidingStateListener> listeners;
    /**
     * Runs when the service binder dies. It unlinks and clears the binder, unbinds so a later
     * startService binds afresh, and tells listeners the connection is lost.
     */
    private final IBinder.DeathRecipient deathRecipient=new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            if(binder!=null){
                binder.asBinder().unlinkToDeath(deathRecipient,0);
                binder=null;
            }
            if(context!=null && connection !=null){
                try {
                    context.unbindService(connection);
                    connected=false;
                    connection =null;
                }catch (Exception ignored){

                }
            }
            dispatchListeners(false);
            log("binderDied=========");
        }
    };

    private final class RidingConnection implements  ServiceConnection{

        /**
         * Acts only while no binder is held, so a repeated connection event does not relink or
         * announce again. If linkToDeath throws, the unfinished-record query and the connected
         * notice are skipped. The pending TickListener is answered once and then cleared.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if(binder==null){
                connected=true;
                binder= IRidingBinder.Stub.asInterface(service);
                bindingPending=false;
                try {
                    binder.asBinder().linkToDeath(deathRecipient,0);
                    try {
                        long recordId=binder.getUnfinishedRecord();
                        if(unfinishedListener!=null){
                            unfinishedListener.onTick(recordId);
                            unfinishedListener=null;
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    dispatchListeners(true);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            log("onServiceDisconnected=========");
        }
    };

    private void log(String s){
    }

    /**
     * Iterates a CopyOnWriteArrayList snapshot, so listeners may add or remove themselves inside
     * onConnected or onDisconnected.
     */
    private void dispatchListeners(boolean connected){
        if(listeners!=null && listeners.size()>0){
            for (RidingStateListener listener : listeners) {
                if(connected){
                    listener.onConnected();
                }else {
                    listener.onDisconnected();
                }
            }
        }
    }

    void init(Context context){
        // Only the first context is kept; later init calls are ignored.
        if(this.context==null){
            this.context= context.getApplicationContext();
        }
    }

    void startService(){
        // All three conditions must hold: no bind pending, init has run, and
        // RidingService.ensureLocationPermission accepts the context. Otherwise nothing is bound
        // or started.
        if(!bindingPending && context!=null && RidingService.ensureLocationPermission(context) ) {
            Intent intent=new Intent(context, RidingService.class);
            // A new bind happens only when no binder is held, but the service is started on every
            // call that passes the checks. bindingPending is set even when bindService returned
            // false.
            if(binder==null){
                connection =new RidingConnection();
                connected=context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                if(!connected){
                    log("BindServiceRiding fail");
                }
                bindingPending=true;
            }
            // From API 26 on, startForegroundService is used, because plain startService is
            // refused there while the app is in the background.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                context.startForegroundService(intent);
            }else {
                context.startService(intent);
            }
        }
    }

    void stopService(){
        // If the service is not reported running, neither the binding state nor bindingPending is
        // touched.
        if(isServiceRunning()){
            if(connection !=null && connected){
                connected=false;
                // The death recipient is unlinked before unbinding, so an intended stop does not
                // run binderDied and listeners get no disconnect notice.
                if(binder!=null){
                    binder.asBinder().unlinkToDeath(deathRecipient,0);
                    binder=null;
                }
                context.unbindService(connection);
                connection =null;
            }
            bindingPending=false;
            Intent intent=new Intent(context, RidingService.class);
            context.stopService(intent);
        }
    }

    int getCurrGpsLevel(){
        if(binder!=null){
            try {
                return binder.getCurrGpsLevel();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // -1 means either unbound or a failed remote call.
        return -1;
    }

    @Nullable
    RidingMetaBean getCurrMetaData(){
        if(binder!=null){
            try {
                return binder.getCurrMetaData();
            } catch (RemoteException e) {
                e.printStackTrace();
                log("getMetaData error="+e.getMessage());
                // A remote failure is also logged through AnalyticsEvents. The null return covers
                // both unbound and failure.
                AnalyticsEvents.logInitFail(context,"getMetaData error="+e.getMessage());
            }
        }else {
            log("mBinder=null="+(connection ==null)+": isConnected="+ connected);
        }
        return null;
    }

    void addListener(RidingStateListener listener){
        // Created lazily as a CopyOnWriteArrayList so dispatch can iterate while listeners change.
        // A listener already present is not added twice.
        if(listeners==null){
            listeners=new CopyOnWriteArrayList<>();
        }
        if(!listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    void removeListener(RidingStateListener listener){
        if(listeners!=null){
            listeners.remove(listener);
        }
    }

    void queryUnfinishedRecord(TickListener listener){
        // The listener is stored first so onServiceConnected can answer it when no binder exists
        // yet. A second query before connection replaces it, and the first listener is not called.
        unfinishedListener=listener;
        if(binder==null){
            startService();
        }else {
            try {
                long id=binder.getUnfinishedRecord();
                unfinishedListener.onTick(id);
                unfinishedListener=null;
            }catch (RemoteException e){
                e.printStackTrace();
            }
        }
    }

    boolean startRiding(){
        if(binder!=null){
            try {
                binder.startRiding();
                // Analytics are logged only after the remote call returns. true means only that
                // the call completed without RemoteException.
                AnalyticsEvents.logStartRiding(ElnetroApp.appContext,"StartRiding");
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    long stopRiding(){
        if(binder!=null){
            try {
                return binder.stopRiding();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }else {
            Log.e("ERROR","AA");
        }
        // -1L covers both an unbound proxy and a failed remote call.
        return -1L;
    }

    void continueRiding(){
        if(binder!=null){
            try {
                binder.continueRiding();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds the service by its fully qualified class name string, which must match RidingService's
     * actual class.
     */
    boolean isServiceRunning(){
        return ProcessUtils.isServiceRunning(
                context,
                "com.melvivan.servers.RidingService");
    }

    int registerGpsCallback(IGpsLevelCallback cb){
        if(binder!=null){
            try {
                // Ids come from the service's own registry; -1 signals unbound or failure.
                return binder.registGpsLevelCallback(cb);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    void unregisterGpsCallback(int cbId){
        if(binder==null){
            return;
        }
        try {
            binder.unregistGpsLevelCallback(cbId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    int registerMetaCallback(IRidingMetaCallback cb){
        if(binder!=null){
            try {
                return binder.registMetaCallback(cb);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    void unregisterMetaCallback(int cbId){
        if(binder==null){
            return;
        }
        try {
            binder.unregistMetaCallback(cbId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * True from onServiceConnected until binder death or stopService clears the binder.
     */
    boolean isBound(){
        return binder!=null;
    }
}
