/*
 * Process-wide holder for two VirtualDevice records, host and peer, obtained through getInstance.
 * Every method that reads or writes those fields is synchronized on the single instance. Callers
 * store records with the setters, update their battery field in place, and drop them with clear or
 * the release methods.
 */
package helmet;

import com.elnetro.ble.VirtualDevice;

public class DeviceManager {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static volatile DeviceManager instance;
    private VirtualDevice hostDevice;
    private VirtualDevice peerDevice;

    public static DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();

        }
        return instance;
    }

    /**
     * Clears the host record only when its hostType is 1, and returns whether it did.
     */
    public synchronized boolean releaseHostDevice(){
        if (hostDevice != null && hostDevice.hostType == 1){
            hostDevice = null;
            return true;
        }
        return false;
    }

    public synchronized boolean releasePeerDevice(){
        if (hostDevice != null && hostDevice.hostType == 7){
            hostDevice = null;
            return true;
        }
        return false;
    }
    public synchronized VirtualDevice getPeerDevice() {
        return peerDevice;
    }

    public synchronized VirtualDevice getHostDevice() {
        return hostDevice;
    }

    public synchronized void clear() {
        hostDevice = null;
        peerDevice = null;
    }

    /**
     * 保存连接信息管理
     */
    public synchronized void setPeerDevice(VirtualDevice peerDevice){
        this.peerDevice = peerDevice;
    }

    /**
     * 保存连接信息管理
     */
    public synchronized void setHostDevice(VirtualDevice hostDevice) {
        this.hostDevice = hostDevice;
    }


    /**
     * Battery updates change the stored record in place and are ignored when no record is set.
     */
    public synchronized void setPeerBattery(int battery){
        if (peerDevice != null){
            peerDevice.battery = battery;
        }
    }

    public synchronized  void setHostBattery(int battery){
        if (hostDevice != null){
            hostDevice.battery = battery;
        }
    }
}
