/*
 * Lets the user switch the scooter's atmosphere lights on or off, open the lights-mode screen, and
 * recolor the current mode from six preset swatches. Each action sends a command through the
 * ScManager singleton and shows a loading dialog. Replies come back as ScooterStateData events on
 * the manager's LiveData and are handled by scooterStateObserver. It dismisses the dialog and
 * updates the switch, mode name and color preview from the manager's cached ScooterData. The
 * observer is registered with observeForever and removed in onDestroy. pendingSwitch and
 * selectedColorIndex record which request is outstanding, so the shared RESP_* and WRITE_COLOR_*
 * events can be matched to it.
 */
package com.melvivan.module.device.scooter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import app.util3.AndroidUtils;
import app.util3.ToastUtils;

import com.melvivan.model.ScooterData;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.widget.ScooterLightsView;
import com.melvivan.widget.dialog.SLoadingDialogFragment;
import com.elnoto.R;

public class LampEffectActivity extends BaseActivity {
    private ImageView lightsSwitchIv;
    private TextView currentModeValTv;
    private ConstraintLayout lightsSettingCl;
    private ScooterLightsView lightsView;

    //color picker
    private ImageView colorPicker1Iv;
    private ImageView colorPicker2Iv;
    private ImageView colorPicker3Iv;
    private ImageView colorPicker4Iv;
    private ImageView colorPicker5Iv;
    private ImageView colorPicker6Iv;
    /**
     * Six hex strings with a leading '#', indexed in the same order as the six swatches; the '#'
     * is stripped before a color is sent or cached.
     */
    private String colors[];
    /**
     * Indexed by atmosphereMode; showModeName ignores any index outside this array.
     */
    private String modeNames[];

    /**
     * Holds only the most recently shown dialog; dismissLoadingDialog dismisses that one and
     * clears the field.
     */
    private SLoadingDialogFragment loadingDialog;

