/*
 * Lists light projects and, when one is tapped, marks it selected, records its name on the current
 * device and sends its lighting commands over BLE. Commands come from the project's content, a
 * JSON array of strings, but the modes "101", "102" and "104" swap in fixed lists in some paths.
 * BleManager decides how they are sent. When it reports no connection they go one by one through
 * BleSender, with the second one delayed. In modes 1 and 2 they go through sendCommands. A
 * background HandlerThread, started in initData and stopped in onDestroy, runs the sync task and
 * the delayed send.
 */
package com.elnoto.module.device;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.common.utils.Logger;

import com.elnetro.ble.BleManager;
import com.elnetro.ble.transport.BleSender;
import com.elnetro.ble.util.BleUtils;
import com.elnoto.R;
import com.elnoto.core.manager.DeviceManager;
import com.elnoto.ui.adapter.LightAdapter;
import com.elnoto.model.DeviceModel;
import com.elnoto.model.LightProject;
import com.elnoto.module.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DeviceLightSettingActivity extends BaseActivity implements LightAdapter.ItemClickListener {

    private RecyclerView recyclerView;
    LightAdapter adapter;

    Logger logger = new Logger("DeviceLightSettingActivity");

    List<LightProject> lightProjects = new ArrayList<>();

    /**
     * Turns the JSON array text into one string per element, e.g. ["A","B"] gives {"A","B"}. If
     * the text is not a valid JSON array it returns null, and the not-connected send loop then
     * sends nothing.
     */
    private String[] parseCommands(String content) {
        String[] commands = null;
        try {
            JSONArray jsonArray = new JSONArray(content);
            int len = jsonArray.length();
            commands = new String[len];
            for (int i = 0;i < len; i ++) {
                commands[i] = jsonArray.optString(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return commands;
    }

    /**
     * Handler bound to the background looper. onDestroy sets it to null, which is why the delayed
     * send checks it first.
     */
    private Handler mHandler;
    private HandlerThread handlerThread;
    private void initThread() {
        handlerThread = new HandlerThread("LightThread");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new LightAdapter(this.getApplicationContext(),lightProjects);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Runs after initPage has built adapter, since setBH51Series is called on it. The background
     * thread must be started before ModelSyncTask is posted to mHandler.
     */
    @Override
    protected void initData() {
        super.initData();
        initThread();
        DeviceModel device = DeviceManager.getInstance().getCurrentDevice();
        if(device != null){
            adapter.setBH51Series(device.isBH51Series);
        }
        mHandler.post(new ModelSyncTask(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Passing null drops every pending callback, including a delayed second command not
            // yet sent, before the thread is stopped.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (handlerThread != null) {
            // quitSafely lets messages already due finish, then ends the looper.
            handlerThread.quitSafely();
            handlerThread = null;
        }
    }

    @Override
    protected void initPage() {
        super.initPage();
        isActive = true;
        ((TextView)findViewOf(R.id.title_tv)).setText(getString(R.string.helmet_light_set));
        ImageView goBackIv = findViewOf(R.id.back_iv);
        goBackIv.setImageResource(R.drawable.selector_back);
        goBackIv.setOnClickListener(new BackClickListener(this));

        recyclerView = findViewOf(R.id.recycler_view);
        initRecyclerView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_light_setting;
    }

    @Override
    public void onItemClick(View view, int position, String name) {
        adapter.setSelected(position);
        adapter.notifyDataSetChanged();
        DeviceModel device = DeviceManager.getInstance().getCurrentDevice();
        // The device's light name only changes when the adapter passes a non-empty name. position
        // must be a valid index into lightProjects, as get throws otherwise.
        if(device != null && !TextUtils.isEmpty(name)){
            //更新灯光模式名字
            device.helmetLightName = name;
        }
        // mode is the project's name, compared below against the fixed-mode names.
        String mode = lightProjects.get(position).getName();
        if(!BleManager.getInstance().isConnected()) {
            String[] commands = parseCommands(lightProjects.get(position).getContent());
            String command;
            // In this path only "104" gets a fixed pair of commands; every other mode sends what
            // parseCommands returned.
            if("104".equals(mode)){
                commands = new String[]{
                        "55AA120D010403E803E803E80808FFFF000002",
                        "55AA130B0103023F01F401F4FFFF000002"
                };
            }
            // the second command is sent with a delay
            for (int i = 0; commands != null && i < commands.length; i++) {
                command = BleUtils.encodeCommand(commands[i]);
                logger.debug("灯光配置指令="+command);
                // Only index 1 is delayed, by 300 ms on the background thread, and the rest go at
                // once. So for three commands A, B, C the order of sending is A, C, then B. If
                // onDestroy has already cleared mHandler, the second command is skipped.
                if(1 == i){
                    if(mHandler !=null){
                        mHandler.postDelayed(new DelayedSendTask(this,command),300);
                    }
                }else {
                    BleSender.getInstance().send(command,true);
                }
            }
        }else{
            // Any mode other than 1 or 2 sends nothing.
            if(BleManager.getInstance().getMode() == 1){
                String[] commands = parseCommands(lightProjects.get(position).getContent());
                BleManager.getInstance().sendCommands(commands);
            }else if(BleManager.getInstance().getMode() == 2){
                String[] commands = parseCommands(lightProjects.get(position).getContent());
                // fixed commands for some modes in this mode
                switch (mode){
                    case "101":
                        commands = new String[]{
                                "55AA120D01050264026402E8007FFFFF000002"
                        };
                        break;
                    case "102":
                        commands = new String[]{
                                "55AA120D01050001000104E8007FFFFF000002"
                        };
                        break;
                    case "104":
                        commands = new String[]{
                                "55AA120D010403E803E803E80808FFFF000002",
                                "55AA130B0103023F01F401F4FFFF000002",
                                "55AA820601090AFF00001F02"
                        };
                        break;
                }
                BleManager.getInstance().sendCommands(commands);
            }
        }
    }

}
