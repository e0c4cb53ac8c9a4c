/*
 * Registers itself as the headset callback with BleManager and reacts to a few helmet events,
 * leaving the rest empty. Settings packets are merged into the helmet DeviceModel held by
 * DeviceManager and dispatched on the main executor. When the link is ready it waits 2.5 s, then
 * for a helmet other than the one last handled sends one of two raw light commands. The command
 * depends on whether the country is "DE", judged first from the device locale and then again from
 * a geocoded location fix.
 */
package app.headset;

import android.bluetooth.BluetoothDevice;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.elnetro.ble.data.DH01LSettings;
import com.elnetro.ble.data.MC1AllSettings;
import com.melvivan.application.ElnetroApp;
import com.melvivan.location.androidLocation.AndroidLocationKit;
import com.melvivan.location.androidLocation.LocationPressionException;
import com.melvivan.model.DeviceModel;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import app.ble.command2.DeviceCallback;
import app.ble.command2.HelmetBleManager;
import app.executor.AppExecutors;
import app.pref.SharedPrefs;
import app.report.DeviceReporter;
import ble2.BleManager;

public class SosLightSettingController implements DeviceCallback {

  public SosLightSettingController() {
    // Registration happens in the constructor, so creating an instance is enough to start
    // receiving events.
    BleManager.getInstance().setHeadsetCallback(this);
  }

  @Override public void setEnabled(boolean enable) {

  }

  @Override public void setVibrationEnabled(boolean enable) {

  }

  @Override public void setLevel(int level) {

  }

  @Override public void setSoundEnabled(boolean enable) {

  }

  @Override public void setLightEnabled(boolean enable) {

  }

  @Override public void onConnected() {

  }

  @Override public void onPaired() {

  }

  @Override public void onDisconnected() {

  }

  @Override public void onSwitchChanged(boolean type) {

  }

  @Override public void onHelmetDisconnected() {
    // Moves to the main executor before notifying DeviceManager listeners.
    AppExecutors.getInstance().getMainExecutor().execute(new Runnable() {
      @Override public void run() {
        DeviceManager.getInstance().notifyDisconnectAll();
      }
    });
  }

  @Override public void onError() {

  }

  @Override public void onReady() {
    // Waits 2500 ms on the main thread after the link is ready before checking the setting.
    new Handler(Looper.getMainLooper()).postDelayed(() -> {
      checkSosLightSetting();
    }, 2500);
  }

  @Override public void onPowerChanged(boolean type) {

  }

  @Override public void onBatteryChanged(int level) {

  }

  @Override public void onAllSettingsReceived(MC1AllSettings mc1AllSettings) {
    AppExecutors.getInstance().getMainExecutor().execute(new Runnable() {
      @Override public void run() {
        DeviceModel model = DeviceManager.getInstance().getHelmetDevice();
        if (model != null) {
          if (model.mMC1AllSettings != null) {
            // When the packet's updateLightMode is set, only lightMode is copied; otherwise
            // updateSettings merges the whole packet. Without stored settings the packet object
            // itself is kept.
            if (mc1AllSettings.updateLightMode) {
              model.mMC1AllSettings.lightMode = mc1AllSettings.lightMode;
            } else {
              model.mMC1AllSettings.updateSettings(mc1AllSettings);
            }
          } else {
            model.mMC1AllSettings = mc1AllSettings;
          }
          DeviceManager.getInstance().notifyDeviceType(model.typeEnum);
        } else {
          // With no helmet model, the settings go to DeviceManager's dispatcher instead of to a
          // model.
          DeviceManager.getInstance().dispatchMc1Settings(mc1AllSettings);
        }
      }
    });
  }

  @Override public void onDataReceived(String name, int status) {

  }

  @Override public void onFinished() {

  }

  @Override public void onTimeout() {

  }

  @Override public void onSyncStarted() {

  }

  @Override public void onConnected(BluetoothDevice device) {

  }

  @Override public void onSettingsReceived(final DH01LSettings settingsReceived) {
    AppExecutors.getInstance().getMainExecutor().execute(new Runnable() {
      @Override public void run() {
        DeviceModel model = DeviceManager.getInstance().getHelmetDevice();
        // The model keeps these settings only when it is a DH01L, but every packet is dispatched
        // below.
        if (model != null && model.isDH01L()) {
          model.mDH01LSettings = settingsReceived;
          DeviceReporter.forMac(model.typeEnum.toString()).update(settingsReceived);
        }
        DeviceManager.getInstance().dispatchDh01Settings(settingsReceived);
      }
    });
  }

  @Override public void onHelmetSwitchChanged(boolean state) {

  }

  @Override public void onNameChanged(String name) {

  }

  @Override public void onReset() {

  }

  private void checkSosLightSetting() {
    Log.d("localeDefault", "openLightSettingsIfNotGermany");
    BluetoothDevice device = HelmetBleManager.getInstance(ElnetroApp.sAppContext).getCurrentDevice();
    // Nothing to do without a connected helmet.
    if (device == null) {
      Log.d("localeDefault", "currDevice == null");
      return;
    }
    String currentMac = device.getAddress();
    String sosLightSettingDeviceMac =
        SharedPrefs.getString(ElnetroApp.sAppContext, "SOS_LIGHT_SETTING_DEVICE_MAC", "");
    // The MAC saved after the last send; a match means this helmet was already set, so the check
    // ends here.
    if ((!TextUtils.isEmpty(sosLightSettingDeviceMac) && sosLightSettingDeviceMac.equals(
        currentMac))) {
      Log.d("localeDefault", "sosLightSettingDeviceMac.equals(currentMac):+"
          + sosLightSettingDeviceMac
          + ":"
          + currentMac);
      return;
    }

    Locale aDefault = Locale.getDefault();
    String country = aDefault.getCountry();
    Log.d("localeDefault", country);
    // The first send uses the device locale's country, which is available at once; the location
    // fix below can send again.
    setSosLight(country.equals("DE"), currentMac);

    AndroidLocationKit instance = AndroidLocationKit.getInstance();
    try {
      // Stops updates on the first fix, geocodes it to one address, and sends again only when that
      // address has a country code; since it runs later, its choice replaces the locale-based one.
      instance.startLocation((location, error_code) -> {
        try {
          instance.stopLocation();
          Geocoder geocoder = new Geocoder(ElnetroApp.sAppContext, Locale.getDefault());
          List<Address> addressList =
              geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
          if (addressList != null && !addressList.isEmpty()) {
            String countryCode = addressList.get(0).getCountryCode();
            if (countryCode != null) {
              setSosLight(countryCode.equals("DE"), currentMac);
            }
          }
        } catch (LocationPressionException | IOException e) {
          e.printStackTrace();
        }
      });
    } catch (LocationPressionException e) {
      e.printStackTrace();
    }
  }

  private void setSosLight(boolean enable, String currentMac) {
    Log.d("localeDefault", "setSosLight");
    // true sends the first raw command string and false the second; both are sent unchanged.
    if (enable) {
      Log.d("localeDefault", "send 55AA9101010002");
      HelmetBleManager.getInstance(ElnetroApp.sAppContext).sendRawCommand("55AA9101010002");
    } else {
      Log.d("localeDefault", "send 55AA9101010102");
      HelmetBleManager.getInstance(ElnetroApp.sAppContext).sendRawCommand("55AA9101010102");
    }
    // Saved after each send, so later onReady calls for the same MAC skip the check.
    SharedPrefs.putString(ElnetroApp.sAppContext, "SOS_LIGHT_SETTING_DEVICE_MAC", currentMac);
  }
}
