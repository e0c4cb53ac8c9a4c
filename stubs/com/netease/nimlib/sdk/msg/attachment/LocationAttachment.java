// Stand-in for the NetEase NIM SDK (not served by any registry): only the members the app calls.
package com.netease.nimlib.sdk.msg.attachment;

public class LocationAttachment implements MsgAttachment {
    private double latitude;
    private double longitude;
    private String address;

    public LocationAttachment() {
    }

    public LocationAttachment(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toJson(boolean send) {
        return "{\"lat\":" + latitude + ",\"lng\":" + longitude + ",\"title\":\""
                + (address == null ? "" : address.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"}";
    }
}
