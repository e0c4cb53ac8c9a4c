/*
 * Keeps one process-wide instance that downloads nearby fences from the server, registers each one
 * as a circle or polygon fence through GeoFenceImplService, and plays a voice prompt when a
 * FENCE_IN broadcast arrives. Location updates drive the work. The first accepted point goes
 * through initFences, which loads the voice URL map before the fence list. Later, a move of more
 * than 200 metres triggers a refreshing fetch, but only when voice alerts or test mode are on. The
 * HTTP callbacks and the network and helmet listeners share the flags fetching, fenceInitialized,
 * started and stopped, and destroy resets them so that a later location update starts over.
 */
package geofence;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvivan.application.ElnetroApp;
import com.melvivan.broadcast.NetworkStatus;
import com.melvivan.broadcast.SafeBroadcastReceiver;
import com.melvivan.entities.FenceData;
import com.melvivan.entities.Gps;
import com.melvivan.livedatabus.SingleLiveData;
import com.melvivan.map.LatLng;
import com.melvivan.map.service.GeoFenceImplService;
import com.melvivan.model.DeviceModel;
import com.melvivan.net.http.EasyHttp;
import com.melvivan.net.http.callback.SimpleCallBack;
import com.melvivan.net.http.exception.ApiException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import audio.AudioFocusHelper;
import app.config.ServerConfig;
import app.config.AppFlags;
import app.headset.DeviceCallback;
import app.headset.DeviceManager;
import app.map.MapLifecycle;
import app.player.ExoMediaPlayer;
import app.pref.SafetySettings;
import app.util3.ActivityStack;
import app.util3.AndroidUtils;
import app.util3.CoordinateTransform;
import app.util3.GeoUtils;
import app.util3.JsonUtils;
import app.util3.LogUtils;

/**
 * 围栏管理类
 */
public class GeoFenceManager implements MapLifecycle, NetworkStatus.StatusListener {
    /**
     * Starts at 100 and increases once per registered fence, so fences get custom ids "100", "101"
     * and so on. It is never reset, so ids stay distinct across refreshes.
     */
    private int fenceIndex = 100;

    /**
     * Created lazily by playVoice and reused for every prompt.
     */
    private ExoMediaPlayer voicePlayer;
    /**
     * Sent as the sn parameter of the nearby-fence request; updateSn overwrites it from the
     * helmet's MAC address.
     */
    private String deviceSn = "123456";
    /**
     * Maps a voice id to a URL. It stays null until fetchVoiceData succeeds, and while it is null
     * initFences fetches it before the fences.
     */
    private Map<String, String> voiceUrls;

    /**
     * Maps a fence custom id to that fence's voice id; playFenceVoice chains this map into
     * voiceUrls.
     */
    private Map<String, String> fenceVoices;

    /**
     * Prevents overlapping requests. Every HTTP callback and every early return in fetchFenceData
     * clears it.
     */
    private boolean fetching;
    /**
     * Set by updateFences. While it is true, initFences returns early and moves within 200 metres
     * are ignored.
     */
    private boolean fenceInitialized;

    /**
     * Voice prompts play only while this is true.
     */
    private boolean deviceConnected;

    /**
     * Set by destroy when the manager had started; while it is true, successful HTTP responses are
     * dropped.
     */
    private boolean stopped;

    private boolean started;
    /**
     * The last fence list from the server; it is null before the first success and after destroy,
     * which makes refreshFences fall back to initFences.
     */
    private List<FenceData> fences;
    private boolean networkAvailable;
    /**
     * The last accepted point, after conversion; fetchFenceData does nothing without it.
     */
    private LatLng currentLocation;
    /**
     * The service handed over by GeoFenceImplService; it receives onPause and destroy.
     */
    private MapLifecycle listener;
    private final SingleLiveData<Boolean> stateLiveData = new SingleLiveData<>();

