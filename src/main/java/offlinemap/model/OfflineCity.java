package offlinemap.model;

import com.amap.api.maps.offlinemap.OfflineMapCity;

/**
 * One city of the offline map list: its name, code, map size in bytes, and the download status and
 * progress (0-100) as the AMap offline manager reports them (0 downloading, 1 unzipping, 2 waiting,
 * 3 paused, 4 downloaded, 6 not downloaded, 7 new version, -1 and 101-103 errors).
 */
public class OfflineCity {
    private String name;
    private String code;
    private long size;
    private int status = 6;
    private int progress;
    /** The SDK's city, which the SDK updates as the map downloads; null for a row built here. */
    private OfflineMapCity source;

    public OfflineCity() {
    }

    public OfflineCity(OfflineMapCity city) {
        source = city;
        name = city.getCity();
        code = city.getCode();
        size = city.getSize();
        status = city.getState();
        progress = city.getcompleteCode();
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

    public void setCode(String code) {
        this.code = code;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getStatus() {
        return source != null ? source.getState() : status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return source != null ? source.getcompleteCode() : progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
