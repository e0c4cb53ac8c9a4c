/*
 * Runs a riding session inside the service process. init builds a RidingRecorder, the location kit
 * and three callback maps, and it must come before every other call. startRiding resets the
 * recorder, opens a record and starts location updates. Each fix then goes through the recorder,
 * and the meta it yields is sent as an Intent broadcast and to every registered meta callback,
 * while GPS level changes go to the GPS callbacks. Pause, continue and stop turn location off or
 * on and report status 0 or 1 to the status callbacks.
 */
package riding;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.DeadObjectException;
import android.os.RemoteException;

import com.melvivan.aidl.riding.IGpsLevelCallback;
import com.melvivan.aidl.riding.IRidingMetaCallback;
import com.melvivan.aidl.riding.IRidingStatusCallback;
import com.melvivan.aidl.riding.RidingMetaBean;
import com.melvivan.location.androidLocation.AndroidLocationKit;
import com.melvivan.location.androidLocation.IAndroidLocation;
import com.melvivan.location.androidLocation.IGpsListener;
import com.melvivan.location.androidLocation.LocationPressionException;

import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.util3.AppUtils;

class RidingCore {
    private Context context;
    /**
     * Callback maps keyed by ids from callbackIds. ConcurrentHashMap lets the dispatch loops
     * remove a dead client while they enumerate keys, and lets registration run on other threads
     * at the same time.
     */
    private ConcurrentHashMap<Integer,IGpsLevelCallback> gpsCallbacks;
    private ConcurrentHashMap<Integer, IRidingMetaCallback> metaCallbacks;
    private ConcurrentHashMap<Integer, IRidingStatusCallback> statusCallbacks;
    /**
     * One counter serves all three maps, so ids of different kinds do not collide; init restarts
     * it at 0.
     */
    private AtomicInteger callbackIds;
    private AndroidLocationKit locationKit =null;
    private RidingRecorder recorder=null;

