package com.melvivan.net.http.callback;

import com.melvivan.net.http.exception.ApiException;

/**
 * Told how a file download goes: started, bytes so far, the saved file's path at the end, or the
 * error. All calls come on the main thread.
 */
public abstract class DownloadProgressCallBack<T> {

    public abstract void onStart();

    public abstract void update(long bytesRead, long contentLength, boolean done);

    public abstract void onComplete(String path);

    public abstract void onError(ApiException e);
}
