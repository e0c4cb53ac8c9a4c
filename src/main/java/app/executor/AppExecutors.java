/*
 * Hands out two lazily created executors from one process-wide instance: a background one taken
 * from the shared ThreadPools pool, and one that runs work on the Android main thread. The main
 * executor, postDelayed and removeCallbacks all go through one static main-looper Handler, so a
 * runnable scheduled with postDelayed can be cancelled with removeCallbacks.
 */
package app.executor;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public class AppExecutors {
    private Executor ioExecutor;
    private Executor mainExecutor;

    public static AppExecutors getInstance() {
        // The JVM initialises the holder class once, on first call, which yields a single instance
        // without explicit locking.
        return InstanceHolder.INSTANCE;
    }

    private void initIoExecutor(){
        if(null == ioExecutor){
            ioExecutor = ThreadPools.getThreadPool().getExecutor();
        }
    }
    private void initMainExecutor(){
        if(null == mainExecutor){
            mainExecutor = new MainThreadExecutor();
        }
    }

    public Executor getIoExecutor() {
        initIoExecutor();
        return ioExecutor;
    }

    /** The background pool, the same as getIoExecutor. */
    public Executor getExecutor() {
        return getIoExecutor();
    }

    public Executor getMainExecutor() {
        initMainExecutor();
        return mainExecutor;
    }

    public void postDelayed(Runnable r,long delayMills){
        MainThreadExecutor.mainHandler.postDelayed(r,delayMills);
    }
    public void removeCallbacks(Runnable r){
        MainThreadExecutor.mainHandler.removeCallbacks(r);
    }

    private AppExecutors() { }

    private static final class InstanceHolder {
        static final AppExecutors INSTANCE = new AppExecutors();
    }

    private static class MainThreadExecutor implements Executor {
        static final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable runnable) {
            // The runnable runs inline when the current thread is named main; otherwise it is
            // queued on the main looper and runs later.
            if ("main".equals(Thread.currentThread().getName())) {
                runnable.run();
            } else {
                mainHandler.post(runnable);
            }
        }
    }
}
