/*
 * Holds a list of Disposable resources and disposes them all together, at most once. The volatile
 * disposed flag is read outside the lock as a fast path and checked again under synchronized(this)
 * before the list is touched. This keeps add, remove and dispose from racing. Once disposed, the
 * container stays disposed, and later adds dispose the incoming resource at once and return false.
 */
package disposables;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.disposables.Disposable;

public final class CompositeDisposable implements Disposable, io.reactivex.internal.disposables.DisposableContainer {


    /**
     * Written only inside the lock, and only ever from false to true.
     */
    volatile boolean disposed;

    /**
     * Created lazily on the first add and set to null by dispose.
     */
    List<Disposable> disposables;

    @Override
    public boolean add(Disposable resource) {
        ObjectHelper.requireNonNull(resource, "d is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    List<Disposable> ds = this.disposables;
                    if (ds == null) {
                        ds = new LinkedList<>();
                        this.disposables = ds;
                    }
                    ds.add(resource);
                    return true;
                }
            }
        }

        // Reached only when already disposed, so the caller's resource is disposed rather than
        // kept.
        resource.dispose();
        return false;
    }

    @Override
    public boolean remove(Disposable resource) {
        ObjectHelper.requireNonNull(resource, "Disposable item is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            List<Disposable> ds = disposables;
            // A resource that was never added returns false and is not disposed.
            if (ds == null || !ds.remove(resource)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean delete(Disposable resource) {
        // Disposes the resource only if this container actually held it.
        if (remove(resource)) {
            resource.dispose();
            return true;
        }
        return false;
    }


    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        List<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            // The list is detached under the lock but disposed outside it, so each resource's
            // dispose code runs without holding this monitor.
            set = disposables;
            disposables = null;
        }

        disposeAll(set);
    }

    /**
     * Returns true if this container has been disposed.
     *
     * @return true if this container has been disposed
     */
    @Override
    public boolean isDisposed() {
        return disposed;
    }


    void disposeAll(List<Disposable> set) {
        if (set == null) {
            return;
        }

        // Every resource is disposed even if some throw. Fatal errors propagate at once via
        // throwIfFatal; a single other error is rethrown as unchecked, and several are combined
        // into a CompositeException.
        List<Throwable> errors = null;

        for (Disposable disposable : set) {
            try {
                disposable.dispose();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                if (errors == null) {
                    errors = new ArrayList<>();
                }
                errors.add(ex);
            }
        }

        if (errors != null) {
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow((Throwable) errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }


}