    private final IAndroidLocation locationListener=new IAndroidLocation() {
        // Synchronized on this listener, so fixes are recorded and dispatched one at a time.
        @Override
        public synchronized void onLocation(Location location, int provider) {
            if(location==null){
                return;
            }
            RidingMetaBean meta=recorder.onLocation(location,provider);
            // A null meta means the recorder has nothing to publish for this fix, so neither the
            // broadcast nor the callbacks run.
            if(meta==null){
                return;
            }
            broadcastRidingData(meta);
            try {
                // Each callback is looked up again by key, and a concurrent unregister can remove
                // it during the loop, which the null check covers.
                Enumeration<Integer> keys=metaCallbacks.keys();
                while (keys.hasMoreElements()){
                    Integer key= keys.nextElement();
                    try {
                        IRidingMetaCallback callback=metaCallbacks.get(key);
                        if(callback!=null){
                            callback.onRidingMetaUpdate(meta);
                        }
                    } catch (DeadObjectException e) {
                        // DeadObjectException is the RemoteException subclass raised when the
                        // client process is gone, so that client is removed and the loop goes on.
                        // Any other RemoteException is caught outside the loop and ends it for
                        // this fix.
                        metaCallbacks.remove(key);
                    }
                }

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends each GPS level change to every registered GPS callback, dropping dead clients the same
     * way as the meta path.
     */
    private final IGpsListener gpsListener=new IGpsListener() {
        @Override
        public void onGpsCallback(int currGpsLevel) {
            try {
                Enumeration<Integer> keys=gpsCallbacks.keys();
                while (keys.hasMoreElements()){
                    Integer key=keys.nextElement();
                    try {
                        IGpsLevelCallback callback=gpsCallbacks.get(key);
                        if(callback!=null){
                            callback.onGpsUpdate(currGpsLevel);
                        }
                    } catch ( DeadObjectException e) {
                        gpsCallbacks.remove(key);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };



    /**
     * Puts the meta in an extra under RIDING_DATA for any receiver of the action. Nothing is sent
     * before init has set the context.
     */
    private void broadcastRidingData(RidingMetaBean meta){
        if(context!=null){
            Intent intent=new Intent("com.livallsports_riding_data_action");
            intent.putExtra("RIDING_DATA",meta);
            context.sendBroadcast(intent);
        }
    }



    /**
     * Passes the four values straight to the recorder, so init must have created it.
     */
    void configureRecorder(int moved, int stopped, int totalDistance, int averageSpeed){
        recorder.setSensors(moved, stopped, totalDistance, averageSpeed);
    }

    void init(Context context){
        // The application context is kept so this long-lived object does not hold an Activity
        // alive.
        this.context= context.getApplicationContext();
        callbackIds=new AtomicInteger(0);
        locationKit=AndroidLocationKit.getInstance();
        recorder=new RidingRecorder();
        recorder.init(context);
        // Calling init again replaces the maps and the counter, which drops every registered
        // callback.
        gpsCallbacks=new ConcurrentHashMap<>(3);
        metaCallbacks=new ConcurrentHashMap<>(3);
        statusCallbacks=new ConcurrentHashMap<>(3);
    }

    boolean startRiding(){
        if(context==null){
            return false;
        }
        // The recorder is reset before startRecord so the new record starts from a cleared
        // recorder.
        recorder.reset();
        long recordId=recorder.startRecord();
        log("startRidingRecorder====recordId="+recordId+
                ":="+ AppUtils.describe(context));
        // startRecord signals failure with -1. In that case location is not started and false is
        // returned.
        if(recordId==-1L){
            return false;
        }
        try {
            // If starting location throws, the outer handler returns false even though the record
            // is already open.
            locationKit.startLocation(locationListener,gpsListener);
            Enumeration<Integer> keys= statusCallbacks.keys();
            while (keys.hasMoreElements()){
                Integer key= keys.nextElement();
                // Here both exception kinds are caught for each callback, so one failing client
                // does not stop the rest from being told.
                try {
                    IRidingStatusCallback callback=statusCallbacks.get(key);
                    if(callback!=null){
                        // status 0: riding, 1: paused
                        callback.onRidingStatusChange(0);
                    }
                } catch (DeadObjectException e) {
                    statusCallbacks.remove(key);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Closes the record, then pauses, so location stops and status callbacks receive 1. The id
     * from stopRecord is returned unchanged.
     */
    long stopRidingRecord(){
        long recordId=recorder.stopRecord();
        log("stopRidingRecorder==recordId="+recordId);
        pauseRiding();
        return recordId;
    }

    void continueRiding(){
        // Does nothing before init has set the context.
        if(context!=null){
            log("continueRidingRecorder= RecordId="+
                    recorder.getRecordId());
            recorder.setWorkState(1);
            try {
                // A LocationPressionException here is only printed. Status callbacks still receive
                // 0 even if updates did not restart.
                locationKit.startLocation(locationListener,gpsListener);
            } catch (LocationPressionException e) {
                e.printStackTrace();
            }
            Enumeration<Integer> keys=statusCallbacks.keys();
            try {
                while (keys.hasMoreElements()){
                    Integer key= keys.nextElement();
                    try {
                        IRidingStatusCallback callback=statusCallbacks.get(key);
                        if(callback!=null){
                            callback.onRidingStatusChange(0);
                        }
                    } catch (DeadObjectException e) {
                        statusCallbacks.remove(key);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    void pauseRiding(){
        try {
            if(recorder!=null){
                recorder.pause();
            }
            // Stopping location ends the stream of fixes, so no meta or GPS callbacks fire while
            // paused.
            locationKit.stopLocation();
        } catch (LocationPressionException e) {
            e.printStackTrace();
        }
        Enumeration<Integer> keys=statusCallbacks.keys();
        try {
            while (keys.hasMoreElements()){
                Integer key= keys.nextElement();
                try {
                    IRidingStatusCallback callback=statusCallbacks.get(key);
                    if(callback!=null){
                        callback.onRidingStatusChange(1);
                    }
                } catch (DeadObjectException e) {
                    statusCallbacks.remove(key);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    int registerStatusCallback(IRidingStatusCallback callback){
        // getAndIncrement hands out ids 0, 1, 2 across all three kinds, and the caller needs the
        // id to unregister later.
        int key=callbackIds.getAndIncrement();
        statusCallbacks.put(key,callback);
        return key;
    }

    void unregisterStatusCallback(int callbackId){
        // An unknown id is simply ignored by ConcurrentHashMap.remove.
        statusCallbacks.remove(callbackId);
    }

    int registerGpsCallback(IGpsLevelCallback cb){
        int key=callbackIds.getAndIncrement();
        gpsCallbacks.put(key,cb);
        return key;
    }

    void unregisterGpsCallback(int cbId){
        gpsCallbacks.remove(cbId);
    }

    int registerMetaCallback(IRidingMetaCallback cb){
        int key=callbackIds.getAndIncrement();
        metaCallbacks.put(key,cb);
        return key;
    }

    void unregisterMetaCallback(int cbId){
        metaCallbacks.remove(cbId);
    }

    int getCurrGpsLevel(){
        return locationKit.getCurrGpsLevel();
    }

    RidingMetaBean getCurrMetaData(){
        return recorder.buildCurrentMeta();
    }

    long getRecordId(){
        return recorder.getRecordId();
    }

    int getRecorderStatus(){
        // Returns 2 when init has not created a recorder; otherwise it returns the recorder's
        // restoreState value.
        return recorder!=null?recorder.restoreState():2;
    }

    private void log(String s){
    }
}
