// Stand-in for the AMap 3D map SDK (not served by any registry): only the members the app calls.
package com.amap.api.maps.offlinemap;

/** One city's offline package: name, code, size, state and download percentage. */
public class OfflineMapCity {
    private String city = "";
    private String code = "";
    private long size;
    private int state = OfflineMapStatus.CHECKUPDATES;
    private int completeCode;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getSize() {
        return size;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getcompleteCode() {
        return completeCode;
    }

    void setSize(long size) {
        this.size = size;
    }

    void setCompleteCode(int completeCode) {
        this.completeCode = completeCode;
    }
}
