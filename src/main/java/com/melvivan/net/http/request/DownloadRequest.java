package com.melvivan.net.http.request;

import android.os.Handler;
import android.os.Looper;

import com.melvivan.net.http.EasyHttp;
import com.melvivan.net.http.callback.DownloadProgressCallBack;
import com.melvivan.net.http.exception.ApiException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A GET whose answer is written to savePath/saveName; the callback hears the progress and gets
 * the file's path.
 */
public class DownloadRequest {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private String savePath;
    private String saveName;

    public DownloadRequest(String url) {
        this.url = url;
    }

    public DownloadRequest savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public DownloadRequest saveName(String saveName) {
        this.saveName = saveName;
        return this;
    }

    public <T> Disposable execute(DownloadProgressCallBack<T> callBack) {
        if (url == null || url.isEmpty()) {
            MAIN.post(() -> callBack.onError(new ApiException(-1, "no download url")));
            return Disposables.disposed();
        }
        Call call = EasyHttp.getOkHttpClient().newCall(new Request.Builder().url(url).get().build());
        MAIN.post(callBack::onStart);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                MAIN.post(() -> callBack.onError(new ApiException(e)));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        int code = response.code();
                        MAIN.post(() -> callBack.onError(new ApiException(code, "download failed: " + code)));
                        return;
                    }
                    File dir = new File(savePath != null ? savePath : System.getProperty("java.io.tmpdir"));
                    if (!dir.exists() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    String name = saveName != null ? saveName : lastSegment(url);
                    File file = new File(dir, name);
                    long total = body.contentLength();
                    long read = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            read += n;
                            long soFar = read;
                            MAIN.post(() -> callBack.update(soFar, total, false));
                        }
                    }
                    long done = read;
                    String path = file.getAbsolutePath();
                    MAIN.post(() -> {
                        callBack.update(done, total, true);
                        callBack.onComplete(path);
                    });
                } catch (IOException e) {
                    MAIN.post(() -> callBack.onError(new ApiException(e)));
                }
            }
        });
        return Disposables.fromAction(call::cancel);
    }

    private static String lastSegment(String url) {
        String path = url.split("\\?")[0];
        int slash = path.lastIndexOf('/');
        String name = slash >= 0 ? path.substring(slash + 1) : path;
        return name.isEmpty() ? "download" : name;
    }
}
