/*
 * Builds frames from hex-string chunks that start with 55 and carry a length byte, then decodes
 * the frame body into fields of a shared ScooterData and notifies the listener. feed tracks the
 * expected and received hex lengths, calls parseFrame when they match, and discards the buffer
 * when a header is incomplete or the data overruns. parseFrame dispatches on the header byte: 38
 * carries grouped range, state and speed-limit data, 33 a setting reply, and 05 a firmware
 * version. Each handler changes the ScooterData object in place, sets its scooterState and passes
 * that same object to onDataParsed.
 */
package com.melvivan.module.device.scooter;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.melvivan.model.ScooterData;
import com.melvivan.module.device.scooter.ScManager.ScooterStateData.ScooterState;

import java.util.LinkedList;

public class ScooterResponseParser {


    String tag = ScooterResponseParser.class.getName();

    /**
     * Expected and received lengths of the current frame, counted in hex characters; both are 0
     * when no frame is in progress.
     */
    private int frameLength = 0;
    private int receivedLength = 0;
    private final LinkedList<String> chunks = new LinkedList<>();
    private int reserved = 0;
    /**
     * Changed in place by every handler; replaced only through the constructor or setScooterData.
     */
    private ScooterData scooterData;
    private final ParsedDataListener parsedDataListener;

    public ScooterResponseParser(ScooterData scooterData, @NonNull ParsedDataListener parsedDataListener){
        this.scooterData = scooterData;
        this.parsedDataListener = parsedDataListener;
    }

    public interface ParsedDataListener{
        void onDataParsed(ScooterData scooterData);
    }
    private synchronized void parseFrame() {
        StringBuilder frameBuilder = new StringBuilder();//组装一帧
        for (int i = 0; i < this.chunks.size(); ++i) {
            frameBuilder.append(this.chunks.get(i));
        }

        chunks.clear();
        String frameHex = frameBuilder.toString();
        if (TextUtils.isEmpty(frameHex)){
            return;
        }
        if(!frameHex.startsWith("55") || frameHex.length()<6) return;
        String frameHeader = frameHex.substring(2,4);
        // The third byte counts body bytes. The body runs from hex position 6 to that count times
        // 2 plus 6, and the one trailing byte that feed includes in the length is ignored. For 55
        // 33 03 05 00 02 xx, the body is 050002.
        int bodyEnd = Integer.parseInt(frameHex.substring(4,6),16)*2+6;
        if(bodyEnd>frameHex.length()) return;
        String frameBody = frameHex.substring(6,bodyEnd);
        switch (frameHeader){
            case "38":
                if(frameBody.length()<2) break;
                // The first body byte picks the group. Unknown groups and headers are ignored and
                // nothing is notified.
                int group = Integer.parseInt(frameBody.substring(0,2),16);
                String hexString = frameBody.substring(2);

                switch (group){
                    case 1://里程
                        handleRangeGroup(hexString);
                        break;
                    case 2://状态
                        handleStateGroup(hexString);
                        break;
                    case 3://速度限制
                        handleSpeedLimitGroup(hexString);
                        break;
                }
                break;
            case "33"://这里面有多种
                handleSettingReport(frameBody);
                break;
            case "05":
                handleFirmwareVersion(frameBody);
                break;
        }
    }

    /**
     * 设置项回复
     */
    private void handleSettingReport(String body){
        // Bodies under 3 bytes are ignored with no notification.
        if(body.length()<6) return;
        // type is the first byte and value the next two bytes read big-endian, so 050002 sets
        // speedLevel to 2. Unknown types still set RESP_SUCCESS and notify.
        int type = Integer.parseInt(body.substring(0,2),16);
        int value = Integer.parseInt(body.substring(2,6),16);
        switch (type){
            case 0x01://大灯
                scooterData.headlightsState = value;
                break;
            case 0x05://速度等级
                scooterData.speedLevel = value;
                break;
            case 0x06://锁车
                scooterData.lockState = value;
                break;
        }
        scooterData.scooterState = ScooterState.RESP_SUCCESS;//设置成功
        parsedDataListener.onDataParsed(scooterData);
    }

