package start;

import androidx.work.impl.WorkManagerImpl;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import sun.misc.Unsafe;

/**
 * Robolectric starts the app anew for each test, in one JVM. A real process start creates the
 * manifest's content providers before Application.onCreate (WorkoutContentProvider sets
 * ElnetroApp.appContext and initialises WorkManager there) and has no WorkManager from before.
 * Robolectric installs manifest providers only when its test environment is told to
 * (setInstallContentProviders, which nothing in Robolectric calls), so this tells it, and forgets
 * the previous test's WorkManager, before each application is set up.
 *
 * Robolectric also restarts SystemClock for each test but keeps the app's classes, so a static
 * that holds a SystemClock reading from an earlier test lies ahead of the new clock: the app's
 * double-tap guards then ignore every tap of the next test. A new process starts them at 0.
 * Likewise the app's process-wide singletons below (the LiveData bus and its observers from
 * earlier tests' screens, queued likes, follows and comments, the loaded badges, the network
 * state, the last push, the signed-in rider) are made anew from their constructors, as a new process makes them on first use.
 */
public class NewProcess implements TestEnvironmentLifecyclePlugin {
    /** Statics that hold a SystemClock reading: class, then its fields. */
    private static final String[][] CLOCK_STATICS = {
            {"app.util3.AndroidUtils", "lastDoubleClickTime", "lastClickTime"},
    };

    /**
     * Singletons a new process makes afresh: the class holding the instance, then its field. The
     * bus comes first, as the later ones take their LiveData from it when made.
     */
    private static final String[][] SINGLETONS = {
            {"com.melvivan.livedatabus.LiveDataBus$SingletonHolder", "instance"},
            {"com.melvivan.broadcast.NetworkStatus$InstanceHolder", "instance"},
            {"com.melvivan.module.community.manager.PostEventBus$PostEventBusHolder", "instance"},
            {"com.melvivan.module.community.manager.LikeManager$LikeManagerHolder", "instance"},
            {"com.melvivan.module.community.manager.FollowManager$FollowManagerHolder", "instance"},
            {"com.melvivan.module.community.manager.CommentManager$CommentManagerHolder", "instance"},
            {"com.melvivan.module.community.manager.PostUploadManager$InstanceHolder", "instance"},
            {"award.badge.AwardRepository", "INSTANCE"},
            {"com.melvivan.push.PushDispatcher$InstanceHolder", "INSTANCE"},
            {"com.melvivan.push.UnreadCounter$InstanceHolder", "INSTANCE"},
            {"com.melvivan.engine.riding.WorkoutManager$WorkoutManagerHolder", "instance"},
            {"app.db.RidingDatabaseManager$SingletonHolder", "instance"},
            {"app.user.UserProfile", "instance"},
            {"com.melvivan.engine.riding.UploadRecordManager$UploadRecordManagerHolder", "instance"},
            {"com.melvivan.engine.riding.RidingRecordManager$SingletonHolder", "instance"},
            {"app.headset.HelmetSosKit$Holder", "instance"},
            {"app.headset.DeviceManager", "instance"},
            {"app.headset.RockerHandler$SingletonHolder", "instance"},
            {"ble2.BleManager", "instance"},
            {"app.account.auth.SmsTimer$SingletonHolder", "INSTANCE"},
            {"com.melvivan.module.team.ClipboardInviteWatcher$SingletonHolder", "instance"},
            {"geofence.GeoFenceManager$InstanceHolder", "INSTANCE"},
            {"app.voicecall.VoiceCallManager", "INSTANCE"},
            {"com.melvivan.module.device.scooter.ScManager$InstanceHolder", "instance"},
            {"app.scan.ScanManager", "instance"},
            {"app.music.MusicScanner", "instance"},
            {"app.music.MusicDataManager$ManagerHolder", "instance"},
            {"app.music.MusicPlayerClient$PlayerHolder", "instance"},
            {"app.ble.callback.BluetoothConnectionManager", "instance"},
    };

    private static void renew(String holderName, String fieldName) throws ReflectiveOperationException {
        Class<?> holder = Class.forName(holderName, false, NewProcess.class.getClassLoader());
        if (UNSAFE.shouldBeInitialized(holder)) {
            return; // never used yet: it will be made on first use
        }
        Field field = holder.getDeclaredField(fieldName);
        Constructor<?> make = field.getType().getDeclaredConstructor();
        make.setAccessible(true);
        Object fresh = make.newInstance();
        UNSAFE.putObjectVolatile(UNSAFE.staticFieldBase(field), UNSAFE.staticFieldOffset(field), fresh);
    }

    private static final Unsafe UNSAFE;

    static {
        try {
            Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            UNSAFE = (Unsafe) theUnsafe.get(null);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public void onSetupApplicationState() {
        try {
            for (String[] statics : CLOCK_STATICS) {
                Class<?> type = Class.forName(statics[0], false, NewProcess.class.getClassLoader());
                for (int i = 1; i < statics.length; i++) {
                    Field field = type.getDeclaredField(statics[i]);
                    field.setAccessible(true);
                    field.setLong(null, 0L);
                }
            }
            for (String[] singleton : SINGLETONS) {
                renew(singleton[0], singleton[1]);
            }
            for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
                Field field = WorkManagerImpl.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
            ClassLoader outer = ClassLoader.getSystemClassLoader();
            Field injectorField = outer.loadClass("org.robolectric.RobolectricTestRunner").getDeclaredField("DEFAULT_INJECTOR");
            injectorField.setAccessible(true);
            Object injector = injectorField.get(null);
            Class<?> managerType = outer.loadClass("org.robolectric.internal.SandboxManager");
            Object manager = injector.getClass().getMethod("getInstance", Class.class).invoke(injector, managerType);
            Field sandboxes = managerType.getDeclaredField("sandboxesByKey");
            sandboxes.setAccessible(true);
            for (Object sandbox : ((Map<?, ?>) sandboxes.get(manager)).values()) {
                Object environment = sandbox.getClass().getMethod("getTestEnvironment").invoke(sandbox);
                Method install = environment.getClass().getMethod("setInstallContentProviders", boolean.class);
                install.invoke(environment, true);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
