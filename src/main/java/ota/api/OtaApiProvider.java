/*
 * Builds OTA file downloaders: createOtaService gets the OtaApi interface through the inherited
 * CommApi getApi and wraps it in a new OtaFileDownloader.
 */
package ota.api;

import com.melvivan.api.retrofit.CommApi;
import com.melvivan.api.retrofit.RetrofitImpl;
import com.melvivan.module.device.ota.nso.ota.api.OtaApi;

import app.ota.download.OtaFileDownloader;

public class OtaApiProvider extends CommApi {

    public OtaApiProvider(RetrofitImpl retrofit) {
        super(retrofit);
    }

    public OtaFileDownloader createOtaService() {
        return new OtaFileDownloader(getApi(OtaApi.class));
    }

}
