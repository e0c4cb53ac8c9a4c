package app.util3;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * The app's open screens, in the order they were created: BaseActivity registers itself on
 * create and unregisters on destroy, and reports resume and pause so that the stack knows
 * whether any screen of the app is in the foreground. The top of the stack is the last element.
 * Used from the main thread.
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final Stack<FragmentActivity> stack = new Stack<>();
    private int resumedCount;

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void register(FragmentActivity activity) {
        if (activity != null && !stack.contains(activity)) {
            stack.add(activity);
        }
    }

    public void unregister(FragmentActivity activity) {
        stack.remove(activity);
    }

    public void resumed(FragmentActivity activity) {
        resumedCount++;
    }

    public void paused(FragmentActivity activity) {
        if (resumedCount > 0) {
            resumedCount--;
        }
    }

    /** True while a screen of the app is resumed. */
    public boolean isForeground() {
        return resumedCount > 0;
    }

    /** True while any screen of the app is open. */
    public boolean hasActivity() {
        return !stack.isEmpty();
    }

    public Stack<FragmentActivity> getStack() {
        return stack;
    }

    /** The screen on top, or null when none is open. */
    public FragmentActivity currentActivity() {
        return stack.isEmpty() ? null : stack.lastElement();
    }

    /** Same as currentActivity. */
    public FragmentActivity getCurrentActivity() {
        return currentActivity();
    }

    /** Same as currentActivity. */
    public FragmentActivity getTopActivity() {
        return currentActivity();
    }

    /** Same as currentActivity. */
    public FragmentActivity getCurrent() {
        return currentActivity();
    }

    /** Finishes the activity (if not finishing already) and takes it off the stack. */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        stack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Finishes every open screen whose class has this full name. */
    public void finishActivity(String className) {
        if (className == null) {
            return;
        }
        List<FragmentActivity> matches = new ArrayList<>();
        for (FragmentActivity activity : stack) {
            if (className.equals(activity.getClass().getName())) {
                matches.add(activity);
            }
        }
        for (FragmentActivity activity : matches) {
            finishActivity(activity);
        }
    }

    /** Same as finishActivity(String). */
    public void finishActivityByName(String className) {
        finishActivity(className);
    }

    /** Finishes every open screen. */
    public void clearAll() {
        List<FragmentActivity> all = new ArrayList<>(stack);
        stack.clear();
        for (FragmentActivity activity : all) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
