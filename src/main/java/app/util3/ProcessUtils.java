/*
 * Finds the name of the current process and caches it in a static field. It tries, in turn, the
 * API 28 Application method, ActivityThread by reflection, /proc/<pid>/cmdline and
 * ActivityManager's running-process list, taking the first non-empty answer. isMainProcess
 * compares that name with the package name. Two further checks scan ActivityManager's lists for a
 * process by name and for a service by class name.
 */
package app.util3;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;

public class ProcessUtils {
    /**
     * Set by getProcessName; a null or empty value makes the next call run the lookup chain again.
     */
    private static String cachedProcessName;

    /**
     * Calls the static ActivityThread.currentProcessName through reflection, loading the class
     * without initializing it. Any Throwable, such as a missing class or method, is printed and
     * gives null.
     */
    private static String readProcessNameByReflection() {
        try {
            Class clazz = null;
            clazz = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method declaredMethod = clazz.getDeclaredMethod("currentProcessName", new Class[0]);
            declaredMethod.setAccessible(true);
            Object invoke = declaredMethod.invoke(null, new Object[0]);
            if (invoke instanceof String) {
                return (String) invoke;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getProcessNameFromApplication() {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        return null;
    }

    private static String readProcessNameFromProc() {
        BufferedReader cmdlineReader = null;
        try {
            // cmdline holds the process arguments separated by NUL bytes; ISO-8859-1 maps each
            // byte to exactly one char.
            cmdlineReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/" + "cmdline"), "iso-8859-1"));
            int c;
            StringBuilder processName = new StringBuilder();
            // read returns 0 at the first NUL and -1 at end of file, and both end the loop, so
            // only the first argument is kept; bytes "com.app:push\0" give "com.app:push".
            while ((c = cmdlineReader.read()) > 0) {
                processName.append((char) c);
            }
            // The finally block still closes the reader after this return.
            return processName.toString();
        } catch (Exception ignore) {
        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only when opening or reading throws; the exception is dropped.
        return null;
    }

    /**
     * @return maybe the processName is null
     */
    public static String getProcessName(Context ctx) {
        // A cached non-empty name skips every lookup.
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }

        // Android 9.0 (API 28) added the method Application.getProcessName().
        cachedProcessName = getProcessNameFromApplication();
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }

        // use runtime reflection to read the processName
        cachedProcessName = readProcessNameByReflection();
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }

        // read the byte stream from /proc/<pid>/cmdline to get the processName.
        cachedProcessName = readProcessNameFromProc();
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }

        // get the processName from AMS finally.
        cachedProcessName = getProcessNameFromActivityManager(ctx);
        // The last step polls without a limit, so null comes back only when ActivityManager is
        // unavailable.
        return cachedProcessName;
    }

    private static String getProcessNameFromActivityManager(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        String processName = null;
        // Without an ActivityManager this returns null at once and leaves the cache empty.
        if (null == am) return null;
        int pid = android.os.Process.myPid();
        // keep polling the running processes until a name for this process is found
        while (true) {
            List<ActivityManager.RunningAppProcessInfo> info = am.getRunningAppProcesses();
            if (null != info) {
                for (ActivityManager.RunningAppProcessInfo processInfo : info) {
                    if (processInfo.pid == pid) {
                        processName = processInfo.processName;
                        // break leaves only the for loop; the while loop then checks the name it
                        // found.
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
            try {
                // Waits 100 ms between polls. An interrupt is printed and polling goes on.
                Thread.sleep(100L);
            } catch (InterruptedException ignore) {
                ignore.printStackTrace();
            }
        }
    }

    // check the process is main process by process name.
    public static boolean isMainProcess(Context ctx) {
        if (null == ctx) return false;
        // The main process name equals the package name, so a secondary process such as
        // "com.app:push" gives false, as does a null name through equals.
        return ctx.getApplicationContext().getPackageName().equals(getProcessName(ctx));
    }

    /**
     * Compares processName, ignoring case, with each running app process name and returns true on
     * the first match. A null ActivityManager or process list gives false.
     */
    public static boolean isProcessRunning(@NonNull Context context, @NonNull String processName) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<android.app.ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes != null && processes.size() > 0) {
            for (int i = 0; i < processes.size(); i++) {
                if (processName.equalsIgnoreCase(processes.get(i).processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isServiceRunning(Context context, String serviceName) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Asks for at most 200 running services, so a service beyond that count is not seen.
        List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(200);
        int size = runningServices.size();
        if (size <= 0) {
            return false;
        }

        for (int i = 0; i < size; i++) {
            // Matches the class name from the service's ComponentName exactly, so serviceName must
            // be fully qualified, for example "app.sync.SyncService".
            if (runningServices.get(i).service.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }
}
