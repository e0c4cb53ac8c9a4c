/*
 * Downloads a firmware package and reports its progress through a LiveData state. download cancels
 * any earlier run, then sends a plain or resumable request. On the io scheduler it writes the
 * response body to the given path and hashes the saved bytes. On the main thread it records the
 * path and hash and publishes SUCCESS. Subscribing publishes START, and any error publishes FAIL.
 */
package com.melvivan.module.device.lts.ota.download;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melvivan.api.retrofit.CommHttp;

import java.io.File;

import okhttp3.ResponseBody;

import util.ClientHandler;
import app.util3.ImageFileUtils;
import app.util3.LogUtils;

import io.reactivex.disposables.Disposable;

import ota.api.OtaApiProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class OtaFirmwareManager {

    public enum DownloadState {
        START,
        SUCCESS,
        FAIL
    }

    /**
     * Observers see START, then SUCCESS or FAIL, for the latest download. setValue only works on
     * the main thread; postValue works from any thread.
     */
    private final MutableLiveData<DownloadState> downloadState = new MutableLiveData<>();
    private Disposable disposable;
    private String filePath;
    private String fileMd5;


    /**
     * doOnSubscribe sits below subscribeOn, so this runs on the thread that calls download, which
     * must be the main thread for setValue.
     */
    private void onDownloadSubscribed(Disposable disposable) throws Exception {
        downloadState.setValue(DownloadState.START);
    }

    /**
     * The map step sends an empty string when the write or hash fails, so SUCCESS can arrive with
     * an empty fileMd5.
     */
    private void onDownloadSuccess(String filePath, String fileMd5) throws Exception {
        LogUtils.debug("fileMd5=="+fileMd5);
        this.filePath =filePath ;
        this.fileMd5 = fileMd5;
        downloadState.setValue(DownloadState.SUCCESS);
    }

    /**
     * postValue queues the FAIL state onto the main thread instead of setting it at once.
     */
    private void onDownloadFailed(Throwable e) throws Exception {
        downloadState.postValue(DownloadState.FAIL);
    }


    private void onDownloadSubscribedResumable(Disposable disposable) throws Exception {
        downloadState.setValue(DownloadState.START);
    }

    private void onDownloadSuccessResumable(String filePath, String fileMd5) throws Exception {
        LogUtils.debug("fileMd5=="+fileMd5);
        this.filePath = filePath;
        this.fileMd5 = fileMd5;
        downloadState.setValue(DownloadState.SUCCESS);
    }

    private void onDownloadFailedResumable(Throwable e) throws Exception {
        downloadState.postValue(DownloadState.FAIL);
    }


    /**
     * The field keeps the disposed handle, so a later call disposes it again.
     */
    public void dispose(){
        if(disposable!=null){
            disposable.dispose();
        }
    }


    /**
     * 下载固件更新包
     */
    public void download(final String filePath,final String uri,boolean isResumable) {
        OtaApiProvider apiProvider = new OtaApiProvider(CommHttp.getHttpHostV5());
        // Cancels the earlier download first; otherwise both could write the same file and race on
        // the state.
        dispose();
        if(!isResumable) {
            disposable = apiProvider.createOtaService().fileDownloader(uri).download().map((ResponseBody responseBody) -> {
                    LogUtils.debug("responseBody==" + responseBody.contentLength());
                    boolean saveFile = ImageFileUtils.writeStreamToFile(responseBody.byteStream(), filePath);
                    if (saveFile) {
                        String md5 = ClientHandler.getMd5(ImageFileUtils.readFileBytes(new File(filePath)));
                        if (md5 != null) {
                            return md5;
                        }
                    }
                    LogUtils.debug("saveFile==" + saveFile);
                    // An empty string stands for failure because RxJava 2 treats a null from map
                    // as an error.
                    return "";
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(o -> onDownloadSubscribed(o)).subscribe(s -> onDownloadSuccess(filePath,s), throwable -> onDownloadFailed(throwable));
        }else{
            // Same flow as above, but it calls downloadResumable and routes to the resumable
            // handlers.
            disposable = apiProvider.createOtaService().fileDownloader(uri).downloadResumable().map((ResponseBody responseBody) -> {
                    LogUtils.debug("responseBody==" + responseBody.contentLength());
                    boolean saveFile = ImageFileUtils.writeStreamToFile(responseBody.byteStream(), filePath);
                    if (saveFile) {
                        String md5 = ClientHandler.getMd5(ImageFileUtils.readFileBytes(new File(filePath)));
                        if (md5 != null) {
                            return md5;
                        }
                    }
                    LogUtils.debug("saveFile==" + saveFile);
                    return "";
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(o -> onDownloadSubscribedResumable(o)).subscribe(s -> onDownloadSuccessResumable(filePath,s), throwable -> onDownloadFailedResumable(throwable));
        }
    }


    /**
     * 下载状态变化
     */
    public MutableLiveData<DownloadState> getDownloadData() {
        return downloadState;
    }

}
