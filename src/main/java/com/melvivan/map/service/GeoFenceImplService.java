/*
 * A started Android service that sets up an AMap GeoFenceClient, adds circular or polygon fences
 * described by start intents, and rebroadcasts fence events inside the app. Callers use the static
 * startCircularFence, startPolygonFence or start helpers. onCreate runs initFence, then
 * onStartCommand reads the center, radius, points and fenceId extras and converts each point from
 * the BAIDU coordinate type before adding the fence. fenceReceiver turns enter, leave and stay
 * events into local FENCE_IN, FENCE_OUT and FENCE_STAYED broadcasts carrying CUSTOM_ID. The client
 * is shared across instances through SharedHolder, a static ServiceListener is notified from
 * onCreate and from each onStartCommand, and a repeating two-second alarm wakes the device while
 * the service runs.
 */
package com.melvivan.map.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.map.MapLifecycle;

import com.amap.api.fence.GeoFence;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.melvivan.map.LatLng;

import java.util.ArrayList;
import java.util.List;

import location.SharedHolder;

import com.amap.api.fence.GeoFenceClient;

public class GeoFenceImplService extends Service implements MapLifecycle {

    /**
     * Null before initFence and after destroy or onDestroy; every method that uses it checks for
     * null first.
     */
    private GeoFenceClient geoFenceClient;
    /**
     * Static, so it outlives any one service instance; set by setListener and cleared by destroy.
     */
    private static ServiceListener listener;
    private CoordinateConverter converter;
    /**
     * Context from initFence; fenceReceiver is registered on it, so it must also be unregistered
     * on it.
     */
    private Context context;
    /**
     * Public flag, set false in onCreate and true at the end of onDestroy.
     */
    public static boolean isDestroyed = false;

    /**
     * The alarm objects are kept so onDestroy can cancel the same PendingIntent it scheduled.
     */
    private Intent locationIntent = null;
    private PendingIntent pendingIntent = null;
    private AlarmManager alarmManager = null;

    /**
     * onStartCommand takes the circle branch whenever a center extra is present.
     */
    public static void startCircularFence(Context context, LatLng center, int radius, String fenceId){
        Intent intent = new Intent(context, GeoFenceImplService.class);
        intent.putExtra("center",center);
        intent.putExtra("radius",radius);
        intent.putExtra("fenceId",fenceId);
        launch(context,intent);
    }

    public static void startPolygonFence(Context context, List<LatLng> points, String fenceId){
        Intent intent = new Intent(context,GeoFenceImplService.class);
        // The raw cast requires an ArrayList; any other List type throws ClassCastException here.
        // With no center extra, onStartCommand takes the polygon branch.
        intent.putParcelableArrayListExtra("points",(ArrayList) points);
        intent.putExtra("fenceId",fenceId);
        launch(context,intent);
    }

    /**
     * The shared converter is set to the BAIDU source type and given one point per call; if
     * conversion throws, the unconverted point is returned, so the fence is still added at the
     * original coordinates.
     */
    private DPoint convertFromBaidu(DPoint source){
        converter.from(CoordinateConverter.CoordType.BAIDU);
        try {
            converter.coord(source);
            return converter.convert();
        } catch (Exception e) {
            e.printStackTrace();
            return source;
        }
    }

