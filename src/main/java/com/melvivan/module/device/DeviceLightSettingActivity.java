/*
 * Shows the helmet light modes as a list and sends the chosen one to the connected device.
 * initData starts a worker HandlerThread and sets the adapter's selection from the device's
 * reported or saved mode. It then builds a fixed list for MC1 or Mh15l models, or posts
 * loadLightProjects to the worker, which reads lights from the database, trims them by headset
 * state and hands the list back to the UI thread. onItemClick picks the command strings for the
 * tapped item and sends them over BLE or SPP, spacing later commands with delayed posts on the
 * worker handler. onDestroy drops pending delayed sends and stops the thread.
 */
package com.melvivan.module.device;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ble.codec.HexUtils;

import com.elnetro.ble.DeviceTypeEnum;
import com.elnetro.ble.data.HelmetLightMode;
import com.elnetro.ble.data.MC1AllSettings;
import com.melvivan.entities.LightBean;
import com.melvivan.model.DeviceModel;
import com.melvivan.model.LightProject;
import com.melvivan.module.adpater.HelmetLightAdapter;
import com.melvivan.module.base.BaseActivity;
import com.elnoto.R;

import app.pref.SharedPrefs;

import app.db.RidingDatabaseManager;

import app.util3.ToastUtils;
import app.util3.Logger2;

import app.headset.DeviceManager;

import helmet.HelmetSppManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import ble2.BleManager;

import org.json.JSONArray;
import org.json.JSONException;

public class DeviceLightSettingActivity extends BaseActivity implements HelmetLightAdapter.HelmetItemClickListener {
    private Logger2 logger = new Logger2("DeviceLightSettingActivity");
    private RecyclerView recyclerView;
    private HelmetLightAdapter adapter;
    /**
     * Given to the adapter at construction. loadLightProjects replaces this reference rather than
     * filling it, so refreshAdapter must pass the new list to the adapter again; the MC1 and Mh15l
     * builders instead clear and refill this same object.
     */
    private List<LightProject> lightProjects = new ArrayList<>();
    // 灯光独立线程，用于数据库读取、指令延时发送等操作
    private HandlerThread workThread;
    /**
     * Created in startLightThread at the start of initData and set to null in onDestroy; the
     * delayed sends in onItemClick check it for null and skip their commands when it is gone.
     */
    private Handler workHandler;

    // 读取已保存的灯光选中索引（存于 KEY_HELMET_LIGHT_INDEX）
    private int readSavedLightIndex(int defaultValue) {
        return SharedPrefs.getInt(this, "KEY_HELMET_LIGHT_INDEX", defaultValue);
    }

    // 初始化灯光工作线程
    private void startLightThread() {
        workThread = new HandlerThread("LightThread");
        workThread.start();
        // A HandlerThread's Looper exists only after start(), so the handler must be built after
        // workThread.start().
        workHandler = new Handler(workThread.getLooper());
    }

