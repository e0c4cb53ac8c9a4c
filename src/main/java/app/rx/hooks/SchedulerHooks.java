/*
 * Lets a Scheduler be produced or replaced through optional hook functions held in two static
 * volatile fields. initScheduler builds a scheduler from a Callable, routing it through
 * schedulerInitHandler when one is set and otherwise calling it directly. onScheduler passes a
 * scheduler through schedulerHandler, or returns it unchanged when no handler is set. Each path
 * reads its field once into a local, and failures leave as unchecked exceptions via
 * ExceptionHelper.wrapOrThrow.
 */
package app.rx.hooks;

import app.function.ThrowingFunction;
import io.reactivex.internal.util.ExceptionHelper;

import io.reactivex.Scheduler;

import java.util.concurrent.Callable;

public final class SchedulerHooks {

    private static volatile ThrowingFunction<Callable<Scheduler>, Scheduler> schedulerInitHandler;

    private static volatile ThrowingFunction<Scheduler, Scheduler> schedulerHandler;
    static <T, R> R applyUnchecked(ThrowingFunction<T, R> f, T t) {
        try {
            return f.apply(t);
        } catch (Throwable ex) {
            // Errors and runtime exceptions are rethrown as they are; checked exceptions are
            // wrapped in a RuntimeException.
            throw ExceptionHelper.wrapOrThrow(ex);
        }
    }
    static Scheduler callInitHandler(ThrowingFunction<Callable<Scheduler>, Scheduler> f, Callable<Scheduler> t) {
        Scheduler r = applyUnchecked(f, t);
        if (r == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return r;
    }

    static Scheduler callScheduler(Callable<Scheduler> scheduler) {
        try {
            Scheduler schedulerCallResult = scheduler.call();
            if (schedulerCallResult == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return schedulerCallResult;
        } catch (Throwable ex) {
            // The NullPointerException thrown above also passes through here and leaves unchanged,
            // because it is already unchecked.
            throw ExceptionHelper.wrapOrThrow(ex);
        }
    }

    public static Scheduler initScheduler(Callable<Scheduler> scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        ThrowingFunction<Callable<Scheduler>, Scheduler> f = schedulerInitHandler;
        if (f == null) {
            return callScheduler(scheduler);
        }
        return callInitHandler(f, scheduler);
    }

    public static Scheduler onScheduler(Scheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        ThrowingFunction<Scheduler, Scheduler> f = schedulerHandler;
        if (f == null) {
            return scheduler;
        }
        // Unlike the init path, a null result from this handler is returned without a check.
        return applyUnchecked(f, scheduler);
    }
}
