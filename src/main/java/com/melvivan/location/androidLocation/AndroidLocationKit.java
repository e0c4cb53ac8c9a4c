package com.melvivan.location.androidLocation;

import android.content.Context;

import com.melvivan.application.ElnetroApp;

/**
 * Process-wide entry to GPS through Android's LocationManager. The kit is bound to the application
 * context on first use; starting twice without a stop does nothing, so one consumer owns it at a
 * time.
 */
public class AndroidLocationKit {
    private static volatile AndroidLocationKit instance;
    private final AndroidLocationKitImpl impl = new AndroidLocationKitImpl();
    private Context context;

    private AndroidLocationKit() {
    }

    public static AndroidLocationKit getInstance() {
        if (instance == null) {
            synchronized (AndroidLocationKit.class) {
                if (instance == null) {
                    instance = new AndroidLocationKit();
                }
            }
        }
        return instance;
    }

    private synchronized void ensureInit() {
        if (context == null && ElnetroApp.appContext != null) {
            context = ElnetroApp.appContext.getApplicationContext();
            impl.initLocationKit(context);
        }
    }

    /** Starts GPS fixes and GPS level reports. */
    public void startLocation(IAndroidLocation location, IGpsListener gpsListener) throws LocationPressionException {
        ensureInit();
        impl.startLocation(location, gpsListener);
    }

    /** Starts GPS fixes only. */
    public void startLocation(IAndroidLocation location) throws LocationPressionException {
        ensureInit();
        impl.startLocation(location);
    }

    public void stopLocation() throws LocationPressionException {
        ensureInit();
        impl.stopLocation();
    }

    /** -1 until a level has been reported. */
    public int getCurrGpsLevel() {
        return impl.getCurrGpsLevel();
    }
}
