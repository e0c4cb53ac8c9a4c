/*
 * Collects helmet status records per device address and uploads them in batches to the
 * dataReporting endpoint. update turns DH01LSettings, the weather temperature and the shared
 * location fields into one record, appends it to pendingReports, and schedules FlushTask on the
 * static handler so uploads are normally spaced 30 seconds apart. reportSos appends an SOS record
 * and flushes at once. FlushTask joins the pending records, and uploadNow sends them together with
 * baseData taken from the current device, starting the location tracker on first use. Reporters
 * live in instances keyed by mac until release removes one.
 */
package app.report;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.elnetro.ble.data.DH01LSettings;
import com.melvivan.application.ElnetroApp;
import com.melvivan.entities.WeatherBean;
import com.melvivan.model.DeviceModel;
import com.melvivan.net.http.EasyHttp;
import com.melvivan.net.http.callback.SimpleCallBack;
import com.melvivan.net.http.exception.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import location.LocationInfo;
import location.LocationListener2;
import location.LocationTracker;

import app.util3.LogUtils;

import app.headset.DeviceManager;

import app.config.ServerConfig;

import app.config.AppFlags;

import sms.util.SmsHelper;

import ble2.BleManager;

import com.melvivan.engine.riding.WeatherManager;

/*
 *  头盔设备数据上报
 *  baseData：蓝牙mac地址+Sn+rangeA+rangeB
 */
public class DeviceReporter implements LocationListener2 {

    private static final Map<String, DeviceReporter> instances = new HashMap<>();
    /**
     * Built without a looper argument, so it uses the looper of the thread that initialises this
     * class. All reporters share it, and every FlushTask runs there.
     */
    private static final Handler handler = new Handler();
    private String mac;
    private String packageType;
    private String rangeA;
    private String rangeB;
    private String battery;
    private byte status;
    private int mode;
    private boolean worn;
    private short sequence;
    private String pressure;
    /**
     * These are static, so every reporter shares the last fix from whichever tracker delivered it.
     * They stay 0 until the first onLocation.
     */
    private static double longitude;
    private static double latitude;
    private static int altitude;

    private short temperature;
    private boolean jackOn;
    private LocationTracker client;
    /**
     * A value of 0 means no flush has happened yet, which update treats as "flush now".
     */
    private long lastFlushTime;
    private String eventCode = "00";
    private String deviceId;
    private String flags = "111111";

    // 两次Flush之间的间隔
    private final long flushInterval = 30 * 1000L;

    // 待上报信息集合
    List<String> pendingReports = new ArrayList<>();

    /**
     * Each reporter has its own task instance, so removeCallbacks cancels only that reporter's
     * pending flush.
     */
    private final Runnable flushTask = new FlushTask();


    DeviceReporter(String mac) {
        this.mac = mac;
    }

    /**
     * forMac creates a reporter if none exists, so releasing an unknown mac builds one only to
     * remove it. A later forMac returns a fresh reporter with an empty pending list.
     */
    public static void release(String mac) {
        DeviceReporter reporter = forMac(mac);
        instances.remove(mac);
        reporter.stopClient();
        handler.removeCallbacks(reporter.flushTask);
    }

    public static DeviceReporter forMac(String mac) {
        if (!instances.containsKey(mac)) {
            DeviceReporter reporter = new DeviceReporter(mac);
            instances.put(mac, reporter);
            return reporter;
        }
        return instances.get(mac);
    }

    private void requestSerial() {
        DeviceModel model = DeviceManager.getInstance().getCurrentDevice();
        if (model == null) {
            return;
        }
        // The SN request is only sent here and is not awaited, so a flush that runs now can still
        // build baseData with an empty sn.
        if (TextUtils.isEmpty(model.sn)) {
            Log.d("当前头盔的sn", "发送获取SN指令:55AAA5000102" + "     " + model.hashCode());
            BleManager.getInstance().sendTextCommand("55AAA5000102");//指令获取sn
        }
    }

    public void update(DH01LSettings settings) {

        requestSerial();

        // A packageType of "02" wins and maps to "00". Otherwise wearType "03" or "04" maps to
        // "05". Any other case keeps the device's packageType.
        if ("02".equals(settings.packageType)) {
            this.packageType = "00";
        }else if("03".equals(settings.wearType)||"04".equals(settings.wearType)){
            this.packageType="05";
        } else {
            this.packageType = settings.packageType;
        }
        this.rangeA = "100";
        this.rangeB = "100";
        this.battery = TextUtils.isEmpty(settings.battery) ? "00" : settings.battery;
        this.status = 1;

        this.mode = 0;

        // wearType "03" counts as worn and also yields packageType "05", unless packageType was
        // "02".
        this.worn = "01".equals(settings.wearType) || "03".equals(settings.wearType);
        this.pressure = SmsHelper.toPaddedHex(settings.getPressureValue(), 5);

        // This resets the SOS event code left by reportSos, so only the SOS record carries "04".
        eventCode = "00";

        this.jackOn = "01".equals(settings.jackType) || "03".equals(settings.jackType);
        deviceId = "DH01-LH";


        WeatherBean weatherBean = WeatherManager.getInstance().getWeather();
        if (weatherBean != null) {
            this.temperature = (short) weatherBean.temp;
        }
        appendRecord();
        // The pending flush is cancelled before rescheduling, so at most one flush per reporter is
        // queued.
        handler.removeCallbacks(flushTask);
        if (lastFlushTime == 0) {
            handler.post(flushTask);
            lastFlushTime = System.currentTimeMillis();
            return;
        }
        // lastFlushTime is not updated on this path; FlushTask sets it once it actually uploads.
        if (System.currentTimeMillis() - lastFlushTime >= flushInterval) {
            handler.post(flushTask);
            return;
        }
        // For example, if the last flush was 12000 ms ago, the flush is delayed 30000 - 12000 =
        // 18000 ms.
        long delayTime = flushInterval - (System.currentTimeMillis() - lastFlushTime);
        handler.postDelayed(flushTask, delayTime);
    }

