/*
 * Shows the eight atmosphere-light modes as a list and lets the user pick one to edit its colors,
 * working through the shared ScManager singleton. A tap calls applyLightMode, which first writes
 * the mode to the scooter if the stored atmosphereMode differs, then returns. The state observer
 * picks up the write result and the later color-read result, and calls applyLightMode again with
 * selectedMode. This second pass checks that mode's color array and either requests it behind a
 * loading dialog or opens ColorPickerActivity. selectedMode is the state shared between the tap
 * handler and the observer, and ScManager's state data is cleared when the screen is destroyed.
 */
package com.melvivan.module.device.scooter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.entities.ScooterLights;
import com.melvivan.model.ScooterData;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.widget.dialog.SLoadingDialogFragment;
import com.elnoto.R;

import java.util.ArrayList;
import java.util.List;

import app.util3.ToastUtils;

/**
 * 氛围灯模式设置界面
 */
public class LightsModeActivity extends BaseActivity {
    //模式列表适配器
    private LightModeAdapter adapter;
    //模式名称列表
    private String[] colorNames;
    //列表
    private RecyclerView recyclerView;
    //loading 框
    private SLoadingDialogFragment loadingDialog;
    //所选氛围灯模式
    private int selectedMode = -1;
    //氛围灯列表
    private List<ScooterLights> lightModes;

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_light_mode;
    }

    @Override
    protected boolean isSetupToolbar() {
        return true;
    }

    @Override
    protected void initData() {
        // lightModes and colorNames must both be filled before the adapter binds rows, because
        // onBindViewHolder reads both. The observer is tied to this activity's lifecycle, so
        // events arrive only while it is active.
        initLightModes();
        //观察电动车状态
        observeScooterState();
        //获取模式名称列表
        colorNames = getResources().getStringArray(R.array.scooter_lights_val);
        //加载列表适配器
        adapter = new LightModeAdapter();
        // recyclerView is only assigned in initView, so initView must have run before this line.
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle(getString(R.string.atmosphere_light_mode));
        setToolbarBackIcon(R.drawable.left_back_icon);
        recyclerView = customFindViewById(R.id.light_mode_rv);
    }

    /**
     * 观察电动车状态，主要是颜色，或模式状态
     */
    private void observeScooterState() {
        ScManager.getInstance().getStateLiveData().observe(this, new Observer<ScManager.ScooterStateData>() {
            @Override
            public void onChanged(@Nullable ScManager.ScooterStateData scooterStateData) {
                // Both a null payload and a null state are ignored, so the switch never sees a
                // null enum.
                if (scooterStateData == null || scooterStateData.state == null) {
                    return;
                }
                //根据状态处理模式写入及颜色读取结果
                switch (scooterStateData.state) {
                    //写入氛围灯模式值到电动车成功
                    case WRITE_ATMOSPHERE_MODE_SUCCESS:
                        ScooterData data = ScManager.getInstance().getScooter();
                        // After a successful write the local atmosphereMode equals selectedMode,
                        // so the second applyLightMode call skips the write branch and goes on to
                        // the color check. For example, if the stored mode is 2 and the user taps
                        // 5, the write sends 5; this success then sets atmosphereMode to 5 and
                        // re-enters, checking two_flow.
                        if (data != null) {
                            //写入成功后同步本地模式值
                            data.atmosphereMode = selectedMode;
                            //应用模式点击事件
                            applyLightMode(selectedMode);
                        }
                        break;
                    //写入氛围灯模式值到电动车失败
                    case WRITE_ATMOSPHERE_MODE_FAIL:
                        //隐藏loading
                        dismissLoadingDialog();
                        // On failure, neither the local atmosphereMode nor the check icons change.
                        // selectedMode keeps the value that failed.
                        ToastUtils.show(getString(R.string.req_fail), getApplicationContext());
                        break;
                    //颜色色值表读取成功
                    case READ_COLOR_SUCCESS:
                        // The requested color array should now be loaded, so re-applying the mode
                        // reaches the launch branch. If the array is still null, checkColorsReady
                        // shows loading and asks again.
                        dismissLoadingDialog();
                        //重新应用所选模式
                        applyLightMode(selectedMode);
                        break;
                }
            }
        });
    }

    /**
     * 应用模式点击事件
     */
    private void applyLightMode(int index) {
        //所选模式索引
        selectedMode = index;
        //获取车辆数据
        ScooterData data = ScManager.getInstance().getScooter();
        // selectedMode has already been updated at this point, even when no scooter data exists
        // and nothing else happens.
        if (data == null) {
            return;
        }
        //模式与当前不同则先写入模式
        if (selectedMode != data.atmosphereMode) {
            // The flow stops here and resumes in the observer on WRITE_ATMOSPHERE_MODE_SUCCESS or
            // WRITE_ATMOSPHERE_MODE_FAIL.
            ScManager.getInstance().setAtmosphereMode(selectedMode);
            return;
        }
        // An index outside 0..7 matches no case and leaves this false, so nothing is shown or
        // requested.
        boolean colorsReady = false;
        //依次判断8种模式颜色列表是否存在
        switch (selectedMode) {
            case 0:
                colorsReady = checkColorsReady(selectedMode, data.monochrome_breath);
                break;
            case 1:
                colorsReady = checkColorsReady(selectedMode, data.monochrome_ripe);
                break;
            case 2:
                colorsReady = checkColorsReady(selectedMode, data.monochrome_meteor);
                break;
            case 3:
                colorsReady = checkColorsReady(selectedMode, data.monochrome_flow);
                break;
            case 4:
                colorsReady = checkColorsReady(selectedMode, data.two_breath);
                break;
            case 5:
                colorsReady = checkColorsReady(selectedMode, data.two_flow);
                break;
            case 6:
                colorsReady = checkColorsReady(selectedMode, data.colorful_breath);
                break;
            case 7:
                colorsReady = checkColorsReady(selectedMode, data.colorful_flow);
                break;
        }
        // Reached with colorsReady true only when the mode matches and its color array is loaded.
        // notifyDataSetChanged moves the check icon to the new atmosphereMode.
        if (colorsReady) {
            //如果颜色列表没问题，隐藏loading,加载颜色色值界面
            dismissLoadingDialog();
            //加载颜色选择界面
            ColorPickerActivity.launch(this, selectedMode);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 检测颜色列表
     */
    private boolean checkColorsReady(final int selected, String[] colors) {
        // A null array means the colors for this mode have not been read yet. A non-null array
        // counts as ready, even if it is empty. The read result comes back through the observer as
        // READ_COLOR_SUCCESS.
        if (colors == null) {
            //loading
            showLoadingDialog();
            //读取当前选择模式的颜色列表
            requestModeColors(selected);
            return false;
        }
        return true;
    }

    /**
     * 模式色值列表还没读取到,显示loading框
     */
    private void showLoadingDialog() {
        // Each call creates a new dialog and overwrites loadingDialog. dismissLoadingDialog acts
        // only on the instance stored here.
        loadingDialog = SLoadingDialogFragment.newInstance();
        loadingDialog.show(getSupportFragmentManager(), "SLoadingDialogFragment");
    }

    /**
     * 隐藏loading
     */
    private void dismissLoadingDialog() {
        // Clearing the field makes a second dismiss call do nothing. This matters because both the
        // launch path and the observer may dismiss.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 发送读取模式颜色列表命令
     */
    private void requestModeColors(int index) {
        ScManager.getInstance().setColorMode(index);
    }

    @Override
    protected void onDestroy() {
        // ScManager is a singleton whose state LiveData outlives this screen, so its state info is
        // cleared on exit.
        super.onDestroy();
        //清除状态信息
        ScManager.getInstance().clearStateData();
    }

    /**
     * Sets the display order of the rows. The row name, check mark and click each use
     * mLightMode.getIndex() rather than the row position.
     */
    private void initLightModes() {
        lightModes = new ArrayList<>(8);
        ScooterLights scooterLights1 = new ScooterLights();
        scooterLights1.mLightMode = ScooterLights.LightsMode.MONOCHROME_BREATHING;
        lightModes.add(scooterLights1);

        ScooterLights scooterLights2 = new ScooterLights();
        scooterLights2.mLightMode = ScooterLights.LightsMode.MONOCHROME_RIPE;
        lightModes.add(scooterLights2);

        ScooterLights scooterLights3 = new ScooterLights();
        scooterLights3.mLightMode = ScooterLights.LightsMode.MONOCHROME_METEOR;
        lightModes.add(scooterLights3);

        ScooterLights scooterLights4 = new ScooterLights();
        scooterLights4.mLightMode = ScooterLights.LightsMode.MONOCHROME_BIDIRECTIONAL_FLOW;
        lightModes.add(scooterLights4);

        ScooterLights scooterLights5 = new ScooterLights();
        scooterLights5.mLightMode = ScooterLights.LightsMode.TWO_COLOR_GRADUAL_BREATHING;
        lightModes.add(scooterLights5);

        ScooterLights scooterLights6 = new ScooterLights();
        scooterLights6.mLightMode = ScooterLights.LightsMode.TWO_COLOR_GRADUAL_FLOWING;
        lightModes.add(scooterLights6);

        ScooterLights scooterLights7 = new ScooterLights();
        scooterLights7.mLightMode = ScooterLights.LightsMode.COLOURFUL_BREATHING;
        lightModes.add(scooterLights7);

        ScooterLights scooterLights8 = new ScooterLights();
        scooterLights8.mLightMode = ScooterLights.LightsMode.COLOURFUL_FLOWING;
        lightModes.add(scooterLights8);
    }

    /**
     * 氛围灯列表适配器
     */
    private final class LightModeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_scooter_lights_mode, viewGroup, false);
            return new LightModeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            //氛围灯信息
            final ScooterLights lights = lightModes.get(i);
            // The cast holds because onCreateViewHolder only ever creates LightModeViewHolder.
            LightModeViewHolder holder = (LightModeViewHolder) viewHolder;
            //模式索引
            final int index = lights.mLightMode.getIndex();
            //氛围灯模式名
            holder.nameTv.setText(colorNames[index]);
            //最后一行不显示分割线
            if (i == lightModes.size() - 1) {
                // Both branches are needed because row views are recycled, and a reused last-row
                // view would otherwise keep GONE.
                holder.bottomLine.setVisibility(View.GONE);
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }

            // With no scooter data the icon is left untouched, so a recycled row keeps whatever
            // icon it showed before.
            ScooterData scooter = ScManager.getInstance().getScooter();
            //选中状态设置
            if (scooter != null) {
                if (lights.mLightMode.getIndex() == scooter.atmosphereMode) {
                    holder.selectedIcon.setImageResource(R.drawable.sc_check_finish_icon);
                } else {
                    holder.selectedIcon.setImageResource(R.drawable.arrow_right);
                }
            }
            //条目点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                // index is captured when the row is bound, so the click sends that row's mode
                // index.
                @Override
                public void onClick(View v) {
                    //点击事件
                    applyLightMode(index);
                }
            });
        }

        @Override
        public int getItemCount() {
            return lightModes.size();
        }
    }

    /**
     * Holds the three views of one row, looked up once when the row view is inflated.
     */
    private static final class LightModeViewHolder extends RecyclerView.ViewHolder {
        //模式名
        TextView nameTv;
        //分割线
        View bottomLine;
        //选中
        ImageView selectedIcon;

        LightModeViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.item_scooter_lights_name_tv);
            bottomLine = itemView.findViewById(R.id.item_bottom_line);
            selectedIcon = itemView.findViewById(R.id.item_scooter_selected_iv);
        }
    }
}
