package app.ota.download;

import com.melvivan.module.device.ota.nso.ota.api.OtaApi;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public class OtaFileDownloader {
    private final OtaApi otaApi;
    /**
     * Null until setUrl runs, so set it before either download call; setUrl returns this so the
     * calls can chain.
     */
    private String url;

    public OtaFileDownloader(OtaApi otaApi) {
        this.otaApi = otaApi;
    }

    public Observable<ResponseBody> downloadFile() {
        return otaApi.downloadFile(url);
    }

    public Observable<ResponseBody> downloadFileAlt() {
        return otaApi.downloadFile2(url);
    }

    public OtaFileDownloader setUrl(String url) {
        this.url = url;
        return this;
    }
}