    /**
     * True once a fence has been added, and false after onPause.
     */
    public boolean fenceUpdated;

    /**
     * Runs once, through InstanceHolder. It reads the starting network state, subscribes to
     * network changes, registers the fence receiver and listens for helmet status.
     */
    private GeoFenceManager() {
        networkAvailable = AndroidUtils.isNetworkAvailable(ElnetroApp.appContext);
        NetworkStatus.getInstance().addListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FENCE_IN");
        intentFilter.addAction("FENCE_OUT");
        intentFilter.addAction("FENCE_STAYED");
        FenceReceiver fenceReceiver = new FenceReceiver();
        fenceReceiver.registerLocalBroadcastReceiver(ElnetroApp.appContext, intentFilter);
        DeviceManager.getInstance().registerStatusListener(new DeviceCallback.DeviceCallbackAdapter() {

            @Override
            public void onDeviceConnected(int deviceType) {
                // Type 1 with a DH01L helmet marks the device connected, refreshes the sn, and
                // starts the first fence fetch if none has loaded.
                if (1 == deviceType) {
                    DeviceModel deviceModel = DeviceManager.getInstance().getHelmetDevice();
                    if (deviceModel != null && deviceModel.isDH01L()) {
                        deviceConnected = true;
                        updateSn();
                        if (!fenceInitialized && !fetching) {
                            fetchFenceData(false);
                        }
                    }
                }
            }

            @Override
            public void onVolumeChanged(int deviceType) {
                // Type 1 clears the flag for a DH01L helmet or when no helmet is known.
                if (1 == deviceType) {
                    DeviceModel deviceModel = DeviceManager.getInstance().getHelmetDevice();
                    if (deviceModel != null) {
                        if (deviceModel.isDH01L()) {
                            deviceConnected = false;
                        }
                    } else {
                        deviceConnected = false;
                    }
                }
            }
        });
    }

    /**
     * Only a DH01L helmet with a non-empty MAC changes deviceSn, with the colons removed:
     * AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF. In every other case the previous value stays.
     */
    private void updateSn() {
        DeviceModel deviceModel = DeviceManager.getInstance().getHelmetDevice();
        if (deviceModel != null && deviceModel.isDH01L()) {
            String sn = deviceModel.macAddress;
            if (!TextUtils.isEmpty(sn)) {
                this.deviceSn = sn.replaceAll(":", "");
            }
        }
    }

