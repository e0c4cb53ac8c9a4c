package com.melvivan.module.community;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.WorkManager;

import com.melvivan.api.retrofit.CommHttp;
import com.melvivan.db.contentprovider.WorkoutContentProvider;
import com.melvivan.entities.UserBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.config.ServerConfig;
import app.net.base.RetrofitClient;
import app.db.RidingDatabaseManager;
import app.pref.SharedPrefs;
import app.user.UserProfile;
import app.util3.ImageSaver;
import backend.BackendServer;

/**
 * What the community and event tests start from: the backend stand-in with every Routes class
 * (as the start command registers them) and the base URL pointed at it, the app's database
 * provider (created before the Application in a real process; it initialises WorkManager), and
 * Fresco (which the splash screen starts), and a rider signed in the way a restarted app finds one: token and id in preferences, the account
 * row in the database.
 */
public final class AppStart {
    private static String baseUrl;

    private AppStart() {
    }

    private static BackendServer server;

    /**
     * The one backend of this test JVM, as the app's process has one base URL for its life: its
     * Retrofit clients (CommHttp's v5 host, RetrofitClient's provider) are made once and kept.
     * Clients an earlier test made against its own server are forgotten here, as in a new process.
     */
    public static synchronized BackendServer backend() throws Exception {
        if (server == null) {
            server = new BackendServer();
            String[] names = new File("target/classes/backend").list();
            for (String name : names) {
                if (name.endsWith("Routes.class")) {
                    Method register = Class.forName("backend." + name.substring(0, name.length() - 6))
                            .getMethod("register", BackendServer.class);
                    register.invoke(null, server);
                }
            }
            baseUrl = server.start();
        }
        System.setProperty(ServerConfig.BASE_URL_PROPERTY, baseUrl);
        ServerConfig.setBaseUrl(baseUrl);
        forget(CommHttp.class, "sInstance");
        forget(RetrofitClient.class, "clientInstance");
        if (!WorkManager.isInitialized()) {
            Robolectric.setupContentProvider(WorkoutContentProvider.class, "com.melvivan.contentProvider.SQLite");
        }
        // The splash screen starts Fresco before Home opens.
        ImageSaver.initFresco(RuntimeEnvironment.getApplication());
        return server;
    }

    private static void forget(Class<?> type, String field) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper while the app's io threads answer, until the condition holds or 8 s pass. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 80 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a shown text view anywhere under the view reads the text. */
    public static boolean shows(View view, String text) {
        return !showing(view, text).isEmpty();
    }

    /** The shown text views under the view that read the text. */
    public static List<TextView> showing(View view, String text) {
        List<TextView> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(showing(group.getChildAt(i), text));
            }
        }
        return found;
    }

    /**
     * The network as Home's FunService finds it: NetworkStatus listening (FunService inits it)
     * and the system announcing its default network to the listener, as a device does at once.
     */
    public static void online() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
        com.melvivan.broadcast.NetworkStatus.getInstance().init(app);
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        for (android.net.ConnectivityManager.NetworkCallback callback : Shadows.shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
        }
    }

    public static void signIn(String token, String userId, String nick) {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefs.putString(context, "app_user_id", userId);
        SharedPrefs.putString(context, "app_net_token", token);
        UserBean bean = new UserBean();
        bean.setUserId(userId);
        bean.setNickname(nick);
        bean.setAccount(nick.toLowerCase() + "@example.com");
        bean.setLoginType(3);
        RidingDatabaseManager.getInstance().insertAccount(bean);
        // A new process has no profile yet: it reads the token from preferences again.
        try {
            forget(UserProfile.class, "instance");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        UserProfile.getInstance().initUserInfoFromDb();
        // The first screen that asks whether a rider is signed in (Home's tabs, the Community
        // tab's publish button) makes the profile read the token from preferences.
        UserProfile.getInstance().isLoggedIn();
    }
}
