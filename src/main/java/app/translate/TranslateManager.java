/*
 * Queues text translations and runs them one at a time through a translation service. Each
 * finished request is published on the "translate_event" bus channel with its result or its error
 * code. enqueue adds a request unless an equal one is already waiting, and starts the queue when
 * it is idle. Each callback runs on the main executor, publishes its bean, then takes the next
 * request. init must run first so the service exists.
 */
package app.translate;

import android.content.Context;
import android.util.Log;

import com.melvivan.livedatabus.LiveDataBus;
import com.melvivan.model.TranslateBean;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.executor.AppExecutors;
import translate.TranslationCallback;
import translate.TranslationService;
import translate.YoudaoTranslationService;

public class TranslateManager {

    /**
     * True while a request is in flight; only processQueue clears it, when it finds the queue
     * empty.
     */
    private final AtomicBoolean translating = new AtomicBoolean(false);
    private final LinkedList<TranslateBean> pendingQueue = new LinkedList<>();
    private TranslationService translationService;

    private TranslateManager() {
    }

    public static TranslateManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns null on an empty queue, and that ends the chain of callbacks.
     */
    private synchronized TranslateBean takeNext() {
        return pendingQueue.pollFirst();
    }

    private void translate(final TranslateBean bean) {
        translationService.translate(bean.from, bean.to, bean.text, new TranslationCallback() {
            @Override
            public void onError(final int errorCode) {
                AppExecutors.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("AppTranslate", "error======" + errorCode);
                        bean.errorCode = errorCode;
                        LiveDataBus.getInstance().getLiveData("translate_event").setValue(bean);
                        // Calling processQueue from the callback starts the next request, so
                        // requests run strictly one after another in queue order.
                        processQueue();
                    }
                });
            }

            @Override
            public void onSuccess(final String result) {
                AppExecutors.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("AppTranslate", "result======" + result);
                        bean.result = result;
                        LiveDataBus.getInstance().getLiveData("translate_event").setValue(bean);
                        processQueue();
                    }
                });
            }
        });
    }

    private void processQueue() {
        TranslateBean bean = takeNext();
        if (bean != null) {
            translating.set(true);
            translate(bean);
        } else {
            translating.set(false);
        }
    }

    public void init(Context context, boolean in_China) {
        // A later call keeps the first service, so the region chosen on the first call is the one
        // used.
        if (translationService == null) {
            String key = in_China ? "YOUR_TRANSLATE_APP_KEY_CN" : "YOUR_TRANSLATE_APP_KEY_INTL";
            translationService = new YoudaoTranslationService(context, key);
        }
    }

    public void enqueue(String source, String from, String to, String text) {
        TranslateBean bean = new TranslateBean(source, from, to, text);
        // Duplicates are found through TranslateBean's equals, and only waiting requests are
        // checked, not the one in flight.
        if (!pendingQueue.contains(bean)) {
            pendingQueue.add(bean);
        }
        // While a request runs, the new bean waits until that request's callback takes it from the
        // queue.
        if (translating.get()) {
            return;
        }
        processQueue();
    }

    private static final class SingletonHolder {
        static final TranslateManager instance = new TranslateManager();
    }
}
