/*
 * Process-wide entry point to the riding service: a lazily created singleton that forwards every
 * call to one RidingServiceProxy. init must supply a context before startService can bind. Until
 * the proxy is bound, the riding and callback methods return the proxy's false, -1 or null
 * results, or do nothing.
 */
package riding;

import android.content.Context;

import androidx.annotation.Nullable;

import com.melvivan.aidl.riding.IGpsLevelCallback;
import com.melvivan.aidl.riding.IRidingMetaCallback;
import com.melvivan.aidl.riding.RidingMetaBean;

public class RidingManager {
    /**
     * volatile makes the double-checked creation in getInstance hand other threads a fully built
     * manager.
     */
    private volatile static RidingManager instance=null;
    private RidingServiceProxy proxy=null;

    private RidingManager(){
        proxy=new RidingServiceProxy();
    }

    public static RidingManager getInstance(){
        if(instance==null){
            synchronized (RidingManager.class){
                if(instance==null){
                    instance=new RidingManager();
                }
            }
        }
        return instance;
    }


    public void init(Context context){
        proxy.init(context);
    }

    /**
     * Synchronized on the singleton, so concurrent starts, registrations and listener changes
     * reach the proxy one at a time. The riding calls and queries are not synchronized.
     */
    public synchronized void startService(){
        proxy.startService();
    }

    public void stopService(){
        proxy.stopService();
    }

    /**
     * 查询正在运行的Riding服务中未完成的Riding记录
     */
    public void queryUnfinishedRecord(TickListener listener){
        proxy.queryUnfinishedRecord(listener);
    }

    public synchronized void unregisterMetaCallback(int cbId){
        proxy.unregisterMetaCallback(cbId);
    }

    public boolean isBound(){
        return proxy.isBound();
    }

    public boolean isServiceRunning(){
        return proxy.isServiceRunning();
    }

    public synchronized int registerMetaCallback(IRidingMetaCallback callback){
        return proxy.registerMetaCallback(callback);
    }

    public synchronized void unregisterGpsCallback(int cbId){
        proxy.unregisterGpsCallback(cbId);
    }

    public synchronized int registerGpsCallback(IGpsLevelCallback callback){
        return proxy.registerGpsCallback(callback);
    }

    public synchronized void addListener(RidingStateListener listener){
        proxy.addListener(listener);
    }

    public synchronized void removeListener(RidingStateListener listener){
        proxy.removeListener(listener);
    }

    public boolean startRiding(){
        return proxy.startRiding();
    }

    public long stopRiding(){
        return proxy.stopRiding();
    }

    public void continueRiding(){
        proxy.continueRiding();
    }

    public int getCurrGpsLevel(){
        return proxy.getCurrGpsLevel();
    }

    @Nullable
    public RidingMetaBean getCurrMetaData(){
        return proxy.getCurrMetaData();
    }
}