    /**
     * 固件版本
     */
    private void handleFirmwareVersion(String body){
        try{
            Log.e(tag,"handleFirmwareVersion c 0="+body);
            // The serial number is the first 3 bytes, kept as hex text and set before the version
            // bytes are read. A body of 6 to 23 hex characters therefore updates serialNum, then
            // throws at the version read and never notifies.
            String serialNum = body.substring(0,6);
            scooterData.serialNum = serialNum;
            Log.e(tag,"handleFirmwareVersion serialNum="+serialNum);

            String softVersionHex = body.substring(18,24);
            Log.e(tag,"handleFirmwareVersion softVersionHex="+softVersionHex);

            String softVersion = "";

            // Each of the 3 version bytes becomes a decimal number followed by a dot, and the
            // final dot is trimmed afterwards: 010A03 gives 1.10.3.
            for (int i=0;i<softVersionHex.length()/2;i++){
                String byteHex = softVersionHex.substring(0+2*i,2+2*i);
                softVersion = softVersion+Integer.parseInt(byteHex,16)+".";
            }
            Log.e(tag,"handleFirmwareVersion c 1="+softVersion);
            if(softVersion.endsWith(".")){
                softVersion = softVersion.substring(0,softVersion.length()-1);
            }

            Log.e(tag,"handleFirmwareVersion c 2="+softVersion);
            scooterData.softwareVersion = softVersion;

            scooterData.scooterState = ScooterState.RESP_SUCCESS;//设置成功
            parsedDataListener.onDataParsed(scooterData);
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    private void handleRangeGroup(String body){
        try{
            Log.d(tag,"handleGroupData1:"+body);

            //总里程
            String totalRangeStr = body.substring(0,8);
            // All three substrings are taken before anything is assigned, so a body shorter than
            // 46 hex characters throws and leaves scooterData untouched and unnotified.
            String curRangeHexStr = body.substring(42,46);
            String batteryHexStr = body.substring(40,42);

            // Parsed as a signed int, so 8 hex digits of 80000000 or more throw
            // NumberFormatException and the group is dropped. 000004D2 gives 1234, which
            // ScooterFuncActivity shows as 123km.
            int totalRange = Integer.valueOf(totalRangeStr,16);
            scooterData.totalRange = totalRange;
            //公里做了特殊处理
            int curRange = Integer.valueOf(curRangeHexStr,16)/10;
            scooterData.mileage = curRange;
            int battery = Integer.valueOf(batteryHexStr,16);
            scooterData.battery = battery;


            //解析完成之后添加进
            scooterData.scooterState = ScooterState.NORMAL_DATA;
            parsedDataListener.onDataParsed(scooterData);

            Log.d(tag,"handleGroupData1:completed"+curRangeHexStr);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void handleStateGroup(String body){
        try{
            Log.d(tag,"handleGroupData2:"+body);
            //设备状态1
            String deviceState1Str = body.substring(0,2);
            //锁车状态
            String lockStateStr = body.substring(8,10);
            //大气压
            String airPressureStr = body.substring(18,20);

            //低端车速度等级
            String lqSpeedLevelStr = body.substring(6,8);
            // Body offsets are byte 0 for headlights, byte 3 for speed level, byte 4 for lock
            // state and byte 9 for air pressure. A body under 20 hex characters throws before any
            // assignment.
            int deviceState1 = Integer.valueOf(deviceState1Str,16);
            scooterData.headlightsState = deviceState1;
            int lockState = Integer.valueOf(lockStateStr,16);
            scooterData.lockState = lockState;
            int airPressure = Integer.valueOf(airPressureStr,16);
            scooterData.atmosphereState = airPressure;
            int lqSpeedLevel = Integer.valueOf(lqSpeedLevelStr,16);
            scooterData.speedLevel = lqSpeedLevel;

            //解析完成之后添加进
            scooterData.scooterState = ScooterState.NORMAL_DATA;
            parsedDataListener.onDataParsed(scooterData);

            Log.d(tag,"handleGroupData2:completed");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void handleSpeedLimitGroup(String body){
        try{
            Log.d(tag,"handleGroupData3:"+body);
            // A body shorter than 6 hex characters throws before any assignment. A non-hex pair
            // throws after the limits before it were stored.
            String speedLimit1Str = body.substring(0,2);
            String speedLimit2Str = body.substring(2,4);
            String speedLimit3Str = body.substring(4,6);
            int speedLimit1 = Integer.valueOf(speedLimit1Str,16);
            scooterData.speedLimit1 = speedLimit1;
            int speedLimit2 = Integer.valueOf(speedLimit2Str,16);
            scooterData.speedLimit2 = speedLimit2;
            int speedLimit3 = Integer.valueOf(speedLimit3Str,16);
            scooterData.speedLimit3 = speedLimit3;

            //解析完成之后添加进
            scooterData.scooterState = ScooterState.NORMAL_DATA;
            parsedDataListener.onDataParsed(scooterData);

            Log.d(tag,"handleGroupData3:completed");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void feed(String value){
        
        if (TextUtils.isEmpty(value)) {
            return;
        }
        Log.d(tag,"process value:------------------"+value);
        // Every chunk starting with 55 is taken as a new header, so a continuation chunk that
        // happens to begin with 55 restarts the frame.
        if(value.startsWith("55")){
            if(value.length()<6){
                //包头不完整，丢弃当前数据
                chunks.clear();
                receivedLength = 0;
                frameLength = 0;
                return;
            }
            //新包头，丢弃之前未完成的数据
            chunks.clear();
            // Expected total is 3 header bytes, the body bytes from the length byte, and 1
            // trailing byte, counted in hex characters: length byte 03 gives 3*2+8 = 14.
            receivedLength = 0;
            //组装包的总长度
            frameLength = Integer.valueOf(value.substring(4,6),16)*2+8;
        }
        //拼接包
        chunks.add(value);
        //如果总长度相等
        receivedLength = receivedLength + value.length();
        // Lengths must match exactly. A chunk arriving before any header finds frameLength at 0,
        // so it exceeds it and is cleared.
        if(receivedLength==frameLength){
            //处理一帧
            parseFrame();
            receivedLength = 0;
            frameLength = 0;
        }else if(receivedLength>frameLength){
            //组装包出现问题，把所有数据删除
            chunks.clear();
            receivedLength = 0;
            frameLength = 0;
        }
    }

    /**
     * Only a non-null ScooterData whose isLQ returns true replaces the current one; any other is
     * ignored, and parsing continues into the old object.
     */
    public void setScooterData(ScooterData scooterData){
        if(scooterData!=null){
            if(scooterData.isLQ()){
                this.scooterData = scooterData;
            }
        }
    }
}
