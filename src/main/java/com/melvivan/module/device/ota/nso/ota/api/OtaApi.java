package com.melvivan.module.device.ota.nso.ota.api;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Downloads of firmware files from the firmware server (the full URL comes with the firmware's
 * version information), streamed so a large file is not held in memory.
 */
public interface OtaApi {

    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);

    /**
     * The same file asked for as a byte range from its start, so a server that supports ranges
     * answers 206 and a broken download can be continued with a later range.
     */
    @Streaming
    @Headers("Range: bytes=0-")
    @GET
    Observable<ResponseBody> downloadFile2(@Url String url);
}
