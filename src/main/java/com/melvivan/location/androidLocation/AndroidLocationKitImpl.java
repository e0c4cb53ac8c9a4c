/*
 * Drives GPS positioning through the platform LocationManager and reports two things: filtered
 * fixes and a coarse signal level. initLocationKit must run first to keep the application context
 * and obtain the manager. startLocation then registers a listener for GPS updates every second
 * and, in the two-listener form, a satellite-status callback. Each incoming fix is screened by
 * isBetterLocation and tagged with the number of satellites used in the fix. Its altitude is
 * corrected by GeoidHeightCalc, and the result goes to IAndroidLocation. Satellite counts are
 * turned into levels 0 to 4 by parseGpsSignal and sent to IGpsListener. stopLocation unregisters
 * everything and allows a restart.
 */
package com.melvivan.location.androidLocation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import java.util.Iterator;

import app.util3.Logger2;

@SuppressLint("MissingPermission")
class AndroidLocationKitImpl {
    private static final String TAG = "AndroidLocationKitImpl";


    private Context mContext = null;

    private LocationManager mLocationManager = null;

    /**
     * Receives the fixes that pass the filter; while it is null, the location listener drops every
     * fix.
     */
    private IAndroidLocation mIAndroidLocation = null;

    /**
     * Receives GPS levels; parseGpsSignal does nothing while it is null, so the single-argument
     * startLocation reports no level.
     */
    private IGpsListener mIGpsListener = null;

    private Criteria mCriteria = new Criteria();

    /**
     * Stops listeners from being registered twice. It becomes true only after every registration
     * succeeds, and stopLocation clears it.
     */
    private boolean isStartLocation;

    /**
     * Written by parseGpsSignal and read by the location listener; while it is true, fixes that
     * pass the filter are not forwarded.
     */
    private volatile boolean mIsLocationLock = false;

    // 上次GPS更新时间
    private long lastUpdateTime;

    private Logger2 log = new Logger2(TAG);

    private GnssStatus.Callback mGnssCallback;

    /**
     * The last forwarded fix, used as the baseline for isBetterLocation; it changes only when a
     * fix is forwarded.
     */
    private Location mLastLocation; //上次位置

    private GeoidHeightCalc mGeoidHeightCalc;

    /**
     * Latest satellite snapshot from the GNSS callback, reused by the location listener to count
     * satellites for each fix.
     */
    private GnssStatus mStatus;

    /**
     * Serves both as the update interval in milliseconds and as the one-second window in
     * isBetterLocation.
     */
    private static final int ONE_SECONDS = 1000;

    /**
     * Levels run from 0 to 4, so starting at -1 makes the first parseGpsSignal call always report.
     */
    private int mCurrGpsLevel = -1;

    private MockLocation mMockLocation;