    public void reportSos() {
        packageType = "06";
        eventCode = "04";
        // The SOS record reuses the battery, pressure, location and other fields left by the
        // latest update.
        appendRecord();
        Log.d("sosReport", "sosReport");
        // SOS skips the 30 second spacing and flushes everything pending at once.
        handler.removeCallbacks(flushTask);
        handler.post(flushTask);
    }


    private String formatMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return "";
        }
        // Colons are stripped, so a six-pair address becomes 12 hex characters.
        return mac.replaceAll(":", "");
    }

    private String buildBaseData() {
        // The location tracker is started lazily on the first upload.
        if (client == null) {
            startClient();
        }

        DeviceModel model = DeviceManager.getInstance().getCurrentDevice();
        if (model == null) {
            return "";

        }
        Log.d("当前头盔的mac地址是", "" + model.macAddress);
        Log.d("当前头盔的sn:", model.sn + "     " + model.hashCode());
        // baseData is the colon-free mac, then the sn, then rangeA and rangeB. After update both
        // ranges are "100", so it ends in "100100".
        return formatMac(model.macAddress) + model.sn + rangeA + rangeB;
    }

    /**
     * 将一条记录添加到待发送数据中去
     * 数据形式：
     * [packageType][time][battery][status][mode][worn][temperature][pressure][longitude][latitude][altitude][sequence][event][jackOn]
     */
    private void appendRecord() {
        // Fields are concatenated in the order documented above, with no separators. Time is in
        // whole seconds. Temperature is offset by 128, so 25 becomes 153, written "99".
        // Coordinates are scaled by 1e6, so a longitude of 113.5 becomes 113500000.
        String record = packageType +
                SmsHelper.toPaddedHex((long) (System.currentTimeMillis() * 0.001), 8) +
                battery +
                Integer.toHexString(status) +
                SmsHelper.toPaddedHex(mode, 4) +
                (worn ? "1" : "0") +
                Integer.toHexString(temperature + 128) +
                pressure +
                SmsHelper.toPaddedHex((long) (longitude * 1e6), 8) +
                SmsHelper.toPaddedHex((long) (latitude * 1e6), 8) +
                SmsHelper.toPaddedHex(altitude, 4) +
                SmsHelper.toPaddedHex(sequence, 2) +
                eventCode +
                (jackOn ? "1" : "0");
        pendingReports.add(record);
    }

    // 上报待发送记录
    class FlushTask implements Runnable {
        @Override
        public void run() {
            // With nothing pending, no request is made and lastFlushTime is left unchanged.
            if (pendingReports.size() == 0) {
                return;
            }
            // 复制发送列表
            List<String> copyList = new ArrayList<>(pendingReports);
            String helmetData = "";

            // Records are joined with "|" between them, so records A and B become "A|B".
            for (int i = 0; i < copyList.size(); i++) {
                if (!TextUtils.isEmpty(helmetData)) {
                    helmetData += "|";
                }
                helmetData += copyList.get(i);

            }
            uploadNow(helmetData);
            // The timestamp and the clearing below happen once the request is issued, whatever its
            // outcome. onError only logs, so a failed batch is not resent.
            lastFlushTime = System.currentTimeMillis();
            // 清空发送列表
            pendingReports.clear();
        }
    }

    private void uploadNow(String helmetData) {
        String baseData = buildBaseData();
        LogUtils.log(
                "uploadReportData params===" +
                        "deviceId:" + deviceId +
                        "  hemetData:" + helmetData + "baseData:" + baseData);
        // The record batch is sent under the parameter name "hemetData", alongside deviceId and
        // baseData.
        EasyHttp.post(ServerConfig.getV5Base() + "lot/Fence/dataReporting")
                .params("deviceId", deviceId)
                .params("hemetData", helmetData)
                .params("baseData", baseData)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        LogUtils.log("uploadReportData onSuccess===" + s);

                    }

                    @Override
                    public void onError(ApiException e) {
                        LogUtils.log("uploadReportData onError===" + e.toString());
                    }
                });
    }


    @Override
    public void onLocation(LocationInfo location) {
        // Writes the static fields, so the fix is seen by every reporter. Altitude is truncated to
        // an int.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        altitude = (int) location.getAltitude();
    }

    public void startClient() {
        if (client != null) {
            return;
        }
        // In debug builds no tracker is created, so client stays null, buildBaseData calls this on
        // every upload, and the coordinates stay at their last values.
        if (!AppFlags.debug) {
            client = new LocationTracker(ElnetroApp.appContext);
            client.setListener(this);
            client.setNeedAddress(false);
            client.setInterval(30 * 1000);
            client.applyOption();
            client.start();
        }

    }

    public void stopClient() {
        // In debug builds nothing was started, so nothing is stopped.
        if (!AppFlags.debug) {
            if (client != null) {
                client.stop();
                client = null;
            }
        }

    }
}
