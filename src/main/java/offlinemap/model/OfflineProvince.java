package offlinemap.model;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapProvince;

import java.util.ArrayList;

/**
 * One province (or a merged group of cities) of the offline map list: the whole-province map's
 * name, code, size, status and progress, and its cities in the SDK's order.
 */
public class OfflineProvince {
    private String name;
    private String code;
    private long size;
    private int status = 6;
    private int progress;
    private ArrayList<OfflineCity> cities = new ArrayList<>();
    /** The SDK's province, which the SDK updates as the map downloads; null for a merged group. */
    private OfflineMapProvince source;

    public OfflineProvince() {
    }

    public OfflineProvince(OfflineMapProvince province) {
        source = province;
        name = province.getProvinceName();
        code = province.getProvinceCode();
        size = province.getSize();
        status = province.getState();
        progress = province.getcompleteCode();
        ArrayList<OfflineMapCity> cityList = province.getCityList();
        if (cityList != null) {
            for (OfflineMapCity city : cityList) {
                cities.add(new OfflineCity(city));
            }
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public long getSize() {
        return size;
    }

    public int getStatus() {
        return source != null ? source.getState() : status;
    }

    public int getProgress() {
        return source != null ? source.getcompleteCode() : progress;
    }

    public ArrayList<OfflineCity> getCities() {
        return cities;
    }

    public void setCities(ArrayList<OfflineCity> cities) {
        this.cities = cities;
    }
}
