package start;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import backend.BackendServer;

/**
 * The start command: runs the app in Robolectric on the backend stand-in.
 *
 * <pre>mvn -B test -Dtest=StartApp [-Delnetro.variant=mainland] [-Dactivity=com.melvivan.module.me.LoginActivity] [-Dextras=k=v,k2=v2] [-Dseconds=8] [-Dclick=pv_agree_tv]</pre>
 *
 * The app runs as its overseas variant unless -Delnetro.variant=mainland names the mainland one
 * (AppFlags reads the property when it loads).
 * Starts BackendServer on 127.0.0.1 with every backend.*Routes class registered, points the app's
 * base URL at it, lets Robolectric create the Application from the manifest, launches the launcher
 * activity (or the one named), runs the main looper for the given seconds (following the
 * activities the app starts), clicks the views named with -Dclick when they show (by default the
 * privacy dialog's agree button, as a user does on a first start), prints each visible view of
 * every window (the screen and its dialogs) and writes target/screenshots/NAME.png, the dialogs drawn over the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {
    private static BackendServer server;
    private static String baseUrl;
    private static ActivityController<? extends Activity> current;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = new BackendServer();
        File dir = new File("target/classes/backend");
        String[] names = dir.list();
        if (names != null) {
            for (String name : names) {
                if (name.endsWith("Routes.class")) {
                    Class<?> routes = Class.forName("backend." + name.substring(0, name.length() - 6));
                    Method register = routes.getMethod("register", BackendServer.class);
                    register.invoke(null, server);
                }
            }
        }
        baseUrl = server.start();
        BaseUrl.point(baseUrl);
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        System.out.println("backend: " + baseUrl);
        HostNetwork.connectWifi();
        Intent intent = launchIntent();
        long seconds = Long.parseLong(System.getProperty("seconds", "8"));
        List<String> clicks = new ArrayList<>(Arrays.asList(System.getProperty("click", "pv_agree_tv").split(",")));
        clicks.removeIf(String::isEmpty);
        Activity activity = launch(intent);
        // Runs the main looper a second at a time, clicking a named view once it shows; when the
        // screen finishes, the activity it started (if any) is launched in its place.
        for (long s = 0; s < seconds; s++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (View root : windows()) {
                for (Iterator<String> it = clicks.iterator(); it.hasNext(); ) {
                    View view = find(root, it.next());
                    if (view != null) {
                        System.out.println("click: " + view.getResources().getResourceEntryName(view.getId()));
                        view.performClick();
                        it.remove();
                    }
                }
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null && activity.isFinishing()) {
                System.out.println("started: " + next.getComponent().getClassName());
                current.pause().stop().destroy();
                activity = launch(next);
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: " + activity.getClass().getName());
        for (View root : windows()) {
            printViews(root, 0);
        }
        writeScreenshot(activity);
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        controller.setup();
        current = controller;
        return controller.get();
    }

    /** The root views of all windows shown: the screen's and its dialogs'. */
    private static List<View> windows() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        List<View> roots = new ArrayList<>();
        for (String name : (String[]) global.getMethod("getViewRootNames").invoke(instance)) {
            View root = (View) global.getMethod("getRootView", String.class).invoke(instance, name);
            if (root != null && root.isShown()) {
                roots.add(root);
            }
        }
        return roots;
    }

    /** The visible view under root whose id has the given name, or null. */
    private static View find(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        return view != null && view.isShown() ? view : null;
    }

    /** The named activity with the given extras, else the manifest's MAIN/LAUNCHER activity. */
    private static Intent launchIntent() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
            List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
            if (found.isEmpty()) {
                throw new IllegalStateException("the manifest has no MAIN/LAUNCHER activity");
            }
            intent.setComponent(new ComponentName(context.getPackageName(), found.get(0).activityInfo.name));
        } else {
            intent = new Intent().setComponent(new ComponentName(context.getPackageName(), name));
        }
        String extras = System.getProperty("extras", "");
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return intent;
    }

    private static void printViews(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                line.append(" \"").append(text).append('"');
            }
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViews(group.getChildAt(i), depth + 1);
            }
        }
    }

    private static void writeScreenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = 1080;
        int height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        for (View window : windows()) {
            if (window != root) {
                drawWindow(window, canvas, width, height);
            }
        }
        File out = new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /**
     * Draws a dialog's or popup's window over the screen where its gravity and offset put it, kept
     * inside the screen as the window manager keeps it, dimmed behind as it asks.
     */
    private static void drawWindow(View window, Canvas canvas, int width, int height) {
        WindowManager.LayoutParams params = window.getLayoutParams() instanceof WindowManager.LayoutParams
                ? (WindowManager.LayoutParams) window.getLayoutParams() : new WindowManager.LayoutParams();
        int x = params.x;
        int y = params.y;
        // Robolectric gives a window placed past the screen's edge (as the bottom sheets place
        // theirs) insets as wide as the screen; placed inside it, it gets none, as on a device.
        params.x = 0;
        params.y = 0;
        window.getContext().getSystemService(WindowManager.class).updateViewLayout(window, params);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        window.measure(spec(params.width, width), spec(params.height, height));
        int w = window.getMeasuredWidth();
        int h = window.getMeasuredHeight();
        int horizontal = params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = params.gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int left = horizontal == Gravity.LEFT || horizontal == Gravity.START ? x
                : horizontal == Gravity.RIGHT || horizontal == Gravity.END ? width - w - x : (width - w) / 2 + x;
        int top = vertical == Gravity.TOP ? y : vertical == Gravity.BOTTOM ? height - h - y : (height - h) / 2 + y;
        left = Math.max(0, Math.min(left, width - w));
        top = Math.max(0, Math.min(top, height - h));
        window.layout(left, top, left + w, top + h);
        if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
            canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
        }
        canvas.save();
        canvas.translate(left, top);
        window.draw(canvas);
        canvas.restore();
    }

    private static int spec(int size, int max) {
        return size == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.EXACTLY)
                : size == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }
}
