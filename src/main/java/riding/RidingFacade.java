/*
 * Public wrapper that passes every call unchanged to a RidingCore created with it, which exposes
 * the package-private core to code outside the package. init must run before the other methods,
 * because the core builds its recorder, location kit and callback maps there.
 */
package riding;

import android.content.Context;

import com.melvivan.aidl.riding.IGpsLevelCallback;
import com.melvivan.aidl.riding.IRidingMetaCallback;
import com.melvivan.aidl.riding.IRidingStatusCallback;
import com.melvivan.aidl.riding.RidingMetaBean;

public class RidingFacade {
    private RidingCore core;

    public RidingFacade(){
        core=new RidingCore();
    }
    public void configureRecorder(int moved, int stopped, int totalDistance, int averageSpeed){
        core.configureRecorder(moved, stopped, totalDistance, averageSpeed);
    }

    public void init(Context context){
        core.init(context);
    }

    public boolean startRiding(){
        return core.startRiding();
    }

    /**
     * Stopping maps to stopRidingRecord, which also stops location and reports status 1 to the
     * status callbacks.
     */
    public long stopRiding(){
        return core.stopRidingRecord();
    }

    public void continueRiding(){
        core.continueRiding();
    }

    public void pauseRiding(){
        core.pauseRiding();
    }

    public int registerGpsCallback(IGpsLevelCallback cb){
        return core.registerGpsCallback(cb);
    }
    public void unregisterGpsCallback(int cbId){
        core.unregisterGpsCallback(cbId);
    }

    public int registerMetaCallback(IRidingMetaCallback callback){
        return core.registerMetaCallback(callback);
    }

    public void unregisterMetaCallback(int cbId){
        core.unregisterMetaCallback(cbId);
    }

    public int registerStatusCallback(IRidingStatusCallback callback){
        return core.registerStatusCallback(callback);
    }
    public void unregisterStatusCallback(int cbId){
        core.unregisterStatusCallback(cbId);
    }

    public int getCurrGpsLevel(){
        return core.getCurrGpsLevel();
    }

    public RidingMetaBean getCurrMetaData(){
        return core.getCurrMetaData();
    }

    public long getRecordId(){
        return core.getRecordId();
    }

    /**
     * Gives 2 before init has run; after that, the recorder's restoreState value.
     */
    public int getRecorderStatus(){
        return core.getRecorderStatus();
    }
}
