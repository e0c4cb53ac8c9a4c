/*
 * Wraps a Subscriber so that signals arriving from several threads reach it one at a time. The
 * first thread to signal becomes the emitter and delivers directly. Threads that arrive meanwhile
 * queue their signals as NotificationLite objects, which the emitter drains after its own call.
 * done marks termination, and delayError decides whether an error waits behind queued items or
 * jumps ahead of them. The wrapper is also the downstream Subscription, forwarding request and
 * cancel to upstream.
 */
package reactive.subscriber;

import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.NotificationLite;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.internal.util.AppendOnlyLinkedArrayList;

public final class SerializedSubscriber<T> implements FlowableSubscriber<T>, Subscription {
    final Subscriber<? super T> actual;
    final boolean delayError;

    /**
     * Signals posted while another thread is emitting; created lazily with nodes of 4 and reset to
     * null each time drainQueue takes it.
     */
    AppendOnlyLinkedArrayList<Object> queue;
    /**
     * True while one thread owns delivery to actual; read and written only under the lock.
     */
    boolean emitting;
    /**
     * Volatile so that the unlocked early checks in onNext, onError and onComplete see
     * termination; each re-checks it under the lock.
     */
    volatile boolean done;

    Subscription upstream;

    public SerializedSubscriber(Subscriber<? super T> actual) {
        this(actual, false);
    }

    public SerializedSubscriber(Subscriber<? super T> actual, boolean delayError) {
        this.actual = actual;
        this.delayError = delayError;
    }


    @Override
    public void onSubscribe(Subscription s) {
        // SubscriptionHelper.validate rejects and cancels a second subscription, so upstream is
        // set once; request and cancel depend on it being set.
        if (SubscriptionHelper.validate(this.upstream, s)) {
            this.upstream = s;
            // actual receives this wrapper rather than upstream, so its requests and cancels pass
            // through the methods below.
            actual.onSubscribe(this);
        }
    }

    @Override
    public void onNext(T t) {
        if (done) {
            return;
        }

        // A null item breaks the protocol: upstream is cancelled and the subscriber gets a
        // NullPointerException through onError instead.
        if (t == null) {
            upstream.cancel();
            onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }

        synchronized (this) {
            if (done) {
                return;
            }
            // Another thread is delivering, so the item is queued for that thread to deliver after
            // its current call, and this thread returns without waiting.
            if (emitting) {
                AppendOnlyLinkedArrayList<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<Object>(4);
                    queue = q;
                }
                q.add(NotificationLite.next(t));
                return;
            }
            emitting = true;
        }

        // Called outside the lock so that actual's onNext can run long without blocking other
        // threads, which only append to the queue meanwhile.
        actual.onNext(t);

        drainQueue();
    }

    @Override
    public void onError(Throwable t) {
        // A late error is not silently dropped; it goes to the global RxJavaPlugins handler.
        if (done) {
            RxJavaPlugins.onError(t);
            return;
        }
        boolean reportDrop;
        synchronized (this) {
            if (done) {
                reportDrop = true;
            } else {
                // done is set before queueing so no new item is accepted. Example: the queue holds
                // next(a), next(b). Without delayError, setFirst overwrites the first slot with
                // the error and draining stops there, so actual sees only the error. With
                // delayError the error is appended, and actual sees a, b, then the error.
                if (emitting) {
                    done = true;
                    AppendOnlyLinkedArrayList<Object> q = queue;
                    if (q == null) {
                        q = new AppendOnlyLinkedArrayList<Object>(4);
                        queue = q;
                    }
                    Object error = NotificationLite.error(t);
                    if (delayError) {
                        q.add(error);
                    } else {
                        q.setFirst(error);
                    }
                    return;
                }
                done = true;
                // Claims delivery so that the terminal call below runs without another thread
                // delivering at the same time.
                emitting = true;
                reportDrop = false;
            }
        }
        if (reportDrop) {
            RxJavaPlugins.onError(t);
            return;
        }

        actual.onError(t);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            // Another thread is delivering, so completion is queued behind any items that thread
            // still has to drain.
            if (emitting) {
                AppendOnlyLinkedArrayList<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<Object>(4);
                    queue = q;
                }
                q.add(NotificationLite.complete());
                return;
            }
            done = true;
            emitting = true;
        }

        actual.onComplete();
    }

    void drainQueue() {
        // Takes the whole queue batch by batch until none is left, because other threads may
        // append while the previous batch is delivered outside the lock.
        for (; ; ) {
            AppendOnlyLinkedArrayList<Object> q;

            synchronized (this) {
                q = queue;
                // emitting is released only under the lock. A thread that queued just before this
                // point has its item taken in this loop, and one arriving after finds emitting
                // false and delivers the item itself.
                if (q == null) {
                    emitting = false;
                    return;
                }
                queue = null;
            }

            // accept returns true once it has delivered a terminal signal; the loop then exits
            // with emitting still true, so no later drain starts.
            if (q.accept(actual)) {
                return;
            }
        }
    }

    @Override
    public void request(long n) {
        // Valid only after onSubscribe has set upstream.
        upstream.request(n);
    }

    @Override
    public void cancel() {
        upstream.cancel();
    }
}
