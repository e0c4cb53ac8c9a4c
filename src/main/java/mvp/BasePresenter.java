package mvp;

import java.lang.ref.WeakReference;

/**
 * Holds the view a presenter talks to. The view is held weakly, so a presenter that outlives its
 * screen does not keep it alive; callers check isViewAttached before each getView.
 */
public abstract class BasePresenter<V> {
    private WeakReference<V> viewRef;

    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }
}
