package com.melvivan.module.device.ota.jieliota.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.ble.codec.HexUtils;

public class BleScanInfo implements Parcelable {
    private byte[] rawData;
    private int rssi;
    /**
     * New instances may connect unless told otherwise.
     */
    private boolean enableConnect = true;

    public BleScanInfo() {
    }

    /**
     * The setters return this so calls can be chained.
     */
    public BleScanInfo setEnableConnect(boolean enableConnect) {
        this.enableConnect = enableConnect;
        return this;
    }

    public BleScanInfo setRawData(byte[] rawData) {
        this.rawData = rawData;
        return this;
    }

    public BleScanInfo setRssi(int rssi) {
        this.rssi = rssi;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "BleScanMessage{" +
                "rawData=" + HexUtils.toHex(rawData) +
                ", rssi=" + rssi +
                ", isEnableConnect=" + enableConnect +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: byte array, int, then one byte for
        // the flag.
        dest.writeByteArray(this.rawData);
        dest.writeInt(this.rssi);
        // The flag is stored as 1 or 0 and read back as true for any nonzero byte.
        dest.writeByte(this.enableConnect ? (byte) 1 : (byte) 0);
    }

    protected BleScanInfo(Parcel in) {
        this.rawData = in.createByteArray();
        this.rssi = in.readInt();
        this.enableConnect = in.readByte() != 0;
    }

    public static final Creator<BleScanInfo> CREATOR = new Creator<BleScanInfo>() {
        @Override
        public BleScanInfo createFromParcel(Parcel source) {
            return new BleScanInfo(source);
        }

        @Override
        public BleScanInfo[] newArray(int size) {
            return new BleScanInfo[size];
        }
    };
}
