// Stand-in for the app's Aliyun OSS upload wrapper (com.alibaba.oss, not served). The object store
// is the backend stand-in: a file is sent to its "Oss/put" endpoint (base64 in a form), signed
// with the STS credentials the client was set up with; "Oss/get" gives it back.
package com.alibaba.oss;

import com.melvivan.module.community.data.StsModel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OssUpload {
    private String bucket;
    private StsModel sts;
    private final OkHttpClient http = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build();

    public OssUpload(String bucket) {
        this.bucket = bucket;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public synchronized void initOssClient(StsModel sts) {
        this.sts = sts;
    }

    /** Drops the credentials; the next upload needs initOssClient first. */
    public synchronized void restOssClient() {
        this.sts = null;
    }

    /** Uploads a file under key: 0 done, -1 refused by the store, -2 network error or no client. */
    public int syncPutObject(String key, String filePath) {
        StsModel current;
        synchronized (this) {
            current = sts;
        }
        if (current == null || current.endpoint == null) {
            return -2;
        }
        try {
            byte[] bytes = Files.readAllBytes(new File(filePath).toPath());
            FormBody body = new FormBody.Builder()
                    .add("bucket", bucket)
                    .add("key", key)
                    .add("access_key", String.valueOf(current.AccessKeyId))
                    .add("security_token", String.valueOf(current.SecurityToken))
                    .add("data", Base64.getEncoder().encodeToString(bytes))
                    .build();
            Request request = new Request.Builder().url(base(current) + "Oss/put").post(body).build();
            try (Response response = http.newCall(request).execute()) {
                String text = response.body() == null ? "" : response.body().string();
                return response.isSuccessful() && text.contains("\"code\":0") ? 0 : -1;
            }
        } catch (IOException e) {
            return -2;
        }
    }

    /** A URL that reads the object back while the credentials last. */
    public String presignConstrainedObjectURL(String bucket, String key, long expiredSeconds) {
        StsModel current = sts;
        if (current == null || current.endpoint == null) {
            return "";
        }
        HttpUrl url = HttpUrl.parse(base(current) + "Oss/get");
        if (url == null) {
            return "";
        }
        return url.newBuilder()
                .addQueryParameter("bucket", bucket)
                .addQueryParameter("key", key)
                .addQueryParameter("expires", String.valueOf(System.currentTimeMillis() / 1000 + expiredSeconds))
                .build().toString();
    }

    private static String base(StsModel sts) {
        return sts.endpoint.endsWith("/") ? sts.endpoint : sts.endpoint + "/";
    }

}
