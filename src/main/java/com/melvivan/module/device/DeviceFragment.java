/*
 * Shows the hardware tab as a fixed list of seven device cards (helmet, Pika, LTS, rocker,
 * cadence, AMSU and scooter) and keeps each card in step with the device managers' current models.
 * The list is rebuilt in place on resume and on each DeviceEvent with code 100, then sorted so the
 * helmet comes first and connected devices come next. Taps on cards and on the QR button pass
 * permission, Bluetooth and location-service checks before they open a device screen. A
 * WorkManager job swaps the default banner for downloaded covers. While the tab is visible and a
 * device is busy, a Timer reads battery levels every 15 seconds.
 */
package com.melvivan.module.device;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.ble.codec.HexUtils;

import cc.norvaria.sdk.ble.utils.DeviceInfo;

import com.norvaria.NorvariaMainActivity;
import com.norvaria.BpManager;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.reflect.TypeToken;
import com.elnetro.ble.DeviceTypeEnum;
import com.elnetro.ble.data.MC1AllSettings;
import com.melvivan.application.ElnetroApp;
import com.melvivan.engine.workers.LoadAdWorker;
import com.melvivan.entities.BannerBean;
import com.melvivan.entities.DeviceItem;
import com.melvivan.model.CoverData;
import com.melvivan.model.DeviceModel;
import com.melvivan.model.LTSModel;
import com.melvivan.module.adpater.DeviceItemAdapter;
import com.melvivan.module.base.BaseFragment;
import com.melvivan.module.camera.QrCodeActivity;
import com.melvivan.module.device.pika.PikaManager;
import com.melvivan.module.device.pikalite.manager.PikaLiteManager;
import com.melvivan.module.device.pikalite.ui.PikaLiteActivity;
import com.melvivan.module.device.scooter.ScManager;
import com.melvivan.module.html.WebViewActivity;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.DeviceEvent;
import com.melvivan.rxbus.event.RxEvent;
import com.melvivan.widget.banner.BannerDelegate;
import com.melvivan.widget.banner.BannerView;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.melvivan.widget.dialog.RequestPermissionDialog;
import com.elnoto.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import ui.dialog.StyledAlertBuilder;

import app.util3.AndroidUtils;
import app.util3.AppUtils;
import app.util3.DialogUtils;
import app.util3.JsonUtils;
import app.util3.Logger2;
import app.util3.LogUtils;
import app.util3.ToastUtils;

import app.headset.AdaptiveModeManager;
import app.headset.DeviceManager;
import app.headset.RockerHandler;

import app.pref.SafetySettings;
import app.config.AppFlags;
import geofence.GeoFenceManager;

