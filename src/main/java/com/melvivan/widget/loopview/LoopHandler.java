/*
 * Runs view work for LoopView from messages: 1000 redraws the view, 2000 starts a scroll, and 3000
 * triggers the delayed selection notice.
 */
package com.melvivan.widget.loopview;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 更新UI的handler
 */
final class LoopHandler extends Handler {
    /**
     * A weak reference, so this handler does not hold the view in memory; once the view is
     * collected, messages are dropped.
     */
    WeakReference<LoopView> viewRef;
    LoopHandler(LoopView view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public final void handleMessage(Message message) {
        LoopView loopView = viewRef.get();
        switch (message.what) {
            case 3000:
                if (loopView != null) {
                    loopView.notifySelectionDelayed();
                    return;
                }
                break;
            case 2000:
                if (loopView != null) {
                    loopView.startScroll();
                    return;
                }
                break;
            case 1000:
                if (loopView != null) {
                    loopView.invalidate();
                    return;
                }
                break;
        }
    }
}