    /**
     * RESP_SUCCESS and RESP_FAIL both set it back to -1.
     */
    private int pendingSwitch = -1; // 1 while a lights on/off request is pending
    /**
     * Index into colors of the swatch just sent, or -1 when none is pending. While it is set,
     * updateColorPreview shows that swatch instead of the cached first color, and both WRITE_COLOR
     * events clear it.
     */
    private int selectedColorIndex = -1;

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_lamp_effect;
    }

    /**
     * Registers the state observer, then shows the switch state from whatever ScooterData the
     * manager already holds.
     */
    @Override
    protected void initData() {
        observeScooterState();
        syncLightsState();
    }

    @Override
    protected void initView() {
        super.initView();
        colors = new String[]{
                "#FF0000",
                "#FF9800",
                "#FFEB3B",
                "#00FF07",
                "#00FFEB",
                "#8A61E0"
        };
        modeNames = getResources().getStringArray(R.array.scooter_lights_val);
        setToolbarTitle(getString(R.string.lights_setting));
        setToolbarBackIcon(R.drawable.left_back_icon);

        //init view
        RelativeLayout lampModeRl = customFindViewById(R.id.lamp_mode_rl);
        lampModeRl.setOnClickListener(this);
        RelativeLayout lampRl = customFindViewById(R.id.lamp_rl);
        lampRl.setOnClickListener(this);
        lightsSwitchIv = customFindViewById(R.id.lights_switch_iv);
        currentModeValTv = customFindViewById(R.id.current_mode_val_tv);
        lightsSettingCl = customFindViewById(R.id.sc_lights_setting_cl);
        colorPicker1Iv = customFindViewById(R.id.sc_color_picker_iv);
        colorPicker2Iv = customFindViewById(R.id.sc_color_picker_2_iv);
        colorPicker3Iv = customFindViewById(R.id.sc_color_picker_3_iv);
        colorPicker4Iv = customFindViewById(R.id.sc_color_picker_4_iv);
        colorPicker5Iv = customFindViewById(R.id.sc_color_picker_5_iv);
        colorPicker6Iv = customFindViewById(R.id.sc_color_picker_6_iv);
        lightsView = customFindViewById(R.id.sc_lights_iv);

        initColorPickers();

        colorPicker1Iv.setOnClickListener(this);
        colorPicker2Iv.setOnClickListener(this);
        colorPicker3Iv.setOnClickListener(this);
        colorPicker4Iv.setOnClickListener(this);
        colorPicker5Iv.setOnClickListener(this);
        colorPicker6Iv.setOnClickListener(this);
    }

    private void syncLightsState() {
        ScooterData scooterData = ScManager.getInstance().getScooter();
        if (scooterData != null) {
            // Only 1 counts as on; any other value, including -1, shows the switch off and hides
            // the settings panel.
            setLightsOn(scooterData.atmosphereState == 1);
        }
    }

    /**
     * Depends on colors having been filled in initView just above; each swatch index matches the
     * colors index used by sendColorChange.
     */
    private void initColorPickers() {
        setColorDot(Color.parseColor(colors[0]), colorPicker1Iv);
        setColorDot(Color.parseColor(colors[1]), colorPicker2Iv);
        setColorDot(Color.parseColor(colors[2]), colorPicker3Iv);
        setColorDot(Color.parseColor(colors[3]), colorPicker4Iv);
        setColorDot(Color.parseColor(colors[4]), colorPicker5Iv);
        setColorDot(Color.parseColor(colors[5]), colorPicker6Iv);
    }

    @Override
    protected boolean isSetupToolbar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (AndroidUtils.isFastDoubleClick()) return;

        // Every click, including opening the mode screen, is blocked while the manager reports no
        // connection.
        if (!ScManager.getInstance().isConnected()) {
            ToastUtils.show(getString(R.string.device_not_connected), getApplicationContext());
            return;
        }

        int id = v.getId();
        switch (id) {
            case R.id.lamp_mode_rl:
                Intent lightsMode = new Intent(this, LightsModeActivity.class);
                startActivity(lightsMode);
                break;
            case R.id.lamp_rl:
                ScooterData scooterData = ScManager.getInstance().getScooter();
                // An atmosphereState of -1 means the state is unknown, so the tap is ignored. The
                // local state is not flipped here; RESP_SUCCESS does that once the device answers.
                if (scooterData != null && scooterData.atmosphereState != -1) {
                    pendingSwitch = 1;
                    if (scooterData.atmosphereState == 1)
                        ScManager.getInstance().sendAlarmCommand();
                    else if (scooterData.atmosphereState == 0)
                        ScManager.getInstance().sendBrakeCommand();
                    showLoadingDialog();
                }
                break;
            case R.id.sc_color_picker_iv:
                sendColorChange(0);
                break;
            case R.id.sc_color_picker_2_iv:
                sendColorChange(1);
                break;
            case R.id.sc_color_picker_3_iv:
                sendColorChange(2);
                break;
            case R.id.sc_color_picker_4_iv:
                sendColorChange(3);
                break;
            case R.id.sc_color_picker_5_iv:
                sendColorChange(4);
                break;
            case R.id.sc_color_picker_6_iv:
                sendColorChange(5);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // observeForever is not tied to the lifecycle, so without this removal the observer keeps
        // receiving events and keeps this activity reachable after it is destroyed.
        ScManager.getInstance().getStateLiveData().removeObserver(scooterStateObserver);
        ScManager.getInstance().clearStateData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including coming back from LightsModeActivity, so
        // the mode name and preview are read again from the cached data.
        syncScooterState();
        updateColorPreview(ScManager.getInstance().getScooter());
    }

    private void syncScooterState() {
        ScooterData scooterData = ScManager.getInstance().getScooter();
        // Nothing is requested when there is no scooter or isConn is false.
        if (scooterData == null || !scooterData.isConn) return;

        int atmosphereMode = scooterData.atmosphereMode;
        // -1 means the mode has not been read yet. It is requested here, and the ATMOSPHERE_MODE
        // event later dismisses the dialog and shows the name.
        if (atmosphereMode == -1) {
            showLoadingDialog();
            ScManager.getInstance().requestAtmosphereMode();
        } else {
            showModeName(atmosphereMode);
            ensureModeLoaded(scooterData);
        }
    }

    /**
     * A null color array for the current mode leads to setColorMode with that mode. Modes outside
     * 0..7 also map to null and take this path.
     */
    private void ensureModeLoaded(ScooterData scooterData) {
        String[] modeColors = getModeColorValues(scooterData, scooterData.atmosphereMode);
        if (modeColors == null) {
            ScManager.getInstance().setColorMode(scooterData.atmosphereMode);
        }
    }

    private void updateColorPreview(ScooterData scooterData) {
        if (scooterData == null) return;

        int atmosphereMode = scooterData.atmosphereMode;
        // Only modes 0..5 get a preview from their first stored color. Every other mode, including
        // -1, sets the preview color to 0.
        if (atmosphereMode >= 0 && atmosphereMode <= 5) {
            String[] modeColors = getModeColorValues(scooterData, atmosphereMode);
            if (modeColors != null) {
                if (selectedColorIndex != -1) {
                    // The returned array is the ScooterData field itself, so this overwrites the
                    // cached first color. For example, selectedColorIndex 1 stores "FF9800".
                    modeColors[0] = colors[selectedColorIndex].replaceAll("#", "");
                }
                // Cached colors are kept without '#', so it is added back before parsing.
                lightsView.setCurrColor(Color.parseColor("#" + modeColors[0]));
            }
        } else {
            lightsView.setCurrColor(0);
        }
    }

    /**
     * Maps modes 0..7 to the matching color array on ScooterData and returns null for anything
     * else. The field is returned directly, so writes to the array change the cached data.
     */
    private String[] getModeColorValues(ScooterData scooterData, int mode) {
        switch (mode) {
            case 0:
                return scooterData.monochrome_breath;
            case 1:
                return scooterData.monochrome_ripe;
            case 2:
                return scooterData.monochrome_meteor;
            case 3:
                return scooterData.monochrome_flow;
            case 4:
                return scooterData.two_breath;
            case 5:
                return scooterData.two_flow;
            case 6:
                return scooterData.colorful_breath;
            case 7:
                return scooterData.colorful_flow;
            default:
                return null;
        }
    }

    /**
     * The oval is tinted with PorterDuff SRC, so the dot is filled with exactly the given color.
     */
    private void setColorDot(int color, ImageView colorPicker) {
        if (colorPicker == null) return;
        OvalShape ovalShape = new OvalShape();
        ShapeDrawable shapeDrawable = new ShapeDrawable(ovalShape);
        shapeDrawable.setColorFilter(color, PorterDuff.Mode.SRC);
        colorPicker.setBackground(shapeDrawable);
    }

    private void sendColorChange(int index) {
        ScManager manager = ScManager.getInstance();
        ScooterData scooterData = manager.getScooter();
        // Color changes are allowed only for modes 0..5, the same range updateColorPreview
        // handles; any other mode, or no scooter, shows a hint toast instead.
        if (scooterData == null || scooterData.atmosphereMode < 0 || scooterData.atmosphereMode > 5) {
            ToastUtils.show(getString(R.string.color_switch_hint), getApplicationContext());
            return;
        }

        selectedColorIndex = index;
        // The color is sent as bare hex; for example, index 2 sends "FFEB3B" for the current mode.
        manager.sendColorData(scooterData.atmosphereMode, 1,
                colors[index].replaceAll("#", ""));
        showLoadingDialog();
    }

    private void showLoadingDialog() {
        loadingDialog = SLoadingDialogFragment.newInstance();
        loadingDialog.show(getSupportFragmentManager(), "SLoadingDialogFragment");
    }

    private void dismissLoadingDialog() {
        if (loadingDialog == null) return;
        loadingDialog.dismiss();
        loadingDialog = null;
    }

    private void observeScooterState() {
        ScManager.getInstance().getStateLiveData().observeForever(scooterStateObserver);
    }

    private final Observer<ScManager.ScooterStateData> scooterStateObserver = new Observer<ScManager.ScooterStateData>() {
        @Override
        public void onChanged(@Nullable ScManager.ScooterStateData stateData) {
            if (stateData == null || stateData.state == null) return;

            ScooterData scooterData = ScManager.getInstance().getScooter();
            switch (stateData.state) {
                case ATMOSPHERE_MODE:
                    dismissLoadingDialog();
                    if (scooterData != null) {
                        showModeName(scooterData.atmosphereMode);
                        ensureModeLoaded(scooterData);
                    }
                    break;
                // Refreshes the preview without dismissing the dialog.
                case READ_COLOR_SUCCESS:
                    updateColorPreview(scooterData);
                    break;
                case WRITE_COLOR_SUCCESS:
                    dismissLoadingDialog();
                    // The preview is updated before selectedColorIndex is cleared, so the chosen
                    // swatch color is written into the cached mode colors.
                    updateColorPreview(scooterData);
                    selectedColorIndex = -1;
                    break;
                case WRITE_COLOR_FAIL:
                    dismissLoadingDialog();
                    // Clearing the index makes the next preview use the color already cached for
                    // the mode.
                    selectedColorIndex = -1;
                    break;
                case WRITE_ATMOSPHERE_MODE_SUCCESS:
                    if (scooterData != null) {
                        showModeName(scooterData.atmosphereMode);
                    }
                    break;
                case NOT_REAL_TIME_DATA:
                    dismissLoadingDialog();
                    if (scooterData != null) {
                        // Re-reads the switch from the cached data.
                        setLightsOn(scooterData.atmosphereState == 1);
                    }
                    break;
                case RESP_SUCCESS:
                    dismissLoadingDialog();
                    // The cached state is flipped only when a lights request is pending; for
                    // example, 1 becomes 0, which unselects the switch and hides the settings
                    // panel.
                    if (pendingSwitch == 1 && scooterData != null) {
                        if (scooterData.atmosphereState == 1)
                            scooterData.atmosphereState = 0;
                        else
                            scooterData.atmosphereState = 1;
                        setLightsOn(scooterData.atmosphereState == 1);
                    }
                    pendingSwitch = -1;
                    break;
                case RESP_FAIL:
                    dismissLoadingDialog();
                    // A failure that does not belong to a lights request only dismisses the
                    // dialog, with no toast.
                    if (pendingSwitch == 1) {
                        ToastUtils.show(getString(R.string.req_fail), getApplicationContext());
                    }
                    pendingSwitch = -1;
                    break;
            }
        }
    };

    private void setLightsSwitchVisible(boolean visible) {
        lightsSettingCl.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showModeName(int mode) {
        if (mode >= 0 && mode < modeNames.length) {
            currentModeValTv.setText(modeNames[mode]);
        }
    }

    /**
     * Keeps the switch icon and the settings panel's visibility in step.
     */
    private void setLightsOn(boolean isOn) {
        lightsSwitchIv.setSelected(isOn);
        setLightsSwitchVisible(isOn);
    }

}
