// Stand-in for the AMap 3D map SDK (not served by any registry): only the members the app calls.
package com.amap.api.maps.offlinemap;

import java.util.ArrayList;

/** One province's offline package and its cities. */
public class OfflineMapProvince {
    private String provinceName = "";
    private String provinceCode = "";
    private long size;
    private int state = OfflineMapStatus.CHECKUPDATES;
    private int completeCode;
    private final ArrayList<OfflineMapCity> cities = new ArrayList<>();

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String name) {
        provinceName = name;
    }

    public String getProvinceCode() {
        return provinceCode;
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

    void setProvinceCode(String code) {
        provinceCode = code;
    }

    void setSize(long size) {
        this.size = size;
    }

    void setCompleteCode(int completeCode) {
        this.completeCode = completeCode;
    }

    /** Adds one of the province's cities (the catalogue of the stand-in manager). */
    OfflineMapProvince city(String name, String code, long size) {
        OfflineMapCity city = new OfflineMapCity();
        city.setCity(name);
        city.setCode(code);
        city.setSize(size);
        cities.add(city);
        return this;
    }

    public ArrayList<OfflineMapCity> getCityList() {
        return cities;
    }
}
