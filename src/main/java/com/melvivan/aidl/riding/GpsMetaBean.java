package com.melvivan.aidl.riding;

/**
 * One point of a riding track as the live map draws it. NaN marks a coordinate not yet set.
 */
public class GpsMetaBean {
    public double lat = Double.NaN;

    public double lon = Double.NaN;
}
