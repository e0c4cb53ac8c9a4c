package start;

import androidx.work.impl.WorkManagerImpl;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Robolectric starts the app anew for each test, in one JVM. A real process start creates the
 * manifest's content providers before Application.onCreate (WorkoutContentProvider sets
 * ElnetroApp.appContext and initialises WorkManager there) and has no WorkManager from before.
 * Robolectric installs manifest providers only when its test environment is told to
 * (setInstallContentProviders, which nothing in Robolectric calls), so this tells it, and forgets
 * the previous test's WorkManager, before each application is set up.
 */
public class NewProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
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
