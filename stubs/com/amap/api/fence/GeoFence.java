// Stand-in for the AMap geofence SDK (not served by any registry): only the members the app calls.
package com.amap.api.fence;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.location.DPoint;

import java.util.ArrayList;
import java.util.List;

/** A round or polygon fence with its ids and last status. */
public class GeoFence implements Parcelable {
    public static final int TYPE_ROUND = 0;
    public static final int TYPE_POLYGON = 1;
    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_IN = 1;
    public static final int STATUS_OUT = 2;
    public static final int STATUS_STAYED = 3;
    public static final String BUNDLE_KEY_FENCESTATUS = "event";
    public static final String BUNDLE_KEY_CUSTOMID = "customId";
    public static final String BUNDLE_KEY_FENCEID = "fenceid";
    public static final String BUNDLE_KEY_FENCE = "fence";

    private String fenceId;
    private String customId;
    private int type;
    private DPoint center;
    private float radius;
    private List<List<DPoint>> pointList = new ArrayList<>();
    private int status = STATUS_UNKNOWN;

    GeoFence(String fenceId, String customId, int type, DPoint center, float radius, List<DPoint> points) {
        this.fenceId = fenceId;
        this.customId = customId;
        this.type = type;
        this.center = center;
        this.radius = radius;
        if (points != null) {
            pointList.add(new ArrayList<>(points));
        }
    }

    public String getFenceId() {
        return fenceId;
    }

    public String getCustomId() {
        return customId;
    }

    public int getType() {
        return type;
    }

    public DPoint getCenter() {
        return center;
    }

    public float getRadius() {
        return radius;
    }

    public List<List<DPoint>> getPointList() {
        return pointList;
    }

    public int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fenceId);
        dest.writeString(customId);
        dest.writeInt(type);
        dest.writeParcelable(center, flags);
        dest.writeFloat(radius);
        dest.writeInt(status);
        dest.writeInt(pointList.size());
        for (List<DPoint> points : pointList) {
            dest.writeTypedList(points);
        }
    }

    public static final Creator<GeoFence> CREATOR = new Creator<GeoFence>() {
        @Override
        public GeoFence createFromParcel(Parcel in) {
            GeoFence fence = new GeoFence(in.readString(), in.readString(), in.readInt(),
                    in.readParcelable(DPoint.class.getClassLoader()), in.readFloat(), null);
            fence.status = in.readInt();
            int n = in.readInt();
            for (int i = 0; i < n; i++) {
                fence.pointList.add(in.createTypedArrayList(DPoint.CREATOR));
            }
            return fence;
        }

        @Override
        public GeoFence[] newArray(int size) {
            return new GeoFence[size];
        }
    };
}
