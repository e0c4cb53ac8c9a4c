/*
 * Reads stored ErrorData records from RidingDatabaseManager off the main thread and turns up to
 * three of them into WorkManager jobs that run UploadErrorWorker once a network is connected. It
 * also enqueues and cancels the MergeFbAccountWorker job, whose result comes back through
 * MergeResultCallback. An AtomicBoolean guards the error path: uploadPendingErrors sets it before
 * the database read. The flag is cleared when the list is empty, the read fails, stop runs, or the
 * listener added after enqueuing fires. Both job kinds use unique work names with REPLACE, so a
 * new request supersedes one still queued under the same name.
 */
package app.badge;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.melvivan.engine.workers.MergeFbAccountWorker;
import com.melvivan.engine.workers.UploadErrorWorker;
import com.melvivan.entities.ErrorData;

import io.reactivex.Single;

import io.reactivex.schedulers.Schedulers;

import app.db.RidingDatabaseManager;
import app.executor.AppExecutors;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 错误日志上传合帐号上传
 */
public class ErrorUploadScheduler {
    /**
     * Created on the first getInstance call and then reused.
     */
    private static ErrorUploadScheduler instance;
    /**
     * Holds the subscription of the current database read. enqueueErrorUploads disposes it after
     * enqueuing, and stop disposes it too.
     */
    private io.reactivex.disposables.Disposable uploadSubscription;
    /**
     * True while a read-and-enqueue round is in progress. uploadPendingErrors returns at once
     * while it is set.
     */
    private final AtomicBoolean uploading = new AtomicBoolean(false);
    private ErrorUploadScheduler() {

    }

    private void disposeSubscription() {
        if (uploadSubscription != null) {
            uploadSubscription.dispose();
        }
    }

    public static ErrorUploadScheduler getInstance() {
        if (instance == null) {
            instance = new ErrorUploadScheduler();
        }
        return instance;
    }

    private void clearUploadingFlag() {
        uploading.set(false);
    }

    private void enqueueErrorUploads(List<ErrorData> pendingErrors) throws Exception {
        // A null or empty list ends the round here and clears the flag, so the next
        // uploadPendingErrors call can read again.
        if (pendingErrors == null || pendingErrors.size() <= 0) {
            uploading.set(false);
            return;
        }
        List<OneTimeWorkRequest> workRequests = new ArrayList<>();
        // 限制待上传的错误只上传3条
        int maxCount = Math.min(pendingErrors.size(),3);
        // For example, with 5 stored errors maxCount is 3, so indexes 0 to 2 become requests and
        // indexes 3 and 4 are not enqueued this round.
        for (int i = 0; i < maxCount; i++) {
            ErrorData errorData = pendingErrors.get(i);
            // Each field is copied under its own key into the worker's input Data. The isCache
            // flag is not included.
            Data errorParams = new Data.Builder()
                    .putString("err_code", errorData.err_code)
                    .putString("err_desc", errorData.err_desc)
                    .putString("app_data_sample", errorData.app_data_sample)
                    .putString("api_addr", errorData.api_addr)
                    .putString("api_params", errorData.api_params)
                    .putString("api_return", errorData.api_return)
                    .putString("err_time", errorData.err_time)
                    .putString("version", errorData.version)
                    .putString("lang", errorData.lang)
                    .build();
            // Each request waits five seconds and then runs only while a network is connected.
            OneTimeWorkRequest.Builder workRequestBuilder = new OneTimeWorkRequest.Builder(UploadErrorWorker.class)
                    .setInputData(errorParams)
                    .setInitialDelay(5L, TimeUnit.SECONDS)
                    .setConstraints(new Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build());
            // Only the final request carries tag_last_work_request, the tag the listener below
            // queries.
            if (i == (maxCount - 1)) {
                workRequestBuilder.addTag("tag_last_work_request");
            }
            workRequests.add(workRequestBuilder.build());
        }
        WorkManager workManager = WorkManager.getInstance();
        // The requests form one chain under error_upload_work_name and run in list order. REPLACE
        // cancels any chain still queued under that name.
        workManager
                .beginUniqueWork("error_upload_work_name", ExistingWorkPolicy.REPLACE, workRequests)
                .enqueue();
        // getWorkInfosByTag returns a future. When it completes, the listener clears the uploading
        // flag on the IO executor.
        workManager.getWorkInfosByTag("tag_last_work_request")
                .addListener(()->clearUploadingFlag(), AppExecutors.getInstance().getIoExecutor());
        // 释放订阅
        disposeSubscription();
    }

    private void onUploadError(Throwable throwable) throws Exception {
        // A failed database read ends the round by clearing the flag, and the throwable is
        // dropped.
        uploading.set(false);
    }

    public void cancelMergeFbAccount() {
        WorkManager workManager = WorkManager.getInstance();
        // Cancelling the merge job moves it to a finished state, so the observer registered in
        // mergeFbAccount reports null.
        workManager.cancelUniqueWork("merge_fb_account");
    }

    /** Starts uploading the stored errors, as uploadPendingErrors. */
    public void start() {
        uploadPendingErrors();
    }

    /** Stops: drops a pending database read and cancels the queued upload work. */
    public void stop() {
        disposeSubscription();
        uploading.set(false);
        cancelErrorUpload();
    }

    public void cancelErrorUpload(){
        WorkManager workManager = WorkManager.getInstance();
        workManager.cancelUniqueWork("error_upload_work_name");
    }

    /**
     * Must be called on the main thread, since observeForever requires it. The callback fires once
     * the work finishes, with null on failure, cancellation, or a missing or empty worker_user_id.
     * The observer is removed when the work finishes.
     */
    public void mergeFbAccount(final MergeResultCallback callback,final long initDelay){
        WorkManager workManager = WorkManager.getInstance();
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(MergeFbAccountWorker.class)
                .setInitialDelay(initDelay, TimeUnit.MILLISECONDS)
                .build();
        // The observer is registered for this request's id before the job is enqueued.
        final LiveData<WorkInfo> workInfoByIdLiveData = workManager.getWorkInfoByIdLiveData(work.getId());
        workInfoByIdLiveData.observeForever(new Observer<WorkInfo>() {
            @Override
            public void onChanged(@Nullable WorkInfo workInfo) {
                if (workInfo != null) {
                    WorkInfo.State state = workInfo.getState();
                    if (WorkInfo.State.SUCCEEDED == state) {
                        workInfoByIdLiveData.removeObserver(this);
                        String workerUserId = workInfo.getOutputData().getString("worker_user_id");
                        if(!TextUtils.isEmpty(workerUserId)){
                            callback.onResult(workerUserId);
                        }else {
                            callback.onResult(null);
                        }
                    } else if (state.isFinished()) {
                        workInfoByIdLiveData.removeObserver(this);
                        callback.onResult(null);
                    }
                }
            }
        });

        // REPLACE cancels a merge job still queued under merge_fb_account, and that job's own
        // observer then reports null.
        workManager.enqueueUniqueWork("merge_fb_account", ExistingWorkPolicy.REPLACE,work);

    }

    public void uploadPendingErrors() {
        if (uploading.get()) {
            return;
        }
        uploading.set(true);
        // The database read runs on the RxJava IO scheduler, and the result is handled on the
        // Android main thread by enqueueErrorUploads, or by onUploadError if the read fails.
        uploadSubscription = Single
                .fromCallable(() -> RidingDatabaseManager.getInstance().getErrors())
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::enqueueErrorUploads, this::onUploadError);
    }

    public interface MergeResultCallback{
        void onResult(@Nullable String workerUserId);
    }

}
