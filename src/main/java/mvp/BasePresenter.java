package mvp;

import java.lang.ref.WeakReference;

/**
 * Base of the presenters: holds the attached view weakly, so a presenter whose work outlives its
 * screen neither leaks it nor calls it after detach. Results are delivered only while
 * isViewAttached() is true.
 */
public abstract class BasePresenter<V extends BaseView> {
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

    public void detach() {
        detachView();
    }

    /** The screen is going away: the view is dropped. */
    public void onDetach() {
        detachView();
    }

    /** The presenter is done for good: subclasses release what they hold, then the view is dropped. */
    public void destroy() {
        detachView();
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }
}
