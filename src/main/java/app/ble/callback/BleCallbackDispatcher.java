/*
 * Fans out each GATT and scan callback it receives to every registered GattCallbackAdapter, always
 * delivering on the Android main thread. Each override captures its arguments in an anonymous
 * Action, and dispatch wraps that in a DispatchTask. The task runs at once when the caller is
 * already on the main thread, and is otherwise posted to mainHandler. At run time the task walks a
 * snapshot of the listener list. addListener, removeListener and clear change the list, and clear
 * also drops dispatches that are queued but not yet run.
 */
package app.ble.callback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.melvivan.module.device.ota.jieliota.model.BleScanInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ble.ota.GattCallbackAdapter;

public class BleCallbackDispatcher extends GattCallbackAdapter {
    private final ArrayList<GattCallbackAdapter> listeners=new ArrayList<>();
    /**
     * Bound to the main looper, so posted dispatches run on the UI thread whichever thread built
     * this object or fired the callback.
     */
    private final Handler mainHandler;

    public BleCallbackDispatcher(){
        mainHandler=new Handler(Looper.getMainLooper());
    }

    /**
     * Holds one callback's captured arguments so the same delivery can be replayed once per
     * listener.
     */
    private abstract static class Action{
        public abstract void call(GattCallbackAdapter listener);
    }

    private class DispatchTask implements Runnable{
        private final Action action;
        public DispatchTask(Action action){
            this.action=action;
        }
        @Override
        public void run() {
            // The list is read when the task runs, not when it was posted. A listener removed in
            // between misses a queued callback, and one added in between receives it.
            if(!listeners.isEmpty()&&action!=null) {

                // The loop runs over a copy, so a listener that adds or removes listeners inside
                // its callback does not disturb it. Such changes apply from the next dispatch.
                ArrayList<GattCallbackAdapter> newList = new ArrayList<>(listeners);
                for (GattCallbackAdapter listener : newList) {
                    if(listener!=null) {
                        action.call(listener);
                    }
                }
            }
        }
    }

    private void dispatch(Action action){
        if(action==null) return;
        DispatchTask dispatchTask=new DispatchTask(action);
        // On the main thread delivery is synchronous and finishes before the callback method
        // returns. From any other thread it is queued, and posts without delay run in the order
        // they were posted.
        if(Thread.currentThread().getId()== Looper.getMainLooper().getThread().getId()){
            dispatchTask.run();
        }else{
            mainHandler.post(dispatchTask);
        }
    }

    @Override
    public void onAvailabilityChanged(boolean available) {
        dispatch(new Action() {
            @Override
            public void call(GattCallbackAdapter listener) {
                listener.onAvailabilityChanged(available);
            }
        });
    }

    @Override
    public void onConnectionChanged(BluetoothDevice device,int status) {
        dispatch(new Action() {
            @Override
            public void call(GattCallbackAdapter listener) {
                listener.onConnectionChanged(device,status);
            }
        });
    }

    @Override
    public void onMtuChanged(BluetoothDevice device,int mtu, int status) {
        dispatch(new Action() {
            @Override
            public void call(GattCallbackAdapter listener) {
                listener.onMtuChanged(device,mtu,status);
            }
        });
    }

    /**
     * The same value array reference is handed to every listener, so changes one listener makes to
     * it are seen by the listeners after it.
     */
    @Override
    public void onCharacteristicChanged(BluetoothDevice device,UUID service, UUID characteristic, byte[] value) {
        dispatch(new Action() {
            @Override
            public void call(GattCallbackAdapter listener) {
                listener.onCharacteristicChanged(device,service,characteristic,value);
            }
        });
    }

    @Override
    public void onCharacteristicWrite(BluetoothDevice device,UUID service, UUID characteristic, int status) {
        dispatch(new Action() {
            @Override
            public void call(GattCallbackAdapter listener) {
                listener.onCharacteristicWrite(device,service,characteristic,status);
            }
        });
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device,int status, List<BluetoothGattService> services) {
        dispatch(new Action() {
            @Override
            public void call(GattCallbackAdapter listener) {
                listener.onServicesDiscovered(device,status,services);
            }
        });
    }

    @Override
    public void onCharacteristicRead(BluetoothDevice device, UUID service, UUID characteristic, byte[] value, int status) {
        dispatch(new Action() {
            @Override
            public void call(GattCallbackAdapter listener) {
                listener.onCharacteristicRead(device,service,characteristic,value,status);
            }
        });
    }

    @Override
    public void onScanResult(BluetoothDevice device, BleScanInfo scanInfo) {
        dispatch(new Action() {
            @Override
            public void call(GattCallbackAdapter listener) {
                listener.onScanResult(device,scanInfo);
            }
        });
    }

    @Override
    public void onScanStateChanged(boolean enable) {
        dispatch(new Action() {
            @Override
            public void call(GattCallbackAdapter listener) {
                listener.onScanStateChanged(enable);
            }
        });
    }

    /**
     * 如果已经添加过了不能再添加
     * */
    public void addListener(GattCallbackAdapter callbackAdapter){
        // Null is ignored. A listener equal to one already registered is not added twice, so it
        // gets each callback once, in registration order.
        if(callbackAdapter==null) return;
        if(!listeners.contains(callbackAdapter)){
            listeners.add(callbackAdapter);
        }
    }

    public void clear(){
        listeners.clear();
        // Passing null removes every pending message on this handler, so callbacks posted from
        // background threads before clear are dropped rather than delivered.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void removeListener(GattCallbackAdapter callbackAdapter){
        if(callbackAdapter==null) return;
        // Removing a listener that is not registered has no effect.
        if(listeners.isEmpty()) return;
        listeners.remove(callbackAdapter);
    }

}
