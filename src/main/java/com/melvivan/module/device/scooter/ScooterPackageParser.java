/*
 * Rebuilds hex-string chunks into frames that start with AAAA and end with 5555, removes A5 escape
 * bytes, and splits the result into a DataPackage that is handed to the listener. feed buffers
 * chunks in datas and calls flushFrame when a chunk ends the frame; flushFrame empties the buffer
 * whether or not the frame proves valid. Hex must be uppercase, because the markers and the escape
 * byte are matched as uppercase text.
 */
package com.melvivan.module.device.scooter;

import app.ble.codec.HexUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ScooterPackageParser {

    /**
     * Chunks of the frame being assembled, in arrival order; cleared by each AAAA chunk and by
     * every flush.
     */
    private final LinkedList<String> datas = new LinkedList<>();
    private PackageListener listener;

    ScooterPackageParser(PackageListener listener){
        this.listener = listener;
    }

    public static class DataPackage {

        //16进制字符串
        public String packageId;//包ID 4个字节
        //16进制字符串
        public String stdMessageData;//标准数据 8个字节
        public int validLength = -1;//有效长度 1个字节
        //16进制字符串
        public String channel;//频道 1个字节
        public int frameFormat = -1;//00表示标准帧 01表示扩展帧 1个字节
        public int frameType = -1;//帧类型 1个字节
        public String exData;//扩展数据 
        public int exDataLength = -1;//扩展数据长度
        public String checkSum;//校验和

        @Override
        public String toString() {
            return "DataPackage{" +
                    "ID='" + packageId + '\'' +
                    ", stdMsgData='" + stdMessageData + '\'' +
                    ", validLen=" + validLength +
                    ", channel='" + channel + '\'' +
                    ", frameFormat='" + frameFormat + '\'' +
                    ", frameType='" + frameType + '\'' +
                    ", exData='" + exData + '\'' +
                    ", exDataLen=" + exDataLength +
                    ", checkSum='" + checkSum + '\'' +
                    '}';
        }
    }

    private void flushFrame() {
        StringBuilder frameBuilder = new StringBuilder();//组装一帧
        for (int i = 0; i < this.datas.size(); ++i) {
            frameBuilder.append(this.datas.get(i));
        }

        datas.clear();
        String frameHex = frameBuilder.toString();
        // The frame needs more than 20 hex characters and an even count, so at least 11 whole
        // bytes; anything shorter or odd is dropped with no callback.
        int length = frameHex.length();
        //数据长度必须大于20，且长度必须是偶数
        if(length<=20 || (length % 2 != 0)){
            return;
        }
        //包ID|标准数据|有效长度|频道|扩展格式|命令|数据
        //去除前面的AA AA 和后面的 55 55
        frameHex = unwrapPayload(frameHex);

        //按字节拆分
        List<String> strList = new ArrayList<>();
        // The two marker bytes at each end are stripped before unescaping, so they are never read
        // as escaped data.
        int payloadLength = frameHex.length();
        for (int i=0; i<payloadLength/2; i++) {
            strList.add(frameHex.substring(i*2,i*2+2));
        }

        //A5的处理去掉
        removeMarkerBytes(strList);
        //A5处理重新生成字符
        StringBuilder frameBuilder1 = new StringBuilder();//组装一帧
        for (String temp:strList) {
            frameBuilder1.append(temp);
        }

        frameHex = frameBuilder1.toString();
        // After unescaping, at least 16 bytes are needed: 4 for the ID, 8 for standard data, then
        // one byte each for valid length, channel, frame format and frame type.
        if(frameHex.length() < 32){
            return;
        }
        DataPackage dataPackage = new DataPackage();
        dataPackage.packageId = frameHex.substring(0,8);
        dataPackage.stdMessageData = frameHex.substring(8,24);
        dataPackage.validLength = Integer.valueOf(frameHex.substring(24,26),16);
        dataPackage.channel = frameHex.substring(26,28);
        dataPackage.frameFormat = Integer.valueOf(frameHex.substring(28,30),16);
        dataPackage.frameType = Integer.valueOf(frameHex.substring(30,32),16);
        // For an extended frame, exData runs from byte 16 up to but not including the last byte.
        // exDataLength is read little-endian from the first 4 bytes of stdMessageData, so 10000000
        // gives 16.
        if(dataPackage.frameFormat == 1){
            //00表示标准帧 01表示扩展帧
            if(frameHex.length() < 34){
                return;
            }
            dataPackage.exData = frameHex.substring(32,frameHex.length()-2);
            String exDataValidLengthStr = dataPackage.stdMessageData.substring(0,8);
            byte[] exDataValidLengthByte = HexUtils.hexToBytes(exDataValidLengthStr);
            ByteBuffer byteBuffer = ByteBuffer.wrap(exDataValidLengthByte);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            IntBuffer intBuffer = byteBuffer.asIntBuffer();
            int first = intBuffer.get();
            dataPackage.exDataLength = first;
        }
        // The last byte is stored as the checksum text, and nothing here compares it. For a
        // 16-byte standard frame it is the same byte as frameType.
        dataPackage.checkSum = frameHex.substring(frameHex.length()-2);

        if(listener!=null){
            listener.onPackageParsed(dataPackage);
        }
    }

    //A5为转义字节：去掉A5，其后紧跟的字节原样保留
    private void removeMarkerBytes(List<String> strList){
        // mark is false right after a removed A5, so the next byte is kept even if it is A5: A5 A5
        // 55 becomes A5 55, and A5 12 becomes 12.
        boolean mark = true;
        Iterator<String> it = strList.iterator();
        String str;
        while (it.hasNext()) {
            str = it.next();
            if(!mark){
                mark = true;
                continue;
            }
            //去除标记的字符
            if (str.equals("A5")) {
                it.remove();
                mark = false;
            }
        }
    }

    private String unwrapPayload(String frameHex) {
        frameHex = frameHex.substring(4);
        frameHex = frameHex.substring(0, frameHex.length() - 4);
        return frameHex;
    }

    /**
     * One chunk can both start and end a frame. A chunk ending in 5555 flushes whatever is
     * buffered, even without an earlier AAAA chunk.
     */
    public void feed(String value){

        //以AAAA开头表示新的一帧
        if(value.startsWith("AAAA")){
            datas.clear();
        }

        //收纳
        datas.add(value);

        //以5555结尾表示一帧结束
        if(value.endsWith("5555")){
            flushFrame();
        }

    }
    public interface PackageListener{
        void onPackageParsed(DataPackage dataPackage);
    }
}
