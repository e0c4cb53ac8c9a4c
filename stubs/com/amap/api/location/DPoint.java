// Stand-in for the AMap location SDK (not served by any registry): only the members the app calls.
package com.amap.api.location;

import android.os.Parcel;
import android.os.Parcelable;

public class DPoint implements Parcelable {
    private double latitude;
    private double longitude;

    public DPoint() {
    }

    public DPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static final Creator<DPoint> CREATOR = new Creator<DPoint>() {
        @Override
        public DPoint createFromParcel(Parcel in) {
            return new DPoint(in.readDouble(), in.readDouble());
        }

        @Override
        public DPoint[] newArray(int size) {
            return new DPoint[size];
        }
    };
}