    /**
     * Copies isConn from a DH01L helmet. With no helmet, or a different model, deviceConnected
     * keeps its previous value.
     */
    private void updateConnState() {
        DeviceModel deviceModel = DeviceManager.getInstance().getHelmetDevice();
        if (deviceModel != null && deviceModel.isDH01L()) {
            this.deviceConnected = deviceModel.isConn;
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * makes creating INSTANCE thread-safe.
     */
    private static final class InstanceHolder {
        private static final GeoFenceManager INSTANCE = new GeoFenceManager();

        static GeoFenceManager get() {
            return INSTANCE;
        }
    }

    public static GeoFenceManager getInstance() {
        return InstanceHolder.get();
    }


    /**
     * Loads the map from voice id to URL, and on success chains into fetchFenceData, so that
     * voices arrive before fences. On an error, non-JSON text or a missing data object, fetching
     * is cleared and nothing retries until initFences runs again.
     */
    private void fetchVoiceData() {
        EasyHttp.post(ServerConfig.getV5Base() + "lot/Fence/voice").execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                // Cleared before the stopped check, so a destroyed manager is not left marked as
                // fetching.
                fetching = false;
                LogUtils.debug("fetchVoiceData onSuccess===" + data);
                if (!stopped && JsonUtils.isJson(data)) {
                    JSONObject object = JSON.parseObject(data);
                    if (object.containsKey("data")) {
                        JSONObject jsonData = object.getJSONObject("data");
                        if (jsonData != null) {
                            Map<String, String> voiceUrls = jsonData.toJavaObject(Map.class);
                            GeoFenceManager.this.voiceUrls = new HashMap<>(voiceUrls);
                            fetchFenceData(false);
                        }
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                fetching = false;
                LogUtils.info("onError===" + e.toString());
            }
        });
    }

    /**
     * Registered through GeoFenceImplService.setListener in start.
     */
    private void setService(GeoFenceImplService service) {
        this.listener = service;
    }

    /**
     * Only FENCE_IN plays a voice, but every received fence action switches stateLiveData to true.
     */
    private final class FenceReceiver extends SafeBroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String cusId = intent.getStringExtra("CUSTOM_ID");
                String action = intent.getAction();
                switch (action) {
                    case "FENCE_IN":
                        LogUtils.debug("进入围栏事件======>" + cusId);
                        playFenceVoice(cusId);
                        break;
                    case "FENCE_OUT":
                        LogUtils.debug("离开围栏事件======>" + cusId);
                        break;
                    case "FENCE_STAYED":
                        LogUtils.debug("停留围栏事件======>" + cusId);
                        break;
                }
                // Emits only when the value changes from null or false to true, so repeated events
                // do not notify observers again.
                Boolean inFence = stateLiveData.getValue();
                if (inFence == null || !inFence) {
                    stateLiveData.setValue(true);
                }
            }
        }
    }

    /**
     * Looks up the fence's voice id by custom id, then the URL by voice id. A missing entry at any
     * step skips playback without an error.
     */
    private void playFenceVoice(String fence) {
        if (!SafetySettings.getInstance().isSafeVoiceAlert() || !deviceConnected) {
            LogUtils.info("语音提示====>" + SafetySettings.getInstance().isSafeVoiceAlert() + "设备是否已连接:" + deviceConnected);
            return;
        }
        if (fenceVoices != null) {
            String voiceId = fenceVoices.get(fence);
            if (voiceId != null) {
                String voiceUrl = null;
                if (voiceUrls != null) {
                    voiceUrl = voiceUrls.get(voiceId);
                }
                LogUtils.debug("播放提示音 ====voiceUrl==" + voiceUrl);
                if (voiceUrl != null) {
                    playVoice(voiceUrl);
                }
            }
        }
    }

    /**
     * Starts the service first if needed. With refreshData it clears the old id mapping, pauses
     * the service and resets the state to false before adding fences. For example, three fences
     * with fenceIndex at 100 get the ids 100, 101 and 102, and fenceIndex ends at 103.
     */
    private void updateFences(List<FenceData> fences, boolean refreshData) {
        if (!started) {
            start(ElnetroApp.appContext, AppFlags.testMode);
        }
        if (fenceVoices == null) {
            fenceVoices = new HashMap<>(fences.size());
        }
        if (refreshData) {
            fenceVoices.clear();
            onPause();
            stateLiveData.setValue(false);
        }
        for (FenceData fenceData : fences) {
            String key = String.valueOf(fenceIndex);
            fenceVoices.put(key, fenceData.voice);
            if (TextUtils.isEmpty(fenceData.polygon)) {
                addCircleFence(new LatLng(fenceData.latitude, fenceData.longitude), fenceData.radius, key);
            } else {
                addPolygonFence(fenceData.getPoints(), key);
            }
            fenceIndex++;
        }
        // Marks loading as done, which unblocks the early return in updateLocationWithConvert.
        this.fenceInitialized = true;
        this.fetching = false;
    }

    /**
     * 播放语音
     */
    private void playVoice(String url) {
        // The player is built once. Its listener takes audio focus in onPrepared, then starts
        // playback, and gives focus up on completion or error.
        if (voicePlayer == null) {
            voicePlayer = new ExoMediaPlayer(ElnetroApp.appContext);
            voicePlayer.setListener(new ExoMediaPlayer.PlaybackListenerAdapter() {
                @Override
                public boolean onError(int what, int extra, Exception error) {
                    AudioFocusHelper.getInstance().abandonFocus(ElnetroApp.appContext);
                    return super.onError(what, extra, error);
                }

                @Override
                public void onCompletion() {
                    AudioFocusHelper.getInstance().abandonFocus(ElnetroApp.appContext);
                }

                @Override
                public void onPrepared() {
                    AudioFocusHelper.getInstance().requestFocus(ElnetroApp.appContext);
                    voicePlayer.start();
                }
            });
        }
        Log.d("playVoice", "playVoice: " + url);
        // Each call replaces the source and prepares again; playback begins only when onPrepared
        // fires.
        voicePlayer.setDataSource(url);
        voicePlayer.setLooping(false);
        voicePlayer.prepare();
    }

    /**
     * Passes true, which takes the two-step path: wgs84ToGcj02Direct and then gcj02ToBd09.
     */
    public void setLocation(double lat, double lon) {
        updateLocation(lat, lon, true);
    }

    public void updateLocation(double lat, double lon, boolean mapConverted) {
        updateLocationWithConvert(lat, lon, mapConverted, false);
    }

    /**
     * Without mapConvert only gcj02ToBd09 is applied. Distance is measured from the last accepted
     * point, not the last received one. For example, a point 150 metres away after loading returns
     * without storing it, while a point 250 metres away is stored and, with the network up, leads
     * to fetchFenceData(true).
     */
    public void updateLocationWithConvert(double lat, double lon, boolean mapConvert, boolean testMode) {
        boolean reFetch = false;
        Gps gps;
        if (mapConvert) {
            Gps gcjGps = CoordinateTransform.wgs84ToGcj02Direct(lat, lon);
            gps = CoordinateTransform.gcj02ToBd09(gcjGps.wgLat, gcjGps.wgLon);
        } else {
            gps = CoordinateTransform.gcj02ToBd09(lat, lon);
        }
        // The first call has no previous point, so it skips the distance check.
        if (currentLocation != null) {
            float lineDistance = GeoUtils.calculateDistance(gps.wgLat, gps.wgLon, currentLocation.latitude, currentLocation.longitude);
            LogUtils.info("setLocation lineDistance=" + lineDistance + ": mIsFenceInit=" + fenceInitialized + ":" + deviceConnected);
            // 移动超过200米时重新拉取围栏
            if (lineDistance <= 200) {
                if (fenceInitialized) {
                    return;
                }
            } else {
                reFetch = true;
            }
        }
        // Stored before the settings check, so the point is remembered even when alerts are off.
        currentLocation = new LatLng(gps.wgLat, gps.wgLon);
        if (SafetySettings.getInstance().isSafeVoiceAlert() || testMode) {
            if (!fenceInitialized) {
                // The return keeps the first load from also calling fetchFenceData.
                initFences();
                return;
            }
            if (networkAvailable) {
                fetchFenceData(reFetch);
            }
        }

    }

    /**
     * The guards run in order: network, already loaded, request in flight. Passing them sets
     * fetching and clears stopped, which re-arms the callbacks after destroy.
     */
    public void initFences() {
        updateConnState();
        if (!networkAvailable) {
            return;
        }
        if (fenceInitialized) {
            LogUtils.info("已初始化====>");
            return;
        }
        if (fetching) {
            return;
        }
        fetching = true;
        stopped = false;
        if (voiceUrls == null) {
            fetchVoiceData();
        } else {
            fetchFenceData(false);
        }
    }

    /**
     * Does nothing for false. With a list already loaded it refetches in refresh mode; otherwise
     * it does a full initialization.
     */
    public void refreshFences(boolean refreshData) {
        if (refreshData) {
            if (fences != null) {
                updateConnState();
                fetchFenceData(true);
            } else {
                initFences();
            }
        }
    }

    @Override
    public void onDisconnected() {
        LogUtils.info("onNetworkLost============>");
        // Only records the loss; requests already in flight continue.
        networkAvailable = false;
    }

    /**
     * Also called by updateFences before a refresh replaces the fences.
     */
    @Override
    public void onPause() {
        if (listener != null) {
            listener.onPause();
        }
        fenceUpdated = false;
    }

    @Override
    public void onConnected() {
        LogUtils.info("onNetworkAvailable============>" + networkAvailable);
        // Acts only on a change from offline to online, and starts loading only if the manager has
        // neither stopped nor started.
        if (!networkAvailable) {
            networkAvailable = true;
            if (!stopped) {
                if (!started) {
                    initFences();
                }
            }
        }
    }

    /**
     * The service destroy call and setting stopped happen only after start, so destroying before
     * start leaves stopped false. Clearing fenceInitialized makes the next location update load
     * everything again.
     */
    @Override
    public void destroy() {
        if (voicePlayer != null) {
            voicePlayer.pause();
        }
        deviceConnected = false;
        fences = null;
        stateLiveData.setValue(false);
        if (started) {
            if (listener != null) {
                listener.destroy();
            }
            if (fenceVoices != null) {
                fenceVoices.clear();
            }
            stopped = true;
            started = false;
        }
        fetching = false;
        fenceInitialized = false;
    }

    /**
     * customId is the key under which updateFences stores the voice id; playFenceVoice looks up
     * the CUSTOM_ID extra in that map.
     */
    public void addCircleFence(LatLng center, int radius, String customId) {
        GeoFenceImplService.startCircularFence(ElnetroApp.appContext, center, radius, customId);
        fenceUpdated = true;
    }

    public void addPolygonFence(List<LatLng> points, String customId) {
        GeoFenceImplService.startPolygonFence(ElnetroApp.appContext, points, customId);
        fenceUpdated = true;
    }

    /**
     * Needs a current location and a non-empty sn. It posts longitude, latitude and sn, and on
     * success stores the list and passes it to updateFences with the same refresh flag.
     */
    public void fetchFenceData(boolean refresh) {
        LogUtils.info("fetchFenceData currLocation=" + currentLocation + ": refreshData=" + refresh);
        if (currentLocation == null) {
            fetching = false;
            return;
        }
        updateSn();
        if (TextUtils.isEmpty(deviceSn)) {
            fetching = false;
            return;
        }
        fetching = true;
        EasyHttp.post(ServerConfig.getV5Base() + "lot/Fence/nearby").params("longitude", "" + currentLocation.longitude).params("latitude", "" + currentLocation.latitude).params("sn", deviceSn).execute(new SimpleCallBack<List<FenceData>>() {
            @Override
            public void onSuccess(List<FenceData> data) {
                fetching = false;
                // Results that arrive after destroy are discarded.
                if (stopped) {
                    return;
                }
                fences = data;
                updateFences(data, refresh);
            }

            @Override
            public void onError(ApiException e) {
                fetching = false;
                LogUtils.info("onError===" + e.toString());
            }

        });
    }

    /**
     * Exposed as read-only LiveData; observers see true after fence events and false after a
     * refresh or destroy.
     */
    public LiveData<Boolean> getFenceLiveData() {
        return stateLiveData;
    }

    /**
     * Runs only when an activity exists and the manager has not already started. In test mode the
     * flags are set, but no service is launched and no listener is registered.
     */
    public void start(Context context, boolean testMode) {
        if (!started && ActivityStack.getInstance().hasActivity()) {
            stopped = false;
            started = true;
            if (!testMode) {
                GeoFenceImplService.start(context);
                GeoFenceImplService.setListener(this::setService);
            }
        }
    }

    /**
     * Lets outside code override the helmet state that gates voice prompts.
     */
    public void setConnected(boolean deviceConnected) {
        this.deviceConnected = deviceConnected;
    }
}
