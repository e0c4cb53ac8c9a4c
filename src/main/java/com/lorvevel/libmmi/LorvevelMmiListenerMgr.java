/*
 * Keeps one shared registry of MMI listeners keyed by a Bluetooth LE address string, and fans each
 * device event out to every registered listener. Callers get the instance from getInstance,
 * register with addListener, and unregister by address with removeListener or all at once with
 * clearListener. Registration changes are serialized on the instance lock, while each notify
 * method walks the map's values without locking, so dispatch can overlap registration changes.
 * Several notify methods turn a raw status byte into a boolean, where only 0x00 means success,
 * before forwarding.
 */
package com.lorvevel.libmmi;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libmmi.model.A2dpInfo;
import com.lorvevel.libmmi.model.AntennaInfo;
import com.lorvevel.libmmi.model.FieldTrialRelatedNV;
import com.lorvevel.libutils.Common.LorvevelGestureInfo;
import com.lorvevel.libutils.Converter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class LorvevelMmiListenerMgr {

    private static final String TAG = "LorvevelMmiListenerMgr";

    // For single instance
    private static LorvevelMmiListenerMgr gSingletonInstance = null;
    /**
     * Guards only the lazy creation in getInstance; registration uses the instance lock instead,
     * so the two never contend.
     */
    private static Object gSingletonLock = new Object();

    LorvevelLogger gLogger = LorvevelLogger.getInstance();
    /**
     * ConcurrentHashMap rejects null keys and values, which is why addListener returns early on
     * either. Its values view is weakly consistent, so notify loops never throw
     * ConcurrentModificationException while listeners are added or removed.
     */
    private ConcurrentHashMap<String, LorvevelMmiListener> mAddrListenerMap = new ConcurrentHashMap<>();

    private LorvevelMmiListenerMgr() {

    }

    /**
     * The first call creates the instance and every later call returns that same object.
     */
    public static LorvevelMmiListenerMgr getInstance() {
        synchronized (gSingletonLock) {
            if (gSingletonInstance == null) {
                gSingletonInstance = new LorvevelMmiListenerMgr();
            }
        }
        return gSingletonInstance;
    }

    /**
     * The first listener registered for an address wins: a second call with the same address is
     * silently ignored rather than replacing it, so call removeListener first to swap listeners.
     */
    public void addListener(String chBtLeAddress, LorvevelMmiListener lorvevelMmiListener) {
        // Holding the lock makes the containsKey-then-put pair atomic with respect to
        // removeListener and clearListener.
        synchronized (this) {
            if(chBtLeAddress == null || lorvevelMmiListener == null) {
                return;
            }

            if (mAddrListenerMap.containsKey(chBtLeAddress) == false) {
                gLogger.d(TAG, "addListener: tag = " + chBtLeAddress);
                mAddrListenerMap.put(chBtLeAddress, lorvevelMmiListener);
            }
        }
    }

    /**
     * The argument is the address key given to addListener, not a listener object; an address that
     * was never registered is a no-op.
     */
    public void removeListener(String lorvevelMmiListener) {

        // Logged before the null check, so a null argument still produces a "tag = null" entry.
        gLogger.d(TAG, "removeListener: tag = " + lorvevelMmiListener);
        synchronized (this) {
            if(lorvevelMmiListener == null) {
                return;
            }
            mAddrListenerMap.remove(lorvevelMmiListener);
            gLogger.d(TAG, "removed");
        }
    }

    /**
     * A notify loop already in progress may still reach listeners it has not yet visited,
     * depending on when the clear lands.
     */
    public void clearListener() {
        gLogger.d(TAG, "clearListener");
        synchronized (this) {
            mAddrListenerMap.clear();
            gLogger.d(TAG, "cleared");
        }
    }

    /**
     * Every notify method follows this pattern: listeners are called synchronously on the caller's
     * thread in the map's unspecified order, and an exception from one listener propagates out and
     * skips the rest.
     */
    public void notifyA2dpInfo(A2dpInfo a2dpInfo) {
        for (LorvevelMmiListener lorvevelMmiListener : mAddrListenerMap.values()) {
            if (lorvevelMmiListener != null) {
                lorvevelMmiListener.notifyA2dpInfo(a2dpInfo);
            }
        }
    }
    public void notifyAgentIsRight(boolean isR) {
        for (LorvevelMmiListener lorvevelMmiListener : mAddrListenerMap.values()) {
            if (lorvevelMmiListener != null) {
                lorvevelMmiListener.notifyAgentIsRight(isR);
            }
        }
    }
    /**
     * Both bytes reach OnBattery unchanged; no range check or conversion is applied here.
     */
    public void notifyBattery(byte idx, byte battery) {
        for (LorvevelMmiListener lorvevelMmiListener : mAddrListenerMap.values()) {
            if (lorvevelMmiListener != null) {
                lorvevelMmiListener.OnBattery(idx, battery);
            }
        }
    }
    /**
     * The result is logged once before fan-out, even when no listener is registered.
     */
    public void notifyRhoDone(boolean success, int agentChannel) {
        gLogger.d(TAG, "notifyRhoDone: " + "status= " + success + ", agentChannel= " + agentChannel);
        for (LorvevelMmiListener lorvevelMmiListener : mAddrListenerMap.values()) {
            if (lorvevelMmiListener != null) {
                lorvevelMmiListener.notifyRhoDone(success, agentChannel);
            }
        }
    }
    public void onStopped(String reason) {
        gLogger.d(TAG, "onStopped: " + reason);
        for (LorvevelMmiListener lorvevelMmiListener : mAddrListenerMap.values()) {
            if (lorvevelMmiListener != null) {
                lorvevelMmiListener.onStopped(reason);
            }
        }
    }
    public void onResponseTimeout() {
        for (LorvevelMmiListener lorvevelMmiListener : mAddrListenerMap.values()) {
            if (lorvevelMmiListener != null) {
                lorvevelMmiListener.onResponseTimeout();
            }
        }
    }
    /**
     * Unlike the setter-result methods further down, this and the ANC on/off notifications pass
     * the raw status byte through without converting it to a boolean.
     */
    public void notifyPassThrough(byte status) {
        for (LorvevelMmiListener lorvevelMmiListener : mAddrListenerMap.values()) {
            if (lorvevelMmiListener != null) {
                lorvevelMmiListener.OnPassThrough(status);
            }
        }
    }
    public void notifyFindMeState(byte status) {
        for (LorvevelMmiListener lorvevelMmiListener : mAddrListenerMap.values()) {
            if (lorvevelMmiListener != null) {
                lorvevelMmiListener.OnFindMeState(status);
            }
        }
    }
    public void notifyAncTurnOn(byte status) {
        for (LorvevelMmiListener lorvevelMmiListener : mAddrListenerMap.values()) {
            if (lorvevelMmiListener != null) {
                lorvevelMmiListener.OnAncTurnOn(status);
            }
        }
    }
    public void notifyAncTurnOff(byte status) {
        for (LorvevelMmiListener lorvevelMmiListener : mAddrListenerMap.values()) {
            if (lorvevelMmiListener != null) {
                lorvevelMmiListener.OnAncTurnOff(status);
            }
        }
    }
    /**
     * The type byte and gain pass through unchanged; notifyGetPassThruGain below reports a gain
     * without the type.
     */
    public void notifyAncStatus(byte ancType, short passthruGain) {
        for (LorvevelMmiListener lorvevelMmiListener : mAddrListenerMap.values()) {
            if (lorvevelMmiListener != null) {
                lorvevelMmiListener.notifyAncStatus(ancType, passthruGain);
            }
        }
    }

    public void notifyAppListenersSuccess(String response) {
        for (LorvevelMmiListener lorvevelMmiListener : mAddrListenerMap.values()) {
            if (lorvevelMmiListener != null) {
                lorvevelMmiListener.OnRespSuccess(response);
            }
        }
    }

    /**
     * Reports the current audio path value, whereas notifySetAudioPath reports the status of a set
     * request.
     */
    public void notifyAudioPath(byte audioPath) {
        for (LorvevelMmiListener lorvevelMmiListener : mAddrListenerMap.values()) {
            if (lorvevelMmiListener != null) {
                lorvevelMmiListener.onAudioPathChanged(audioPath);
            }
        }
    }
    public void notifySetAudioPath(byte status) {
        for (LorvevelMmiListener lorvevelMmiListener : mAddrListenerMap.values()) {
            if (lorvevelMmiListener != null) {
                lorvevelMmiListener.notifySetAudioPath(status);
            }
        }
    }

    public void notifySetAncPassThruGain(short status) {
        for (LorvevelMmiListener lorvevelMmiListener : mAddrListenerMap.values()) {
            if (lorvevelMmiListener != null) {
                lorvevelMmiListener.notifySetAncPassThruGain(status);
            }
        }
    }

    public void notifyGetPassThruGain(short passthruGain) {
        for (LorvevelMmiListener lorvevelMmiListener : mAddrListenerMap.values()) {
            if (lorvevelMmiListener != null) {
                lorvevelMmiListener.notifyGetPassThruGain(passthruGain);
            }
        }
    }

    public void notifyUpdateDeviceStatus(int chipId, int flagReason) {
        for (LorvevelMmiListener lorvevelMmiListener : mAddrListenerMap.values()) {
            if (lorvevelMmiListener != null) {
                lorvevelMmiListener.notifyUpdateDeviceStatus(chipId, flagReason);
            }
        }
    }
    /**
     * The whole payload is hex-logged on every call. All listeners receive the same array
     * reference, so a listener that modifies it changes what later listeners see.
     */
    public void notifyCustomResp(byte[] data) {
        gLogger.d(TAG, "notifyCustomResp: "+ Converter.byte2HexStr(data));
        for (LorvevelMmiListener lorvevelMmiListener : mAddrListenerMap.values()) {
            if (lorvevelMmiListener != null) {
                lorvevelMmiListener.notifyCustomResp(data);
            }
        }
    }
    /**
     * Listeners receive the enum's numeric id, not the enum itself; a null partnerEnum throws
     * NullPointerException once at least one listener is registered.
     */
    public void notifyFwVersion(AgentPartnerEnum partnerEnum, String fwVersion) {
        for (LorvevelMmiListener lorvevelMmiListener : mAddrListenerMap.values()) {
            if (lorvevelMmiListener != null) {
                lorvevelMmiListener.notifyFwVersion(partnerEnum.getId(), fwVersion);
            }
        }
    }
    public void notifyPartnerExisting(boolean isExist){
        for (LorvevelMmiListener lorvevelMmiListener :mAddrListenerMap.values()){
            if(lorvevelMmiListener != null) {
                lorvevelMmiListener.notifyPartnerIsExisting(isExist);
            }
        }
    }
    /**
     * Like notifyFwVersion, this converts the enum to its id before forwarding.
     */
    public void notifyFwInfo(AgentPartnerEnum partnerEnum, String appVersion, String sdkVersion){
        for (LorvevelMmiListener lorvevelMmiListener :mAddrListenerMap.values()){
            if(lorvevelMmiListener != null) {
                lorvevelMmiListener.notifyFwInfo(partnerEnum.getId(), appVersion, sdkVersion);
            }
        }
    }

    /**
     * Both flags and the address string are forwarded as received.
     */
    public void notifyDeviceAddr(byte idx,boolean isDate, String deviceAddr) {
        for (LorvevelMmiListener lorvevelMmiListener : mAddrListenerMap.values()) {
            if (lorvevelMmiListener != null) {
                lorvevelMmiListener.notifyDeviceAddr(idx, isDate, deviceAddr);
            }
        }
    }


    public void notifyFieldTrialRelatedNV(byte idx, FieldTrialRelatedNV fieldTrialRelatedNV) {
        for (LorvevelMmiListener lorvevelMmiListener : mAddrListenerMap.values()) {
            if (lorvevelMmiListener != null) {
                lorvevelMmiListener.notifyFieldTrialRelatedNV(idx, fieldTrialRelatedNV);
            }
        }
    }

    /**
     * Only status 0x00 maps to true; for example 0x01 or 0xFF both give false.
     */
    public void notifyReloadNv(byte idx, byte status) {
        for (LorvevelMmiListener lorvevelMmiListener : mAddrListenerMap.values()) {
            if (lorvevelMmiListener != null) {
                if(status == 0x00){
                    lorvevelMmiListener.notifyReloadNv(idx, true);
                }else{
                    lorvevelMmiListener.notifyReloadNv(idx, false);
                }

            }
        }
    }

    /**
     * The same ancSetting array reference is shared by every listener.
     */
    public void notifyReadAncNv(byte[] ancSetting) {
        for (LorvevelMmiListener lorvevelMmiListener : mAddrListenerMap.values()) {
            if (lorvevelMmiListener != null) {
                lorvevelMmiListener.notifyReadAncNv(ancSetting);
            }
        }
    }

    public void notifyDeviceName(byte idx,boolean isDate, boolean isDone, String deviceName) {
        for (LorvevelMmiListener lorvevelMmiListener : mAddrListenerMap.values()) {
            if (lorvevelMmiListener != null) {
                lorvevelMmiListener.notifyDeviceName(idx, isDate, isDone, deviceName);
            }
        }
    }

    /**
     * Same status mapping as notifyReloadNv: 0x00 gives true, any other byte gives false.
     */
    public void notifySetDeviceName(byte idx, byte status) {
        for (LorvevelMmiListener lorvevelMmiListener : mAddrListenerMap.values()) {
            if (lorvevelMmiListener != null) {
                if(status == 0x00){
                    lorvevelMmiListener.notifySetDeviceName(idx, true);
                }else{
                    lorvevelMmiListener.notifySetDeviceName(idx, false);
                }

            }
        }
    }

    /**
     * Logs the status in hex before forwarding the raw byte, as notifyTouchOnOff does.
     */
    public void notifyIrOnOff(byte status) {
        gLogger.d(TAG, "notifyIrOnOff: " + Converter.byte2HexStr(status));
        for (LorvevelMmiListener lorvevelMmiListener : mAddrListenerMap.values()) {
            if (lorvevelMmiListener != null) {
                lorvevelMmiListener.notifyIrOnOff(status);
            }
        }
    }

    public void notifyTouchOnOff(byte status) {
        gLogger.d(TAG, "notifyTouchOnOff: " + Converter.byte2HexStr(status));
        for (LorvevelMmiListener lorvevelMmiListener : mAddrListenerMap.values()) {
            if (lorvevelMmiListener != null) {
                lorvevelMmiListener.notifyTouchOnOff(status);
            }
        }
    }

    public void notifySdkVersion(String sdkVersion) {
        for (LorvevelMmiListener lorvevelMmiListener : mAddrListenerMap.values()) {
            if (lorvevelMmiListener != null) {
                lorvevelMmiListener.notifySdkVersion(sdkVersion);
            }
        }
    }
    /**
     * Passes the enum itself, unlike notifyFwVersion and notifyFwInfo, which pass its id.
     */
    public void notifyAncCalibrationFailed(AgentPartnerEnum partnerEnum){
        for (LorvevelMmiListener lorvevelMmiListener :mAddrListenerMap.values()){
            if(lorvevelMmiListener != null) {
                lorvevelMmiListener.OnAncCalibrationFailed(partnerEnum);
            }
        }
    }
    /**
     * The data array is shared by reference across all listeners.
     */
    public void notifyAncAdaptiveStatus(byte index, byte ancType, byte[] data, AgentPartnerEnum partnerEnum){
        for (LorvevelMmiListener lorvevelMmiListener:mAddrListenerMap.values()){
            if(lorvevelMmiListener != null){
                lorvevelMmiListener.OnAncAdaptiveStatus(index, ancType, data, partnerEnum);
            }
        }
    }

    /**
     * Carries an already-decoded boolean, while notifyGameModeState forwards the raw status byte.
     */
    public void notifyGameModeStatueChanged(boolean isEnable) {
        for (LorvevelMmiListener lorvevelMmiListener:mAddrListenerMap.values()){
            if(lorvevelMmiListener != null )
            {
                lorvevelMmiListener.onGameModeStateChanged(isEnable);
            }
        }
    }

    public void notifyGameModeState(byte status) {
        for (LorvevelMmiListener lorvevelMmiListener:mAddrListenerMap.values()){
            if(lorvevelMmiListener != null )
            {
                lorvevelMmiListener.notifyGameModeState(status);
            }
        }
    }

    /**
     * Forwards to the listener's notifyGetVpIndex method despite this method's name.
     */
    public void notifyQueryVpIndex(byte index){
        for (LorvevelMmiListener lorvevelMmiListener:mAddrListenerMap.values()){
            if(lorvevelMmiListener != null ) {
                lorvevelMmiListener.notifyGetVpIndex(index);
            }
        }
    }

    /**
     * 0x00 gives true and any other byte gives false; no index is passed, unlike the other setter
     * results.
     */
    public void notifySetVpIndex(byte status) {
        for (LorvevelMmiListener lorvevelMmiListener:mAddrListenerMap.values()){
            if(lorvevelMmiListener != null)
            {
                if(status == 0x00){
                    lorvevelMmiListener.notifySetVpIndex(true);
                }else{
                    lorvevelMmiListener.notifySetVpIndex(false);
                }
            }
        }
    }

    /**
     * The bytes are parsed once per listener inside the loop, so with no listeners registered
     * rawData is never read.
     */
    public void notifyQueryVpLanguage(byte[] rawData) {
        for (LorvevelMmiListener lorvevelMmiListener:mAddrListenerMap.values()){
            if(lorvevelMmiListener != null)
            {
                // A fresh list per listener means no listener shares or can alter another's list.
                List<String> arrayList = new ArrayList<>();
                // Each language id is two bytes, swapped before hex formatting
                for(int i = 0; i < rawData.length;){
                    byte[] test = new byte[2];
                    // rawData must hold an even number of bytes; with an odd count the second read
                    // runs past the end and throws ArrayIndexOutOfBoundsException. For input
                    // {0x09, 0x04}, test becomes {0x04, 0x09} before formatting, and an empty
                    // array yields an empty list.
                    test[1] = rawData[i++];
                    test[0] = rawData[i++];
                    arrayList.add(Converter.bytes2HexStrWithoutSeparator(test));
                }

                lorvevelMmiListener.notifyQueryVpLanguage(arrayList);
            }
        }
    }
    /**
     * The same keyMap list reference is handed to every listener.
     */
    public void notifyGetKeyMap(byte idx, boolean isSuccess, List<LorvevelGestureInfo> keyMap) {
        for (LorvevelMmiListener lorvevelMmiListener :mAddrListenerMap.values()){
            if(lorvevelMmiListener != null) {
                lorvevelMmiListener.notifyGetKeyMap(idx, isSuccess, keyMap);
            }
        }

    }

    /**
     * Status 0x00 maps to true and any other byte to false, and idx is forwarded unchanged.
     */
    public void notifySetKeyMap(byte idx, byte status) {
        for (LorvevelMmiListener lorvevelMmiListener : mAddrListenerMap.values()) {
            if (lorvevelMmiListener != null) {
                if(status == 0x00){
                    lorvevelMmiListener.notifySetKeyMap(idx, true);
                }else{
                    lorvevelMmiListener.notifySetKeyMap(idx, false);
                }
            }
        }
    }


    /**
     * isSuccess arrives already decoded, so no status mapping is needed here.
     */
    public void notifyGetVaIndex(byte idx, boolean isSuccess, byte vaIndex) {
        for (LorvevelMmiListener lorvevelMmiListener :mAddrListenerMap.values()){
            if(lorvevelMmiListener != null) {
                lorvevelMmiListener.notifyGetVaIndex(idx, isSuccess, vaIndex);
            }
        }
    }

    /**
     * Same mapping as notifySetKeyMap: only 0x00 reports success.
     */
    public void notifySetVaIndex(byte idx, byte status) {
        for (LorvevelMmiListener lorvevelMmiListener : mAddrListenerMap.values()) {
            if (lorvevelMmiListener != null) {
                if(status == 0x00){
                    lorvevelMmiListener.notifySetVaIndex(idx, true);
                }else{
                    lorvevelMmiListener.notifySetVaIndex(idx, false);
                }
            }
        }
    }

    /**
     * The same AntennaInfo object reference goes to every listener.
     */
    public void notifyGetAntennaInfo(byte idx, AntennaInfo antennaInfo) {
        for (LorvevelMmiListener lorvevelMmiListener : mAddrListenerMap.values()) {
            if (lorvevelMmiListener != null) {
                lorvevelMmiListener.notifyGetAntennaInfo(idx, antennaInfo);
            }
        }
    }
}