public class DeviceFragment extends BaseFragment
    implements BannerDelegate.BannerItemClickListener, View.OnClickListener {
  private final Logger2 logger = new Logger2("DeviceFragment");
  /**
   * Request code that onActivityResult matches to pick out the QrCodeActivity result; other
   * request codes are ignored there.
   */
  private final int scanRequestCode = 100;
  private ImageView scanQrView;
  private BannerView bannerView;
  /**
   * Set by onPause and cleared by onResume; readBatteryIfVisible reads it together with visible on
   * the Timer thread.
   */
  private boolean paused;
  private boolean visible;
  /**
   * Built once by initDeviceItems and handed to the adapter; updateDeviceItems then mutates, sorts
   * and notifies this same list rather than replacing it.
   */
  private List<DeviceItem> deviceItems;
  private DeviceItemAdapter itemAdapter;
  /**
   * Null whenever no polling runs; stopTimer cancels it and sets it back to null so
   * startBatteryPolling can create a new one.
   */
  private Timer refreshTimer;

  /**
   * Each of the three launchers is created once by its register method and set back to null in
   * onDestroyView; every launch site checks for null first.
   */
  private ActivityResultLauncher<String[]> cameraLauncher;
  private ActivityResultLauncher<String[]> locationLauncher;
  private ActivityResultLauncher<String[]> bluetoothLauncher;

  /**
   * Arguments are attached only when extras is non-null, so a fragment made with null has no
   * arguments Bundle.
   */
  public static DeviceFragment newInstance(Bundle extras) {
    DeviceFragment deviceFragment = new DeviceFragment();
    if (null != extras) deviceFragment.setArguments(extras);
    return deviceFragment;
  }

  @Override
  protected int attachLayoutRes() {
    return R.layout.fragment_device;
  }

  @Override
  protected void setUserVisible(boolean userVisible) {
    super.setUserVisible(userVisible);
    visible = userVisible;

    if (userVisible) {
      // 检查设备状态 visible状态 进行设备的同步
      startPolling();
    } else {
      stopTimer();
    }
  }

  /**
   * Cancels any running timer first so at most one Timer polls; a new one starts only if
   * DeviceManager reports a busy device, otherwise polling waits until the tab becomes visible
   * again.
   */
  private void startPolling() {
    stopTimer();
    if (DeviceManager.getInstance().isAnyBusy()) startBatteryPolling();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == scanRequestCode) {
      if (data != null) {
        com.melvivan.model.DeviceInfo scannedDevice =
            (com.melvivan.model.DeviceInfo) data.getSerializableExtra("data");
        if (scannedDevice == null) return;

        String deviceName = scannedDevice.getDevice_name();
        switch (deviceName) {
          case "PK2":
            PikaLiteActivity.Companion.start(requireContext(), scannedDevice.getMac());
            break;
          default:
            DeviceModel helmetModel = DeviceManager.getInstance().getHelmetDevice();
            if (helmetModel != null
                && !TextUtils.isEmpty(helmetModel.macAddress)
                && helmetModel.macAddress.equals(scannedDevice.getMac()))
              helmetClickEvent(""); // 绑定已绑定的设备
            else helmetClickEvent(scannedDevice.getMac());
            break;
        }
      }
    }
  }

  @Override
  public void onBannerClick(BannerBean bean, int position) {
    if (bean == null) return;
    String act = bean.getClick_act();
    if ("jump".equals(act)) {
      // 跳转
      try {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(bean.getLinkUrl()));
        Context context = getContext();
        if (context != null && intent.resolveActivity(context.getPackageManager()) != null) {
          startActivity(intent);
          return;
        }
      } catch (ActivityNotFoundException e) {
        logger.debug("ActivityNotFoundException ==" + e.getMessage());
      }
      Intent intent = new Intent(getContext(), WebViewActivity.class);
      intent.putExtra("url", bean.getLinkUrl());
      intent.putExtra("KEY_START_FROM_WEB_VIEW", true);
      startAct(intent);
    }
  }

  @Override
  public void onClick(View v) {
    if (v == scanQrView) {
      // 跳转到二维码识别界面。
      if (!checkBlePermissions()) {
        return;
      }

      final String[] permissionArray = new String[] {Manifest.permission.CAMERA};
      if (!reportPermissionsDenied(requireContext(), false, permissionArray)) {
        startActivityForResult(new Intent(getContext(), QrCodeActivity.class), scanRequestCode);
      } else {
        new RequestPermissionDialog.Builder()
            .setPermissions(permissionArray)
            .setListener(
                new CommAlertDialog.AlertButtonListener() {
                  @Override
                  public void onPositive() {
                    if (cameraLauncher != null)
                      cameraLauncher.launch(new String[] {Manifest.permission.CAMERA});
                  }

                  @Override
                  public void onNegative() {}
                })
            .build(requireContext())
            .showDialog(getChildFragmentManager());
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    WorkManager.getInstance().cancelUniqueWork("UNIQUE_LOAD_AD");
    stopTimer();
    if (BpManager.getInstance().isConnected()) {
      BpManager.getInstance().disconnect();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unregisterBluetoothLauncher();
    unregisterLocationLauncher();
    unregisterCameraLauncher();
  }

  @Override
  public void onPause() {
    super.onPause();
    paused = true;
  }

  @Override
  public void onResume() {
    super.onResume();
    LogUtils.d("onResume========>");
    refreshDeviceItems();
    paused = false;
  }

  @Override
  protected void initData() {
    super.initData();

    // step1 : 初始化自适应模式管理类
    AdaptiveModeManager.getInstance().loadAdaptiveMode();
    // step2:注册相关事件
    subscribeRxEvents();
    // step3 : 注册本地广播接收器
    DeviceManager.getInstance().registerBluetoothStateReceiver();
    // step4 : 加载广告
    loadCoverAds();

    // step5 : 注册位置权限
    registerLocationLauncher();
    // step6 : 注册相机权限
    registerCameraLauncher();
    // step7 : 注册蓝牙权限
    registerBluetoothLauncher();
    // step8 : 适配安卓12 蓝牙功能。
    if (AppUtils.isAndroid12OrLater()) {
      final String[] permissionArray =
          new String[] {
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN,
          };
      // 在安卓12 已授权情况下才处理遥控器。
      boolean denied = reportPermissionsDenied(requireContext(), false, permissionArray);
      if (!denied) {
        RockerHandler.getInstance().unregisterRemote();
      }
    } else {
      RockerHandler.getInstance().unregisterRemote();
    }
    // step9 : 初始化电子围栏。
    if ((!AppFlags.isGuest && SafetySettings.getInstance().isSafeVoiceAlert())) {
      GeoFenceManager.getInstance().initFences();
    }
  }

  @Override
  protected void initView() {
    super.initView();

    setTopBarTitle();
    // 设备类型数据
    initDeviceItems();

    // 设备列表
    RecyclerView rv = customFindViewById(R.id.frag_device_rv);

    scanQrView = customFindViewById(R.id.top_bar_right_scan_qr_code);
    scanQrView.setVisibility(View.VISIBLE);
    scanQrView.setOnClickListener(this);

    itemAdapter = new DeviceItemAdapter(getContext(), deviceItems);
    rv.setAdapter(itemAdapter);
    itemAdapter.setListener(this::onItemClicked);
    // 初始化广告
    initBanner();
  }

  /**
   * Copies each manager's model into its card by type: 1 helmet, 2 rocker, 4 cadence, 3 AMSU, 6
   * scooter, 7 LTS and 8 Pika. Then it sorts the cards and redraws the whole adapter. It returns
   * early on an empty list.
   */
  private void updateDeviceItems() {
    HexUtils.log(
        ElnetroApp.appContext, "updateDeviceItem mDeviceItems==null:" + (deviceItems == null));
    HexUtils.log(
        ElnetroApp.appContext, "updateDeviceItem mDeviceItems.size:" + deviceItems.size());
    Log.d("闪控", "updateDeviceItem");
    if (deviceItems == null || deviceItems.isEmpty()) return;
    // 1. 头盔
    DeviceModel helmetModel = DeviceManager.getInstance().getHelmetDevice();
    DeviceItem helmetItem = findItemByType(1);
    updateItemFromModel(helmetModel, helmetItem);
    DeviceModel rockModel = DeviceManager.getInstance().getRockDevice();
    DeviceItem rockItem = findItemByType(2);
    updateItemFromModel(rockModel, rockItem);
    if (rockModel == null) Log.d("闪控", "updateRock:null");
    else Log.d("闪控", "updateRock:" + rockModel.toString());
    DeviceModel cadenceModel = DeviceManager.getInstance().getCadenceDevice();
    DeviceItem cadenceItem = findItemByType(4);
    updateItemFromModel(cadenceModel, cadenceItem);
    DeviceModel amsuModel = DeviceManager.getInstance().getAmsuDevice();
    DeviceItem amsuItem = findItemByType(3);
    updateItemFromModel(amsuModel, amsuItem);
    // amsu 特殊
    if (amsuModel == null) {
      DeviceInfo deviceInfo = BpManager.getInstance().getDeviceInfo();
      boolean bind = false;
      if (deviceInfo != null) { // 没有 norvaria 设备信息则不执行相关操作
        if (amsuItem != null) {
          amsuItem.deviceName = deviceInfo.deviceName;
          bind = true;
        }
      }
      amsuItem.bind = bind;
    }
    // 5. 电动车
    DeviceItem scootItem = findItemByType(6);
    updateItemFromModel(ScManager.getInstance().getScooter(), scootItem);
    DeviceModel ltsModel = DeviceManager.getInstance().getLtsDevice();
    // 7. LTS
    DeviceItem ltsItem = findItemByType(7); // LTS
    updateItemFromModel(ltsModel, ltsItem);
    // 8. pika
    DeviceItem pikaItem = findItemByType(8);
    // The Pika card prefers PikaManager's data and falls back to PikaLiteManager's when that is
    // null.
    DeviceModel pikaModel = PikaManager.getInstance().getScooterData();
    if (pikaModel == null) {
      pikaModel = PikaLiteManager.getInstance().getPikaData();
    }
    String pikaDefName = null;
    if (pikaModel != null && pikaItem != null) {
      String deviceName = pikaModel.deviceName;
      if (deviceName != null) {
        // Strips the "SP:" marker from both the card and the model, for example "SP:Boost01"
        // becomes "Boost01", so later reads of the model see the cleaned name too.
        deviceName = deviceName.replace("SP:", "");
        pikaItem.deviceName = deviceName;
        pikaModel.deviceName = deviceName;
      } else {
        // With no name, the label depends on deviceType: 9 gives "PikaBoost 2" and any other value
        // gives "PikaBoost". It is applied after updateItemFromModel, which would otherwise copy
        // the null name over it.
        pikaDefName = pikaModel.deviceType == 9 ? "PikaBoost 2" : "PikaBoost";
      }
      pikaItem.bind = true;
    }
    updateItemFromModel(pikaModel, pikaItem);
    // The default name is shown on the item only; the model keeps its null name.
    if (pikaDefName != null) {
      pikaItem.deviceName = pikaDefName;
    }
    // List.sort is stable, so cards the comparator treats as equal keep their current order.
    // Repeated sorts therefore keep the order left by earlier sorts, starting from the order set
    // in initDeviceItems.
    deviceItems.sort(deviceComparator);
    itemAdapter.notifyDataSetChanged();
    HexUtils.log(ElnetroApp.appContext, "mItemAdapter.notifyDataSetChanged()");
  }

  private void refreshDeviceItems() {
    // Single entry point for list refreshes, used by onResume and the DeviceEvent handler.
    updateDeviceItems();
  }

  /**
   * Orders cards by two keys. A helmet card (type 1) is always first, whatever its connection.
   * Among the rest, connected cards come before disconnected ones. Example: a connected rocker
   * against a disconnected helmet returns 1, so the helmet stays ahead. Two disconnected
   * non-helmet cards compare as 0.
   */
  private final Comparator<DeviceItem> deviceComparator = (o1, o2) -> {
    boolean o1Conn = o1.isConn;
    boolean o2Conn = o2.isConn;

    // 1. 判断是否头盔
    boolean o1IsHelmet = o1.deviceType == 1;
    boolean o2IsHelmet = o2.deviceType == 1;
    if (o1IsHelmet ^ o2IsHelmet) {
      if (o1IsHelmet) {
        return -1;
      } else {
        return 1;
      }
    } else {
      // 2. 判断是否连接：
      if (o1Conn ^ o2Conn) {
        if (o1Conn) {
          return -1;
        } else {
          return 1;
        }
      } else {
        return 0;
      }
    }
  };

  /** 根据设备更新对应条目的信息 */
  private void updateItemFromModel(DeviceModel model, DeviceItem item) {
    // item must be non-null because it is logged before any check. A null model resets the card to
    // unbound: battery -1, empty name, not connected.
    HexUtils.log(ElnetroApp.appContext, "updateItemData item:" + item.toString());
    if (model != null) {
      item.isConn = model.isConn;
      item.deviceName = model.deviceName;
      // LTS21 earbuds report the right battery, falling back to the left one, then to -1. For
      // example, right -1 and left 80 gives 80. If mLTSModel is null, the card keeps its earlier
      // battery value.
      if (model.isLTS21()) {
        LTSModel ltsModel = model.mLTSModel;
        if (ltsModel != null) {
          if (ltsModel.rBatteryVal != -1) {
            item.battery = ltsModel.rBatteryVal;
          } else if (ltsModel.lBatteryVal != -1) {
            item.battery = ltsModel.lBatteryVal;
          } else {
            item.battery = -1;
          }
        }
      } else if (model.isMC1()) {
        // MC1 helmets take the level from their settings snapshot, or -1 while no snapshot has
        // arrived.
        MC1AllSettings mc1AllSettings = model.mMC1AllSettings;
        if (mc1AllSettings != null) {
          item.battery = mc1AllSettings.batteryPercent;
        } else {
          item.battery = -1;
        }
      } else {
        item.battery = model.battery;
      }
      // Any non-null model marks the card as bound, whatever its connection state.
      item.bind = true;
    } else {
      item.battery = -1;
      item.deviceName = "";
      item.isConn = false;
      item.bind = false;
    }
  }

  /**
   * Creates one card per supported type in display order: helmet, Pika, LTS, rocker, cadence,
   * AMSU, scooter. This order breaks ties in the stable sort. Type 5 has no card of its own and is
   * reached only through the AMSU card.
   */
  private void initDeviceItems() {
    // 组装设备列表
    deviceItems = new ArrayList<>(8);
    // 头盔
    DeviceItem helmetItem = new DeviceItem();
    helmetItem.deviceType = 1;
    deviceItems.add(helmetItem);
    // pika
    DeviceItem pikaItem = new DeviceItem();
    pikaItem.deviceType = 8;
    deviceItems.add(pikaItem);
    // LTS
    DeviceItem ltsItem = new DeviceItem();
    ltsItem.deviceType = 7; // LTS
    deviceItems.add(ltsItem);
    DeviceItem rockItem = new DeviceItem();
    rockItem.deviceType = 2;
    deviceItems.add(rockItem);
    DeviceItem cadenceItem = new DeviceItem();
    cadenceItem.deviceType = 4;
    deviceItems.add(cadenceItem);
    DeviceItem amsuItem = new DeviceItem();
    amsuItem.deviceType = 3;
    deviceItems.add(amsuItem);
    // 电动车
    DeviceItem scootItem = new DeviceItem();
    scootItem.deviceType = 6;
    deviceItems.add(scootItem);
  }

  private void initBanner() {
    bannerView = customFindViewById(R.id.device_banner_bv);
    bannerView.setBannerItemClickListener(this);
  }

  private void subscribeRxEvents() {
    // Stores the disposable in the inherited subscription field. Events are delivered on the main
    // thread, so handlers may touch the adapter directly.
    subscription =
        RxBus.getInstance()
            .toObservable(RxEvent.class)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(this::onRxEvent, this::onRxError);
  }

  /**
   * Errors from the event stream are dropped without logging.
   */
  private void onRxError(Throwable throwable) throws Exception {}

  private void onRxEvent(RxEvent event) throws Exception {
    // Only DeviceEvent with code 100 triggers a refresh; every other event is ignored.
    if (event instanceof DeviceEvent) {
      if (event.code == 100) {
        refreshDeviceItems();
      }
    }
  }

  /**
   * Linear search that returns the first card with the given type, or null when none matches.
   */
  private DeviceItem findItemByType(int type) {
    DeviceItem item = null;
    for (int i = 0; i < deviceItems.size(); i++) {
      item = deviceItems.get(i);
      if (item.deviceType == type) {
        return item;
      }
    }
    return null;
  }

  private void onItemClicked(int type) {
    // Needs permissions and location service first, then Bluetooth on; with Bluetooth off it shows
    // a toast, opens Bluetooth settings and stops. Types not handled by the switch do nothing.
    if (!checkBlePermissions()) return;
    // 先检测蓝牙是否开启 再跳转
    if (!DeviceManager.getInstance().isBluetoothOn()) {
      HexUtils.log(requireContext(), "isBluetoothEnabled false==>");
      ToastUtils.show(R.string.ble_disabled, requireContext());
      openBluetoothSettings();
      return;
    }
    switch (type) {
      case 1:
        helmetClickEvent("");
        break;
      case 2:
        openRockDevice();
        break;
      case 3:
        // AMSU card routing: known BpManager device info opens the Norvaria screens. An AMSU model
        // marked as AMSU or as deviceType 5 opens DeviceActivity on type 5. Anything else opens it
        // on type 3.
        if (BpManager.getInstance().getDeviceInfo() != null) {
          openNorvariaScreen();
        } else {
          DeviceModel amsuModel = DeviceManager.getInstance().getAmsuDevice();
          if (amsuModel != null &&
              (amsuModel.typeEnum == DeviceTypeEnum.AMSU || 5 == amsuModel.deviceType)
          ) {
            openDeviceOfType(5);
          } else {
            openHeartDevice(); // 打开设备界面
          }
        }
        break;
      case 4:
        openCadenceDevice();
        break;
      case 6:
        DeviceActivity.startDeviceActivity(getContext());
        break;
      case 7: // LTS
        DeviceActivity.startLtsActivity(requireContext());
        break;
      case 8:
        // The Pika card opens PikaLiteActivity without a MAC, unlike the QR path, which passes
        // one.
        Intent intent = new Intent(requireContext(), PikaLiteActivity.class);
        startActivity(intent);
        break;
    }
  }



  /** 打开bodyplus界面 */
  private void openNorvariaScreen() {
    // A connected BpManager device goes straight to training; otherwise its main screen opens so a
    // connection can be set up.
    if (BpManager.getInstance().isConnected()) {
      startActivity(new Intent(getContext(), TrainActivity.class));
    } else {
      startActivity(new Intent(getContext(), NorvariaMainActivity.class));
    }
  }

  private void openHeartDevice() {
    openDeviceOfType(3);
  }

  private void openRockDevice() {
    openDeviceOfType(2);
  }

  private void openCadenceDevice() {
    openDeviceOfType(4);
  }

  /**
   * 打开设备设置界面。
   *
   * @param deviceType :默认打开的设备类型
   */
  private void openDeviceOfType(int deviceType) {
    openDeviceActivity(deviceType, "");
  }

  /**
   * Puts the type and MAC under DEVICE_TYPE_KEY and CONNECT_DEVICE_MAC_KEY and starts
   * DeviceActivity through the base class's startAct.
   */
  private void openDeviceActivity(int deviceType, String macAddress) {
    Intent intent = new Intent(getContext(), DeviceActivity.class);
    intent.putExtra("DEVICE_TYPE_KEY", deviceType);
    intent.putExtra("CONNECT_DEVICE_MAC_KEY", macAddress);
    startAct(intent);
  }

  /**
   * Gate used before every device action; false means the caller must stop. A fast double tap
   * returns false quietly. Android 12 and later need the Bluetooth connect and scan permissions
   * plus both location permissions; older versions need only location. A missing permission shows
   * an explanation dialog whose positive button asks through bluetoothLauncher, and a grant does
   * not resume the action. Location services must also be on. If they are off, a toast and a
   * settings dialog appear.
   */
  private boolean checkBlePermissions() {
    Context context = requireContext();
    if (AndroidUtils.isFastDoubleClick()) return false;
    final String[] permissionArray;
    if (AppUtils.isAndroid12OrLater()) {
      permissionArray =
          new String[] {
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
          };
    } else {
      permissionArray =
          new String[] {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
          };
    }
    if (!hasPermissions(permissionArray)) {
      new RequestPermissionDialog.Builder()
              .setPermissions(permissionArray)
              .setListener(new CommAlertDialog.AlertButtonListener() {

                @Override
                public void onPositive() {
                  if (bluetoothLauncher != null) bluetoothLauncher.launch(permissionArray);
                }

                @Override
                public void onNegative() {

                }
              })
              .build(requireContext())
              .showDialog(getChildFragmentManager());
      return false;
    }
    if (!AppUtils.isLocationEnabled(requireContext())) {
      HexUtils.log(requireContext(), "isLocationEnabled==>");
      ToastUtils.show(R.string.location_service_disabled, context);
      showLocationDisabledDialog();
      return false;
    }
    return true;
  }

  private void setTopBarTitle() {
    TextView titleTv = customFindViewById(R.id.top_bar_title_tv);
    titleTv.setText(getString(R.string.hardware));
  }

  /**
   * Shows a single local cover at once, so the banner is never empty while the network job runs or
   * if it fails.
   */
  private void showDefaultBanner() {
    List<BannerBean> beans = new ArrayList<>();
    BannerBean b = new BannerBean();
    b.setDefaultResId(R.drawable.device_cover);
    beans.add(b);
    bannerView.setData(beans);
  }

  /**
   * The observer is tied to this fragment's lifecycle and set up before the work is enqueued, so
   * state changes of this request are seen. REPLACE cancels any pending job of the same unique
   * name, and the job waits for a connected network.
   */
  private void loadCoverAds() {
    // 初始化广告
    showDefaultBanner();
    final WorkManager workManager = WorkManager.getInstance();
    final OneTimeWorkRequest request =
        new OneTimeWorkRequest.Builder(LoadAdWorker.class)
            .setInitialDelay(0, TimeUnit.MILLISECONDS)
            .setConstraints(
                new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build();
    workManager
        .getWorkInfoByIdLiveData(request.getId())
        .observe(this, this::onCoverWorkChanged);
    workManager
        .beginUniqueWork("UNIQUE_LOAD_AD", ExistingWorkPolicy.REPLACE, request)
        .enqueue();
  }

  /**
   * Acts only on SUCCEEDED. It reads the "cover_json" output, parses it with Gson into CoverData,
   * and swaps the banner only when the list is non-empty. Invalid JSON or an empty list leaves the
   * default cover in place.
   */
  private void onCoverWorkChanged(WorkInfo workInfo) {
    if (workInfo != null) {
      WorkInfo.State state = workInfo.getState();
      logger.debug("state==" + state);
      if (state == WorkInfo.State.SUCCEEDED) {
        Data outputData = workInfo.getOutputData();
        String coverKey = "cover_json";
        String coverJsonText = outputData.getString(coverKey);
        if (JsonUtils.isValid(coverJsonText)) {
          Type type = new TypeToken<List<CoverData>>() {}.getType();
          final List<CoverData> covers = JsonUtils.fromJson(coverJsonText, type);
          if (covers != null && covers.size() > 0) showCoverBanners(covers);
        }
      }
    }
  }

  /**
   * Maps each cover to a banner item. The item keeps the local drawable as its default resource
   * and takes the click action, link and photo URL from the cover, which onBannerClick later
   * reads.
   */
  private void showCoverBanners(List<CoverData> cover) {
    logger.debug("convertData data ==" + cover.size());
    List<BannerBean> beans = new ArrayList<>();
    for (CoverData data : cover) {
      BannerBean b = new BannerBean();
      b.setDefaultResId(R.drawable.device_cover);
      b.setClick_act(data.getClick_act());
      b.setLinkUrl(data.getLink());
      b.setPhotoUrl(data.getPhotourl());
      beans.add(b);
    }
    if (beans.size() > 0 && bannerView != null) {
      bannerView.setData(beans);
    }
  }

  /** 跳转应用详情设置界面 */
  private void openAppSettings(Context context) {
    // Opens this app's system details page, addressed by a "package" URI built from the context's
    // package name.
    Intent intent = new Intent();
    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
    intent.setData(uri);
    startActivity(intent);
  }

  /** 开启GPS */
  private void showLocationDisabledDialog() {
    // Does nothing once the fragment is detached from its activity, since the dialog needs one.
    FragmentActivity activity = getActivity();
    if (activity == null) {
      return;
    }
    final StyledAlertBuilder b = new StyledAlertBuilder(activity);
    b.setMessage(R.string.location_service_disabled);
    b.setPositiveButton(getString(R.string.confirm), this::openLocationSettings);
    b.show();
  }

  private void stopTimer() {
    // A cancelled java.util.Timer cannot take new tasks, so the field is nulled to make
    // startBatteryPolling build a fresh one.
    if (refreshTimer != null) {
      refreshTimer.cancel();
      refreshTimer = null;
    }
  }

  /** 开启定时读取电量任务 */
  private void startBatteryPolling() {
    // Runs at once and then every 15000 ms at a fixed delay on the Timer's own background thread,
    // not the main thread.
    if (refreshTimer == null) refreshTimer = new Timer();
    refreshTimer.schedule(
        new TimerTask() {
          @Override
          public void run() {
            readBatteryIfVisible();
          }
        },
        0,
        15000L);
  }

  /** 判断并获取电池状态 */
  private void readBatteryIfVisible() {
    // Reads battery only while the fragment is resumed, visible to the user and Bluetooth is on;
    // other ticks do nothing.
    if (!paused && visible) {
      if (DeviceManager.getInstance().isBluetoothOn()) {
        logger.info("readDeviceBattery =======");
        DeviceManager.getInstance().readDeviceBattery();
      }
    }
  }

  private void helmetClickEvent(String mac) {
    // MC1 and MC1 Pro helmets open the shared device-communication scan screen. DH01L helmets go
    // through the background-location check. Both ignore mac. Any other or missing helmet opens
    // DeviceActivity on type 1 with the given mac.
    DeviceModel helmetModel = DeviceManager.getInstance().getHelmetDevice();
    if (helmetModel != null) {
      LogUtils.d("helmetClickEvent===>" + helmetModel);
      DeviceTypeEnum helmetType = helmetModel.typeEnum;
      if (helmetType == DeviceTypeEnum.MC1 || helmetType == DeviceTypeEnum.MC1_PRO) {
        // MC1
        DeviceCommActivity.startScanResult(requireContext(), null);
        return;
      } else if (helmetModel.isDH01L()) {
        requestBackgroundLocation();
        return;
      }
    }
    // 头盔
    openDeviceActivity(1, mac);
  }

  private void requestBackgroundLocation() {
    // From Android 10 on, the DH01L screen opens only once background location is granted.
    // Otherwise the permission is requested, and the result callback does not open the screen, so
    // the user taps again. Older versions have no such permission and open directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      final String[] permission = new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION};
      boolean denied = reportPermissionsDenied(requireContext(), false, permission);
      if (!denied) {
        DeviceCommActivity.startDh01(requireContext(), null);
        return;
      }
      if (locationLauncher != null) locationLauncher.launch(permission);
    } else {
      DeviceCommActivity.startDh01(requireContext(), null);
    }
  }

  /** 返回是否缺少权限，需要时提示跳转设置 */
  private boolean reportPermissionsDenied(
      final Context context, boolean checkPermission, String[] permissionArray) {
    final boolean allowed = hasPermissions(permissionArray);
    if (!allowed) {
      if (checkPermission) {
        Snackbar.make(rootView, R.string.permissions_denied, Snackbar.LENGTH_INDEFINITE)
            .setAction(
                R.string.action_settings,
                new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                    openAppSettings(context);
                  }
                })
            .setActionTextColor(getResources().getColor(R.color.blue_046be1))
            .show();
      }
    }
    return !allowed;
  }

  /**
   * 进行启动相机权限
   */
  private void registerCameraLauncher() {
    // Registered once while the field is null. granted takes the value of the last entry iterated;
    // the camera request carries only CAMERA, so it matches that grant. A denial on Android 10 and
    // later with no rationale to show means the system will not ask again, so a dialog points to
    // app settings.
    if (cameraLauncher == null) {
      cameraLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
        @Override
        public void onActivityResult(Map<String, Boolean> result) {
          boolean granted = false;
          for (String key : result.keySet()) {
            Boolean val = result.get(key);
            granted = null != val && val;
            LogUtils.d("checkCameraPermissionDenied key=" + key + "; val=" + val);
          }
          if (granted) {
            // 已经授权。
            LogUtils.d("checkCameraPermission success=");
          } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && result.containsKey(Manifest.permission.CAMERA) && !ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.CAMERA)) {
            DialogUtils.showDialog(requireContext(), getString(R.string.request_camera_permission_hint), getString(R.string.camera_title), (dialog, which) -> openAppSettings(requireContext()));
          }
        }
      });
    }
  }

  /**
   * 进行注册定位权限
   */
  private void registerLocationLauncher() {
    if (locationLauncher == null) {
      // Launched only from requestBackgroundLocation with the background-location permission. On
      // denial, the settings dialog appears whenever the system says no rationale is needed for
      // fine location.
      locationLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
        @Override
        public void onActivityResult(Map<String, Boolean> result) {
          boolean granted = false;
          for (String key : result.keySet()) {
            Boolean val = result.get(key);
            granted = null != val && val;
            LogUtils.d("checkBlePermissionDenied key=" + key + "; val=" + val);
          }
          if (granted) {
            // 已经授权。
            LogUtils.d("checkBlePermission success=");
          } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && result.containsKey(Manifest.permission.ACCESS_BACKGROUND_LOCATION) && !ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) || !ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            DialogUtils.showDialog(requireContext(), getString(R.string.request_location_permission_hint), getString(R.string.loc_title), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                openAppSettings(requireContext());
              }
            });
          }
        }
      });

    }
  }

  private void registerBluetoothLauncher() {
    if (bluetoothLauncher == null) {
      // On denial, the settings dialog appears when either the connect or the scan permission
      // needs no rationale. Whatever the result, the remote is unregistered afterwards, which
      // covers the Android 12 case skipped in initData.
      bluetoothLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
        @Override
        public void onActivityResult(Map<String, Boolean> result) {
          boolean granted = false;
          for (String key : result.keySet()) {
            Boolean val = result.get(key);
            granted = null != val && val;
            LogUtils.d("checkBlePermissionDenied key=" + key + "; val=" + val);
          }
          if (granted) {
            // 已经授权。
            LogUtils.d("checkBlePermission success=");
          } else {
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.BLUETOOTH_CONNECT) && ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.BLUETOOTH_SCAN);
            if (!showRationale) {
              HexUtils.log(requireContext(), "shouldShowRequestPermissionRationale==>" + result);
              String text = getString(R.string.connect_permission) + "\n";
              DialogUtils.showDialogWithButton(requireContext(), text + getString(R.string.permissions_denied), getString(R.string.permissions_denied), getString(R.string.setting), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  openAppSettings(requireContext());
                }
              });
            }
          }
          RockerHandler.getInstance().unregisterRemote();
        }
      });
    }
  }

  private void unregisterLocationLauncher() {
    if (locationLauncher != null) {
      locationLauncher.unregister();
      locationLauncher = null;
    }
  }

  private void unregisterBluetoothLauncher() {
    if (bluetoothLauncher != null) {
      bluetoothLauncher.unregister();
      bluetoothLauncher = null;
    }
  }

  private void unregisterCameraLauncher() {
    if (cameraLauncher != null) {
      cameraLauncher.unregister();
      cameraLauncher = null;
    }
  }

  private void openLocationSettings(DialogInterface dialog, int which) {
    // Request code 0 is not scanRequestCode, so onActivityResult ignores whatever the location
    // settings screen returns.
    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
  }

  private void openBluetoothSettings() {
    // Opens the Bluetooth settings screen if any activity resolves it; otherwise it falls back to
    // AndroidUtils.enableBluetooth. Request code 856 is likewise ignored by onActivityResult.
    Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
    if (intent.resolveActivity(requireActivity().getPackageManager()) != null) {
      HexUtils.log(requireContext(), "ACTION_BLUETOOTH_SETTINGS ==>");
      startActivityForResult(intent, 856);
    } else {
      HexUtils.log(requireContext(), "enableBluetooth ==>");
      AndroidUtils.enableBluetooth(requireContext());
    }
  }

}
