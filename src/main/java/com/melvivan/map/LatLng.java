/*
 * Mutable latitude and longitude pair that Android can pass between components through a Parcel.
 * Its fields are public, and AMapWrapper overwrites them in place on the camera targets it reuses.
 */
package com.melvivan.map;

import android.os.Parcel;
import android.os.Parcelable;

public final class LatLng implements Parcelable {
    public double latitude;

    public double longitude;

    /**
     * Leaves both coordinates at 0.0.
     */
    protected LatLng() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "LatLng{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor, which reads latitude and then
        // longitude.
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    public LatLng(double latitude, double longitude) {
        this.latitude=latitude;
        this.longitude=longitude;
    }

    protected LatLng(Parcel in) {
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to create arrays of them.
     */
    public static final Parcelable.Creator<LatLng> CREATOR=new Parcelable.Creator<LatLng>() {
        @Override
        public LatLng createFromParcel(Parcel source) {
            return new LatLng(source);
        }

        @Override
        public LatLng[] newArray(int size) {
            return new LatLng[size];
        }
    };
}