    private final BroadcastReceiver fenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter also admits connectivity changes, but only the fence action gets past
            // this check; other actions are ignored.
            if (intent.getAction().equals("com.livallsprots.geofencedemo.broadcast")) {
                Bundle bundle = intent.getExtras();
                int status = bundle.getInt("event");
                String customId = bundle.getString("customId");
                String fenceId = bundle.getString("fenceid");
                GeoFence fence = bundle.getParcelable("fence");
                // Enter, leave and stay each become a local broadcast carrying only the custom ID;
                // every other status sends nothing.
                switch (status) {
                    case GeoFence.STATUS_IN:
                        Intent intentIn = new Intent("FENCE_IN");
                        intentIn.putExtra("CUSTOM_ID",customId);
                        // Uses the context stored by initFence, which is set before this receiver
                        // is registered.
                        LocalBroadcastManager.getInstance(GeoFenceImplService.this.context).sendBroadcast(intentIn);
                        break;
                    case GeoFence.STATUS_OUT:
                        Intent intentOut = new Intent("FENCE_OUT");
                        intentOut.putExtra("CUSTOM_ID",customId);
                        LocalBroadcastManager.getInstance(GeoFenceImplService.this.context).sendBroadcast(intentOut);
                        break;
                    case GeoFence.STATUS_STAYED:
                        Intent intentStay = new Intent("FENCE_STAYED");
                        intentStay.putExtra("CUSTOM_ID",customId);
                        LocalBroadcastManager.getInstance(GeoFenceImplService.this.context).sendBroadcast(intentStay);
                        break;
                    case 4:
                        int errorCode = bundle.getInt("location_errorcode");
                        break;
                    default:
                        break;
                }

            }
        }
    };

    public static void setListener(ServiceListener listener) {
        GeoFenceImplService.listener = listener;
    }

    public static void start(Context context){
        Intent intent = new Intent(context,GeoFenceImplService.class);
        launch(context,intent);
    }

    /**
     * Every entry point goes through startService, so the service is started, not bound; onBind
     * returns null.
     */
    private static void launch(Context context, Intent intent){
        context.startService(intent);
    }

    /**
     * Removes all fences but keeps the client and its receiver, unlike destroy.
     */
    @Override
    public void onPause() {
        if(geoFenceClient != null)
            geoFenceClient.removeGeoFence();
    }

    /**
     * Clears SharedHolder so the next initFence builds a new client. When stopSelf later leads to
     * onDestroy, geoFenceClient is already null, so fenceReceiver is not unregistered a second
     * time.
     */
    @Override
    public void destroy() {
        this.stopSelf();
        SharedHolder.setInstance(null);
        if(geoFenceClient != null){
            context.unregisterReceiver(fenceReceiver);
            geoFenceClient.setGeoFenceListener(null);
            geoFenceClient.removeGeoFence();
            geoFenceClient = null;
        }
        listener = null;
    }

    /**
    * 围栏
    */
    public void createCircleFence(LatLng center, int radius, String customId){
        // Without a client (before initFence or after destroy) the request is dropped silently.
        if (geoFenceClient != null) {
            geoFenceClient.addGeoFence(convertFromBaidu(new DPoint(center.latitude, center.longitude))
                    , radius, customId);
        }
    }

    public void createPolygonFence(List<LatLng> points, String customId){
        if (geoFenceClient != null) {
            // Points are converted in order, so the polygon keeps the caller's vertex order.
            List<DPoint> fenceList = new ArrayList<>(points.size());
            for (LatLng point : points) {
                 fenceList.add(convertFromBaidu(new DPoint(point.latitude, point.longitude)));
            }
            geoFenceClient.addGeoFence(fenceList, customId);
        }
    }

    /**
    * 添加围栏
    */
    public void initFence(Context context,boolean liunxSystem) {

        // Both create methods use the converter through convertFromBaidu, so it must exist before
        // any fence is added.
        converter = new CoordinateConverter(context.getApplicationContext());
        this.context = context;
        // A client left by an earlier instance is reused, otherwise a new one is made; either way
        // it is stored back in SharedHolder at the end.
        GeoFenceClient client = SharedHolder.sharedInstance;
        if(client != null)
            geoFenceClient = client;
        else
            geoFenceClient = new GeoFenceClient(context);
        //设置回调监听
        geoFenceClient.setGeoFenceListener((aMapFenceList, i, s) -> {

        });
        // Fence events arrive as broadcasts with this action, which is why the same action is
        // added to the receiver filter below.
        geoFenceClient.createPendingIntent("com.livallsprots.geofencedemo.broadcast");
        geoFenceClient.setActivateAction(7);
        IntentFilter filter = new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("com.livallsprots.geofencedemo.broadcast");
        // On API 33 and above the receiver is registered with an explicit not-exported flag.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(fenceReceiver, filter,Context.RECEIVER_NOT_EXPORTED);
        else
            context.registerReceiver(fenceReceiver, filter);

        SharedHolder.setInstance(geoFenceClient);
        // The client may be a reused one, so monitoring is resumed explicitly.
        geoFenceClient.resumeGeoFence();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("GeoFenceImplService","onCreate");
        isDestroyed = false;
        // initFence runs before onServiceReady, so the listener gets a service whose client is
        // already set.
        initFence(getApplicationContext(),false);

        if(listener != null)
            listener.onServiceReady(this);

        locationIntent = new Intent();
        locationIntent.setAction("LOCATION");
        // Request code 0 with FLAG_IMMUTABLE; onDestroy cancels this same PendingIntent.
        pendingIntent = PendingIntent.getBroadcast(this,0,locationIntent, PendingIntent.FLAG_IMMUTABLE);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The first alarm fires 2000 ms after now on the elapsed-time clock and then every 2000
        // ms, waking the device each time.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+2*1000,
                2*1000,pendingIntent);
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOCATION");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(locationReceiver, filter,Context.RECEIVER_EXPORTED);
        else
            registerReceiver(locationReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("GeoFenceImplService","onDestroy");
        // The receiver is nulled after it is unregistered, so it is unregistered only once.
        if(locationReceiver != null) {
            unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
        if(alarmManager != null && pendingIntent != null)
            alarmManager.cancel(pendingIntent);
        // fenceReceiver is unregistered only while a client exists, which matches destroy nulling
        // the client after its own unregister.
        if(geoFenceClient != null){
            context.unregisterReceiver(fenceReceiver);
            geoFenceClient = null;
        }
        isDestroyed = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(listener != null)
            listener.onServiceReady(this);
        // A null intent comes from a system restart of the service; in that case no fence is
        // added.
        if(intent == null){
            return super.onStartCommand(intent,flags,startId);
        }
        LatLng center = intent.getParcelableExtra("center");
        String fenceId = intent.getStringExtra("fenceId");
        int radius = intent.getIntExtra("radius",0);
        ArrayList<LatLng> latLngList = intent.getParcelableArrayListExtra("points");
        // A circle is chosen whenever center is present, with a missing radius defaulting to 0;
        // intents from start carry neither extra and add nothing.
        if(center != null) {
            createCircleFence(center,radius,fenceId);
        }else if(latLngList != null){
            createPolygonFence(latLngList,fenceId);
        }
        return super.onStartCommand(intent,flags,startId);
    }

    public interface ServiceListener{
        void onServiceReady(GeoFenceImplService service);
    }

    /**
     * Only logs each alarm tick; it is not final because onDestroy sets it to null.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
           if(intent.getAction().equals("LOCATION")){
               Log.d("GeoFenceImplService","唤醒");
           }
        }
    };

}
