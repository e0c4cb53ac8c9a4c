package app.ota.download;

import com.melvivan.module.device.ota.nso.ota.api.OtaApi;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public class OtaFileDownloader {
    private final OtaApi otaApi;
    /**
     * Null until fileDownloader runs, so set it before either download call; fileDownloader returns this so the
     * calls can chain.
     */
    private String url;

    public OtaFileDownloader(OtaApi otaApi) {
        this.otaApi = otaApi;
    }

    public Observable<ResponseBody> download() {
        return otaApi.downloadFile(url);
    }

    public Observable<ResponseBody> downloadResumable() {
        return otaApi.downloadFile2(url);
    }

    public OtaFileDownloader fileDownloader(String url) {
        this.url = url;
        return this;
    }
}