    // 初始化RecyclerView
    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HelmetLightAdapter(DeviceLightSettingActivity.this, lightProjects);
        adapter.setItemClickListener(DeviceLightSettingActivity.this);
        recyclerView.setAdapter(adapter);
    }

    private void finishActivity() {
        finish();
    }

    // 刷新适配器
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.setLightProjects(lightProjects);
            adapter.notifyDataSetChanged();
        }
    }

    // 加载灯光列表，结果在UI线程刷新
    private void loadLightProjects(DeviceModel model) {
        // Runs on the worker thread (posted from initData), so the database read stays off the UI
        // thread; every change to the field or adapter below is posted back with runOnUiThread.
        List<LightBean> lightBeans = RidingDatabaseManager.getInstance().getLights();
        // Example: a null or empty database result closes the screen unless the device is an MC1,
        // whose list comes from initMc1Projects instead of the database.
        if ((lightBeans == null || lightBeans.size() <= 0) && (model == null || !model.isMC1())) {
            // 无灯光数据时退出
            final DeviceLightSettingActivity activity = this;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finishActivity();
                }
            });
            return;
        }
        // MC1 不使用数据库中的灯光数据
        if (model == null || !model.isMC1()) {
            // 在工作线程中构建新列表，再到UI线程替换
            List<LightProject> lightProjects = new ArrayList<>();
            for (LightBean lightBean : lightBeans) {
                LightProject lightProject = new LightProject(lightBean.getIndex(), lightBean.getName(),
                        lightBean.getContent());
                lightProjects.add(lightProject);
            }

            // Example with 9 stored lights: headset state 1 keeps indices 0–4 (5 items) and state
            // 2 keeps indices 5–8 (4 items). Any other state, or fewer than 9 lights, keeps the
            // whole list.
            if (lightProjects.size() >= 9) {
                if (BleManager.getInstance().getHeadsetState() == 1) {
                    lightProjects = lightProjects.subList(0, 5);
                    logger.debug("initData lightProjects size is 5 MODEL_HELMET_1 ,mList size="
                            + lightProjects.size());
                } else if (BleManager.getInstance().getHeadsetState() == 2) {
                    lightProjects = lightProjects.subList(5, lightProjects.size());
                    DeviceModel helmetModel = DeviceManager.getInstance().getHelmetDevice();
                    if (helmetModel != null && helmetModel.isBH51Series && (helmetModel.typeEnum != DeviceTypeEnum.EVO21)) {
                        // 首尾两项互换位置
                        LinkedList<LightProject> projects = new LinkedList<>(lightProjects);
                        LightProject firstModel = projects.removeFirst();
                        LightProject lastModel = projects.size() > 0 ? projects.removeLast() : null;
                        if (firstModel != null) {
                            projects.addLast(firstModel);
                        }
                        if (lastModel != null) {
                            projects.addFirst(lastModel);
                        }
                        lightProjects.clear();
                        lightProjects.addAll(projects);
                    }
                    logger.debug("initData lightProjects size is 4 MODEL_HELMET_2 ,mList size="
                            + lightProjects.size());
                } else {
                    logger.debug("initData lightProjects getHelmetModel is not know");
                }
            } else {
                logger.debug("initData lightProjects size is ==" + lightProjects.size());
            }
            final List<LightProject> loadedProjects = lightProjects;
            // The field is assigned on the UI thread, where onItemClick and refreshAdapter also
            // read it. This runnable is queued before the refresh posted below, so the refresh
            // sees the new list.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DeviceLightSettingActivity.this.lightProjects = loadedProjects;
                }
            });
        }

        // 在UI线程刷新适配器
        final DeviceLightSettingActivity activity = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.refreshAdapter();
            }
        });
    }

    // 将JSON数组字符串解析为指令数组
    private String[] parseContentArray(String lightContent) {
        String[] result = null;
        try {
            JSONArray array = new JSONArray(lightContent);
            int length = array.length();
            result = new String[length];
            for (int i = 0; i < length; i++) {
                result[i] = array.optString(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    // 保存用户选择的灯光索引
    private void saveLightIndex(int position) {
        SharedPrefs.putInt(this, "KEY_HELMET_LIGHT_INDEX", position);
    }

    // 发送灯光指令并保存选中索引
    private void sendLightCommand(int position) {
        // position indexes the current lightProjects, so it must lie within the list the adapter
        // is showing.
        String lightContent = lightProjects.get(position).getContent();
        String[] lightContentArray = parseContentArray(lightContent);
        BleManager.getInstance().sendRawCommands(lightContentArray);
        // The index is saved after the send call returns; applyHeadlightMode reads it back for
        // Mh15l when the screen opens.
        saveLightIndex(position);
    }

    // 初始化MC1灯光项目
    private void initMc1Projects() {
        // Clears the shared list in place, so the adapter, which holds the same object, sees the
        // MC1 entries without being given a new reference.
        lightProjects.clear();
        LightProject projectA = new LightProject();
        LightProject projectB = new LightProject();
        LightProject projectC = new LightProject();
        LightProject projectD = new LightProject();
        LightProject projectE = new LightProject();

        projectA.setName("3");
        JSONArray usageArray = new JSONArray();
        usageArray.put("55AA100201081002");
        projectA.setContent(usageArray.toString());

        projectC.setName("101");
        JSONArray flashingArray = new JSONArray();
        flashingArray.put("55AA120D010403E803E803E80808FFFF000002");
        projectC.setContent(flashingArray.toString());

        projectB.setName("104");
        JSONArray doubleJetArray = new JSONArray();
        doubleJetArray.put("55AA120D01050264026402E8007FFFFF000002");
        projectB.setContent(doubleJetArray.toString());

        projectD.setName("2");
        JSONArray fullArray = new JSONArray();
        fullArray.put("55AA120D01050001000104E8007FFFFF000002");
        projectD.setContent(fullArray.toString());

        projectE.setName("6");
        JSONArray balModeAutoArray = new JSONArray();
        balModeAutoArray.put("55aaFc000102");
        projectE.setContent(balModeAutoArray.toString());

        // Insertion order sets the positions: "3"=0, "101"=1, "104"=2, "2"=3, "6"=4. The switch in
        // applyHeadlightMode and the position 4 check in showAlwaysLightTips rely on this order.
        lightProjects.add(projectA);
        lightProjects.add(projectC);
        lightProjects.add(projectB);
        lightProjects.add(projectD);
        lightProjects.add(projectE);
    }

    // 初始化mh15l灯光项目
    private void initMh15lProjects() {
        // Four entries at positions 0–3 in the order they are added; the default index 3 used in
        // applyHeadlightMode selects the last one, named "1".
        lightProjects.clear();
        LightProject projectA = new LightProject();
        LightProject projectB = new LightProject();
        LightProject projectC = new LightProject();
        LightProject projectD = new LightProject();

        projectA.setName("3");
        JSONArray usageArray = new JSONArray();
        usageArray.put("55AA1001010802");
        projectA.setContent(usageArray.toString());

        projectB.setName("104");
        JSONArray doubleJetArray = new JSONArray();
        doubleJetArray.put("55AA1301010102");
        projectB.setContent(doubleJetArray.toString());

        projectC.setName("2");
        JSONArray fullArray = new JSONArray();
        fullArray.put("55AA120201000002");
        projectC.setContent(fullArray.toString());

        projectD.setName("1");
        JSONArray flashingArray = new JSONArray();
        flashingArray.put("55AA120201000202");
        projectD.setContent(flashingArray.toString());

        lightProjects.add(projectA);
        lightProjects.add(projectB);
        lightProjects.add(projectC);
        lightProjects.add(projectD);
    }

    /**
     * For MC1, matches headlightModeEffect against each HelmetLightMode real value and maps the
     * first match to a list position. For Mh15l, uses the saved index. Other models, a null
     * settings object, an empty value or no match leave the selection unchanged.
     */
    private void applyHeadlightMode(DeviceModel model) {
        if (model.isMC1()) {
            final MC1AllSettings mMC1AllSettings = model.mMC1AllSettings;
            if (mMC1AllSettings != null) {
                String realVal = mMC1AllSettings.headlightModeEffect;
                if (!TextUtils.isEmpty(realVal)) {
                    for (HelmetLightMode modeEnum : HelmetLightMode.values()) {
                        if (modeEnum.getRealVal().equals(realVal)) {
                            // Example: if headlightModeEffect equals FLOWING's real value,
                            // position 2 ("104" in the MC1 list) is selected. The break after the
                            // switch ends the search at the first match.
                            switch (modeEnum) {
                                case CLOSE:
                                    adapter.setSelectedPosition(0);
                                    break;
                                case FLOWING:
                                    adapter.setSelectedPosition(2);
                                    break;
                                case DOUBLE_FLASH:
                                    adapter.setSelectedPosition(3);
                                    break;
                                case SINGLE_FLASH:
                                    adapter.setSelectedPosition(1);
                                    break;
                                case ALWAYS_LIGHT:
                                    adapter.setSelectedPosition(4);
                                    break;
                            }
                            break;
                        }
                    }
                }
            }
        } else if (model.isMh15l()) {
            int savedPosition = readSavedLightIndex(3);
            adapter.setSelectedPosition(savedPosition);
        }
    }

    private void showAlwaysLightTips(int position) {
        DeviceModel model = DeviceManager.getInstance().getHelmetDevice();
        // Position 4 is the last entry added by initMc1Projects; other models and positions show
        // no toast.
        if (model != null && model.isMC1() && position == 4) {
            ToastUtils.showToast(this, R.string.always_light_on_tips);
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_device_light_setting;
    }

    // 灯光项点击
    @Override
    public void onItemClick(View view, int position, String name) {
        // The selection is set and redrawn before any command is sent.
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        // MC1 灯光常亮显示提示
        showAlwaysLightTips(position);
        // 记录当前设备选择的灯光名称
        DeviceModel model = DeviceManager.getInstance().getHelmetDevice();
        if (model != null) {
            if (!TextUtils.isEmpty(name)) {
                // An empty name keeps the previous helmetLightName on the shared DeviceModel.
                model.helmetLightName = name;
            }
        }

        // Mh15l stores position as lightMode and sends the item's own content through
        // sendLightCommand, which also saves the index; none of the headset paths below run.
        if (model != null && model.isMh15l()) {
            model.lightMode = position;
            sendLightCommand(position);
            return;
        }

        String pname = lightProjects.get(position).getName();
        // With the headset inactive, commands go over SPP after HexUtils.buildLengthPrefixed. The
        // "104" item's stored content is replaced by two fixed commands.
        if (!BleManager.getInstance().isHeadsetActive()) {
            String[] lightArrays = parseContentArray(lightProjects.get(position).getContent());
            if ("104".equals(pname)) {
                String[] temp = {
                        "55AA120D010403E803E803E80808FFFF000002",
                        "55AA130B0103023F01F401F4FFFF000002"
                };
                lightArrays = temp;
            }
            for (int i = 0; i < lightArrays.length; i++) {
                final String command = HexUtils.buildLengthPrefixed(lightArrays[i]);
                logger.debug("灯光配置指令=" + command);
                // 第2条命令延时300ms发送
                if (i == 1) {
                    if (workHandler != null) {
                        workHandler.postDelayed(() -> HelmetSppManager.getInstance().sendCommand(command, true), 300);
                    }
                } else {
                    HelmetSppManager.getInstance().sendCommand(command, true);
                }
            }
        } else {
            // Headset state 1 sends the item's stored content as one batch. State 2 replaces it
            // for items "101", "102" and "104". Any other state sends nothing.
            if (BleManager.getInstance().getHeadsetState() == 1) {
                String[] lightContentArray = parseContentArray(lightProjects.get(position)
                        .getContent());
                BleManager.getInstance().sendRawCommands(lightContentArray);
            } else if (BleManager.getInstance().getHeadsetState() == 2) {
                String[] lightContentArray = parseContentArray(lightProjects.get(position)
                        .getContent());
                switch (pname) {
                    case "101":
                        lightContentArray = new String[]{"55AA120D01050264026402E8007FFFFF000002"};
                        break;
                    case "102":
                        lightContentArray = new String[]{"55AA120D01050001000104E8007FFFFF000002"};
                        break;
                    case "104":
                        String[] tempArray = {
                                "55AA120D010403E803E803E80808FFFF000002",
                                "55AA130B0103023F01F401F4FFFF000002",
                                "55AA820601090AFF00001F02"
                        };
                        lightContentArray = tempArray;
                        break;
                    default:
                        break;
                }

                // Example with the three "104" commands: index 0 is sent now, index 1 after 210 ms
                // and index 2 after 220 ms (200 + i*10). The delayed sends run on the worker
                // thread.
                for (int i = 0; i < lightContentArray.length; i++) {
                    final String command = lightContentArray[i];

                    logger.debug("灯光配置指令=" + command);
                    // 第一条之后的命令依次延时发送
                    if (i > 0) {
                        if (workHandler != null) {
                            workHandler.postDelayed(() -> {
                                BleManager.getInstance().sendRawCommands(new String[]{command});
                            }, 200 + i * 10);
                        }
                    } else {
                        BleManager.getInstance().sendRawCommands(new String[]{command});
                    }
                }
            }
        }
    }

    // 初始化数据
    @Override
    protected void initData() {
        super.initData();

        // Must come before the post at the end of this method, which needs workHandler.
        startLightThread();

        DeviceModel model = DeviceManager.getInstance().getHelmetDevice();

        if (model != null) {
            // Runs before the MC1 list is built, so for MC1 it is called again after
            // initMc1Projects. For Mh15l this is the only call and sets the saved index.
            applyHeadlightMode(model);

            // Mh15l uses only its fixed four-item list and returns before the database load is
            // posted; if adapter is still null, no list is built.
            if (model.isMh15l()) {
                if (adapter != null) {
                    initMh15lProjects();
                    adapter.setLightProjects(lightProjects);
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            if (model.isMC1()) {
                initMc1Projects();
                applyHeadlightMode(model);
            }
            adapter.setBh51Series(model.isBH51Series && (model.typeEnum != DeviceTypeEnum.BH60_NEO));
            adapter.setFlowMode(model.isEVO21() || model.isMC1());

            if (model.isEVO21()) {
                // 设备灯光模式映射为列表选中项
                switch (model.lightMode) {
                    case 0:
                        adapter.setSelectedPositionSilently(2);
                        break;
                    case 1:
                        adapter.setSelectedPositionSilently(3);
                        break;
                    case 2:
                        adapter.setSelectedPositionSilently(0);
                        break;
                    case 3:
                        adapter.setSelectedPositionSilently(1);
                        break;
                    case 4:
                        adapter.setSelectedPositionSilently(4);
                        break;
                }
            }
        }

        // 在工作线程中读取数据库并加载灯光数据
        final DeviceModel finalModel = model;
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                loadLightProjects(finalModel);
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        isTriggerExitAnim = true;
        TextView topBarTitle = customFindViewById(R.id.top_bar_title_tv);
        topBarTitle.setText(getString(R.string.device_light));
        ImageView leftBackImg = customFindViewById(R.id.top_bar_left_iv);
        leftBackImg.setImageResource(R.drawable.left_back_icon);
        leftBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = customFindViewById(R.id.act_device_light_setting_rcv);
        // 初始化RecyclerView
        initRecycler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (workHandler != null) {
            // Removing all callbacks first drops delayed command sends queued by onItemClick, so
            // none fire after destroy; quitSafely then ends the looper.
            workHandler.removeCallbacksAndMessages(null);
            workHandler = null;
        }
        if (workThread != null) {
            workThread.quitSafely();
            workThread = null;
        }
    }
}
