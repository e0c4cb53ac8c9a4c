/*
 * Finds the device's province, city and district and sends them over BLE as one text command.
 * locate() picks either a fused Play Services fix reverse-geocoded with Geocoder, or
 * LocationTracker, based on AppFlags.usePlayServices. Both paths stop after their first result and
 * pass the names to sendLocationPacket. That method joins and encodes the names, hex-encodes them,
 * and prefixes them with a hex Unix timestamp. It then wraps the result in a fixed 55AAED header,
 * a length byte and 01/02 markers, and hands it to BleManager.
 */
package app.location;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.melvivan.application.ElnetroApp;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ble2.BleManager;

import app.config.AppFlags;

import location.LocationTracker;

import text.StringUtils;

public class LocationReporter {

    static void reportLocation(String time, String province, String city, String district) {
        sendLocationPacket(time, province, city, district);
    }

    /**
     * @param convert2 encoded text
     * @return hex string
     */
    private static String toHex(String convert2) {
        // Each char becomes its unpadded hex code, so "A,B" gives "412c42". Chars below 0x10 give
        // one digit and chars above 0xFF give three or four.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < convert2.length(); i++) {
            stringBuilder.append(Integer.toHexString(convert2.charAt(i)));
        }
        return stringBuilder.toString();
    }

    private static void locateByGeocoder() {
        LocationTracker location = new LocationTracker(ElnetroApp.sAppContext);
        location.setListener(locationInfo -> {
            // replace removes every occurrence of the suffix character, not only a trailing one.
            String provinceName = locationInfo.getProvince().replace("省", "");
            String cityName = locationInfo.getCity().replace("市", "");
            String regionName = locationInfo.getDistrict().replace("区", "");

            // An empty district falls back to the city name, so the packet always has three
            // fields.
            if (TextUtils.isEmpty(regionName)) {
                regionName = cityName;
            }
            sendLocationPacket(currentHexTimestamp(), provinceName, cityName, regionName);
            // Stopping after the first callback means one locate() call sends at most one packet
            // on this path.
            location.stop();
            Log.d("handleMc1VideoTag0", StringUtils.encode(provinceName + "," + cityName + "," + regionName, ""));
            // This log computes a fresh timestamp, which can differ from the one already sent.
            Log.d("handleMc1VideoTag0", "time111:" + currentHexTimestamp());
        });
        location.setHighAccuracy();
        location.applyOption();
        location.start();
    }

    public static String currentHexTimestamp() {
        // Seconds since the epoch in lowercase hex without padding, so 4096 s gives "1000".
        long timestamp = (System.currentTimeMillis() / 1000);
        Log.d("handleMc1VideoTag", "getTimestamp:" + timestamp + " year:" + new Date(timestamp * 1000).getYear());
        return Long.toHexString(timestamp);
    }

    private static void locateByPlayServices() {
        final FusedLocationProviderClient locationClient = LocationServices.getFusedLocationProviderClient(ElnetroApp.sAppContext);
        LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Updates arrive about every 1000 ms; the callback is removed after the first fix, whether
        // or not it geocodes to an address.
        request.setInterval(1000);

        // Without fine or coarse permission nothing is requested and no packet is sent.
        if (ContextCompat.checkSelfPermission(ElnetroApp.sAppContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(ElnetroApp.sAppContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            locationClient.requestLocationUpdates(request, new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    if (locationResult != null) {
                        Location location = locationResult.getLastLocation();
                        Geocoder geocoder = new Geocoder(ElnetroApp.sAppContext, Locale.getDefault());
                        try {
                            // At most one address is asked for. An IOException is only printed,
                            // and the updates are still removed below.
                            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                            if (addresses != null && addresses.size() > 0) {
                                Address address = addresses.get(0);
                                String provinceName = address.getAdminArea();
                                String name = address.getSubAdminArea();
                                // A missing sub-admin area falls back to the province, and the
                                // sub-locality then falls back to that value.
                                if (address.getSubAdminArea() == null) {
                                    name = provinceName;
                                }
                                String name1 = address.getSubLocality();
                                // name1 is the sub-locality, but falls back to name whenever
                                // getSubLocality() is null.
                                if (name1 == null) {
                                    name1 = name;
                                }
                                String time = currentHexTimestamp();
                                reportLocation(time, provinceName, name, name1);
                                Log.d("handleMc1VideoTag1", StringUtils.encode(provinceName + "," + name + "," + name1, ""));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        locationClient.removeLocationUpdates(this);
                    }
                }
            }, null);
        }
    }

    public static void locate() {
        // The flag is read on every call, so each locate() uses whichever provider it selects at
        // that moment.
        if (AppFlags.usePlayServices) {
            locateByPlayServices();
        } else {
            locateByGeocoder();
        }
    }

    private static void sendLocationPacket(String time, String provinceName, String cityName, String regionName) {
        // The three names are joined with commas before encoding, so the receiver sees
        // "province,city,district".
        String data = StringUtils.encode(provinceName + "," + cityName + "," + regionName, "");
        String convert2 = toHex(data);
        data = time + convert2;
        // The length byte is data.length()/2 in hex. For example, 20 hex chars give "0a", and the
        // frame is "55AAED0a01" + data + "02". An odd length is rounded down, and %02x does not
        // cap values above 255.
        String datas = "55AAED" + String.format("%02x", data.length() / 2) + "01" + data + "02";
        Log.d("handleMc1VideoTag1", datas);
        Log.d("handleMc1VideoTag1", "convert2:" + convert2);
        BleManager.getInstance().sendTextCommand(datas);
    }
}