    //位置更新监听
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location == null || mIAndroidLocation == null)
                return;
            if (isBetterLocation(location, mLastLocation)) {

                if (!mIsLocationLock) {
                    int satellites = 0;
                    if (mGnssCallback != null) {
                        // If no satellite snapshot has arrived yet, the fix is still forwarded
                        // with a satellite count of 0.
                        if (mStatus != null && mStatus.getSatelliteCount() > 0) {

                            int satelliteCount = mStatus.getSatelliteCount();

                            for (int i = 0; i < satelliteCount; i++) {
                                if (mStatus.usedInFix(i))
                                    satellites++;
                            }
                        }
                    } else {
                        GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);
                        if (gpsStatus == null)
                            return;
                        int maxSatellites = gpsStatus.getMaxSatellites();
                        Iterator<GpsSatellite> satelliteIterator = gpsStatus.getSatellites().iterator();
                        // Counting stops once the count exceeds getMaxSatellites.
                        while (satelliteIterator.hasNext() && satellites <= maxSatellites) {
                            GpsSatellite gpsSatellite = satelliteIterator.next();
                            if (gpsSatellite.usedInFix()) {
                                satellites++;
                            }
                        }
                    }

                    if (mGeoidHeightCalc != null) {
                        // The altitude is lowered by the value GeoidHeightCalc returns for this
                        // position; for example, 120 m with a returned 30 m becomes 90 m.
                        double geoid = mGeoidHeightCalc.get(location.getLatitude(), location.getLongitude());
                        location.setAltitude(location.getAltitude() - geoid);
                    }
                    // The fix is stored before the callback runs, so later fixes are compared with
                    // it.
                    mLastLocation = location;
                    mIAndroidLocation.onLocation(location, satellites);
                }
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            //gps 状态变化
            log.info("GPS Disabled ===" + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            //gps 状态变化
            log.info("GPS Enabled ===" + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            //gps 状态变化
            switch (status) {
                case LocationProvider.AVAILABLE:
                    log.debug("当前GPS状态为可见状态");
                    collectionLog("Gps status = AVAILABLE");
                    break;
                case LocationProvider.OUT_OF_SERVICE:
                    log.debug("当前GPS状态为服务区外状态");
                    collectionLog("Gps status = OUT_OF_SERVICE");
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    log.debug("当前GPS状态为暂停服务状态");
                    collectionLog("Gps status = TEMPORARILY_UNAVAILABLE");
                    break;

            }
        }
    };

    //gps 状态监听
    private final GpsStatus.Listener mGpsListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            int satellites = 0;

            // For any other event the count stays 0, so parseGpsSignal reports level 0.
            if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
                GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);
                if (gpsStatus == null) return;
                int maxSatellites = gpsStatus.getMaxSatellites();
                Iterator<GpsSatellite> satelliteIterator = gpsStatus.getSatellites().iterator();
                while (satelliteIterator.hasNext() && satellites <= maxSatellites) {
                    GpsSatellite satellite = satelliteIterator.next();
                    if (satellite.usedInFix()) {
                        satellites++;
                    }
                }
            }
            parseGpsSignal(satellites);
        }
    };


    private void init() {
        if (mGeoidHeightCalc == null) {
            mGeoidHeightCalc = new GeoidHeightCalc();
        }

        if (mGnssCallback == null) {
            // Created once and reused by every start. It stores each snapshot for the location
            // listener, counts the satellites used in the fix and reports them, but a snapshot
            // with no satellites triggers no report.
            mGnssCallback = new GnssStatus.Callback() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.N)
                public void onSatelliteStatusChanged(GnssStatus status) {
                    if (status != null) {
                        mStatus = status;
                        int counts = status.getSatelliteCount();
                        int satellites = 0;
                        if (counts > 0) {
                            for (int i = 0; i < counts; i++) {
                                // Find if prn is in list used for fix
                                if (status.usedInFix(i)) {
                                    satellites++;
                                }
                            }

                            parseGpsSignal(satellites);
                        }
                    }
                }
            };
        }
    }

    /**
     * Null-safe equality: two null providers count as the same.
     */
    private boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    /**
     * Time is compared first, then accuracy. A fix more than 1000 ms newer always wins, and one
     * more than 1000 ms older always loses. For example, a gap of 1500 ms returns true whatever
     * the accuracy.
     */
    protected boolean isBetterLocation(Location location, Location old) {
        if (old == null) {
            // A new location is always better than no location
            return true;
        }

        // Check whether the new location fix is newer or older
        long timeDelta = location.getTime() - old.getTime();
        boolean isSignificantlyNewer = timeDelta > ONE_SECONDS;
        boolean isSignificantlyOlder = timeDelta < -ONE_SECONDS;
        boolean isNewer = timeDelta > 0;

        // If it's been more than one second since the current location, use the new location
        if (isSignificantlyNewer) {
            return true;
            // If the new location is more than one second older, it must be worse
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (location.getAccuracy() - old.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // Check if the old and new location are from the same provider
        boolean isFromSameProvider = isSameProvider(location.getProvider(),
                old.getProvider());

        // Determine location quality using a combination of timeliness and accuracy
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }

        return false;
    }

    /**
     * A change of level is reported at once and returns without touching lastUpdateTime. An
     * unchanged level is repeated only once more than 4000 ms have passed since lastUpdateTime.
     * Since lastUpdateTime starts at 0, the first unchanged call reports straight away.
     */
    private void parseGpsSignal(int satellites) {
        if (mIGpsListener != null) {
            int gpsLevel = gpsLevelParser(satellites);
            if (gpsLevel < 0) {
                this.mIsLocationLock = true;
            } else {
                this.mIsLocationLock = false;
            }

            if (gpsLevel != mCurrGpsLevel) {
                mCurrGpsLevel = gpsLevel;
                mIGpsListener.onGpsCallback(mCurrGpsLevel);
                return;
            }
            long currTime = System.currentTimeMillis();
            if (currTime - lastUpdateTime > 4 * 1000) {
                lastUpdateTime = currTime;
                mIGpsListener.onGpsCallback(gpsLevel);
            }
        }
    }

    /**
     * Bands: 0 or fewer satellites gives 0, 1 to 4 gives 1, 5 to 8 gives 2, 9 to 12 gives 3, and
     * 13 or more gives 4; for example, 7 satellites give level 2.
     */
    private static int gpsLevelParser(int satellites) {
        if (satellites <= 0) {
            return 0;
        }
        if (satellites <= 4) {
            return 1;
        }
        if (satellites <= 8) {
            return 2;
        }
        if (satellites <= 12) {
            return 3;
        }

        return 4;
    }

    int getCurrGpsLevel() {
        return this.mCurrGpsLevel;
    }

    void initLocationKit(Context context) {
        // Only the application context is kept, so the kit holds no reference to the caller's
        // Activity.
        mContext = context.getApplicationContext();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        isStartLocation = false;
        init();
    }

    void startLocation(IAndroidLocation iAndroidLocation, IGpsListener gpsListener) throws LocationPressionException {
        // init only creates missing objects, so calling it on every start is harmless.
        init();
        // Missing context or null callbacks make the call return silently, with no exception and
        // nothing registered.
        if (mContext == null || iAndroidLocation == null || gpsListener == null)
            return;
        //start location
        if (isStartLocation)
            return;

        if (mLocationManager == null)
            throw new LocationPressionException();

        mIAndroidLocation = iAndroidLocation;
        mIGpsListener = gpsListener;

        try {
            mCriteria.setAccuracy(Criteria.ACCURACY_FINE);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new LocationPressionException();
        }
        mCriteria.setAltitudeRequired(false);// No need to get the altitude
        mCriteria.setBearingRequired(false);// No need to get the direction
        mCriteria.setCostAllowed(true);// Allow fees
        mCriteria.setPowerRequirement(Criteria.POWER_HIGH);// Power consumption requirements
        // A disabled GPS provider is reported as a LocationPressionException rather than ignored.
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            throw new LocationPressionException();
        }

        String providerStr = mLocationManager.getBestProvider(mCriteria, false);
        log.debug("startLocation----------------=provider=" + providerStr);
        if (TextUtils.isEmpty(providerStr)) {
            providerStr = LocationManager.GPS_PROVIDER;
        }
        log.debug("startLocation----------------=provider=" + providerStr);

        try {
            //添加gps状态回调
            if (mGnssCallback != null) {
                // The GNSS callback is registered ahead of the location updates, so satellite
                // snapshots can fill mStatus for the fixes that follow.
                mLocationManager.registerGnssStatusCallback(mGnssCallback);
            } else {
                mLocationManager.addGpsStatusListener(mGpsListener);
            }

            // A 1000 ms minimum interval with 0 m minimum distance limits updates by time only.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, ONE_SECONDS, 0, mLocationListener);
            isStartLocation = true;
        } catch (SecurityException e) {
            // A missing location permission surfaces here as a SecurityException, and it and any
            // other failure are rethrown as LocationPressionException with isStartLocation left
            // false.
            throw new LocationPressionException();
        } catch (Exception e) {
            throw new LocationPressionException();
        }
    }

    /**
     * Does nothing if not started. The finally block clears the flag even when unregistering
     * throws, so startLocation can run again.
     */
    void stopLocation() throws LocationPressionException {
        //stop location
        if (!isStartLocation)
            return;

        try {
            if (mLocationListener != null)
                mLocationManager.removeUpdates(mLocationListener);
            //取消gps状态回调
            if (mGnssCallback != null) {
                mLocationManager.unregisterGnssStatusCallback(mGnssCallback);
            } else {
                mLocationManager.removeGpsStatusListener(mGpsListener);
            }
        } catch (SecurityException e) {
            throw new LocationPressionException();
        } catch (Exception e) {
            throw new LocationPressionException();
        } finally {
            isStartLocation = false;
        }
    }

    /**
     * Variant without a GPS listener. Only location updates are registered, so no satellite
     * callback is added here and no level is reported. A null iAndroidLocation is accepted, but
     * then every fix is dropped.
     */
    void startLocation(IAndroidLocation iAndroidLocation) throws LocationPressionException {
        init();
        if (mContext == null) {
            return;
        }
        //start location
        if (isStartLocation)
            return;
        if (mLocationManager == null)
            throw new LocationPressionException();
        mIAndroidLocation = iAndroidLocation;

        try {
            mCriteria.setAccuracy(Criteria.ACCURACY_FINE);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new LocationPressionException();
        }
        mCriteria.setAltitudeRequired(false);// No need to get the altitude
        mCriteria.setBearingRequired(false);// No need to get the direction
        mCriteria.setCostAllowed(true);// Allow fees
        mCriteria.setPowerRequirement(Criteria.POWER_HIGH);// Power consumption requirements
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            throw new LocationPressionException();
        }
        String providerStr = mLocationManager.getBestProvider(mCriteria, true);
        if (TextUtils.isEmpty(providerStr)) {
            providerStr = LocationManager.GPS_PROVIDER;
        }
        log.debug("startLocation=provider=" + providerStr);

        mLocationManager.getLastKnownLocation(providerStr);

        try {
            log.debug("startLocation==");
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, ONE_SECONDS, 0, mLocationListener);
            isStartLocation = true;
        } catch (SecurityException e) {
            throw new LocationPressionException();
        } catch (Exception e) {
            throw new LocationPressionException();
        }

    }

    private void collectionLog(String event) {

    }
}
