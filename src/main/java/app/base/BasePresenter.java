package app.base;

import java.lang.ref.WeakReference;

/**
 * Holds the view of one screen weakly, so a presenter that outlives its screen (a late network or
 * database answer) neither leaks it nor calls into it: check isViewAttached() before getView().
 */
public class BasePresenter<V> {
    private WeakReference<V> viewRef;

    public void attachView(V view) {
        viewRef = view == null ? null : new WeakReference<>(view);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    /** The screen is going away: the view is dropped. */
    public void onDetach() {
        detachView();
    }

    public void detach() {
        onDetach();
    }

    /** The presenter is done for good: the view is dropped. */
    public void onDestroy() {
        detachView();
    }

    public void destroy() {
        onDestroy();
    }

    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    /** The attached view, or null once it is detached or gone. */
    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }
}
