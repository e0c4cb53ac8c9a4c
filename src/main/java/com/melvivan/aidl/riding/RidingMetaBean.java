/*
 * Carries one riding sample (position, distance, speeds, altitude and elapsed seconds) across
 * processes as a Parcelable, and keeps a small static pool so instances can be reused. obtain
 * takes a pooled bean or makes a new one, and recycle resets a bean and puts it back in the pool.
 * A bean must not be used after recycle, because the next obtain may hand it to another caller.
 * writeToParcel and both read paths use the same field order, so a new field must go in the same
 * position in all three.
 */
package com.melvivan.aidl.riding;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 骑行基本信息
 */
public class RidingMetaBean implements Parcelable {

    /**
     * At most two idle beans are kept; any further recycled bean is left to the garbage collector.
     */
    private static final int POOL_SIZE = 2;

    /**
     * Shared by obtain and recycle, which both lock on this array; a null slot is empty.
     */
    private static final RidingMetaBean[] sOwnedPool = new RidingMetaBean[POOL_SIZE];

    /**
     * NaN marks a sample that has no position yet, and reset restores it.
     */
    public double lat = Double.NaN;

    public double lon = Double.NaN;

    public double distance = 0;

    public double speed = 0;

    public double altitude; //海拔

    public double speed_ava = 0;

    public long second;

    public static RidingMetaBean obtain() {
        synchronized (sOwnedPool) {
            // Slots are scanned in order and the first filled one is emptied; with a bean only in
            // slot 1, the loop skips slot 0, clears slot 1 and returns that bean.
            for (int i = 0; i < POOL_SIZE; i++) {
                RidingMetaBean bean = sOwnedPool[i];
                if (bean != null) {
                    sOwnedPool[i] = null;
                    return bean;
                }
            }
        }
        // The pool is empty, so a new bean with default values is returned.
        return new RidingMetaBean();
    }

    /**
     * Returns every field to its starting value, so a reused bean carries nothing from its last
     * use.
     */
    private void reset() {
        lat = Double.NaN;
        lon = Double.NaN;
        distance = 0;
        speed = 0;
        speed_ava = 0;
        second = 0;
        altitude = 0;
    }

    public RidingMetaBean() {

    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes six doubles and then the long, in a fixed order that the Parcel constructor and
        // readFromParcel read back.
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lon);
        dest.writeDouble(this.distance);
        dest.writeDouble(this.speed);
        dest.writeDouble(this.altitude);
        dest.writeDouble(this.speed_ava);
        dest.writeLong(this.second);
    }

    protected RidingMetaBean(Parcel in) {
        this.lat = in.readDouble();
        this.lon = in.readDouble();
        this.distance = in.readDouble();
        this.speed = in.readDouble();
        this.altitude = in.readDouble();
        this.speed_ava = in.readDouble();
        this.second = in.readLong();
    }

    //把数据读出来
    public void readFromParcel(Parcel source){
        // Fills this existing bean in place, in writeToParcel's order, while createFromParcel
        // builds a new bean instead.
        this.lat = source.readDouble();
        this.lon = source.readDouble();
        this.distance = source.readDouble();
        this.speed = source.readDouble();
        this.altitude = source.readDouble();
        this.speed_ava = source.readDouble();
        this.second = source.readLong();
    }

    //要在AIDL中支持，必须定义一个静态的Creator的成员变量
    public static final Creator<RidingMetaBean> CREATOR = new Creator<RidingMetaBean>() {
        public RidingMetaBean createFromParcel(Parcel source) {
            return new RidingMetaBean(source);
        }

        public RidingMetaBean[] newArray(int size) {
            return new RidingMetaBean[size];
        }
    };

    public void recycle() {
        final RidingMetaBean[] pool = sOwnedPool;
        // Fields are cleared before the bean can be seen by other threads through the pool.
        reset();
        synchronized (pool) {
            // The bean goes into the first empty slot; if both slots are taken it is not kept.
            for (int i = 0; i < POOL_SIZE; i++) {
                if (pool[i] == null) {
                    pool[i] = this;
                    return;
                }
            }
        }
    }

    @Override
    public String toString() {
        return "LocationInfo{" +
                "lat=" + lat +
                ", lon=" + lon +
                ", distance=" + distance +
                ", speed=" + speed +
                ", altitude=" + altitude +
                ", speed_ava=" + speed_ava +
                ", second=" + second +
                '}';
    }
}
