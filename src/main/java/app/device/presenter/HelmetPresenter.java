package app.device.presenter;

import android.content.Context;

import com.elnetro.ble.DeviceTypeEnum;
import com.melvivan.model.DeviceModel;

import ble2.BleManager;

/**
 * The helmet screen's presenter (device type 1): which settings the connected model offers, the
 * settings' state as the helmet last reported it (kept in the DeviceModel), and the commands that
 * change them. The model lists follow the commands DevicePresenter sends per model: anti-lost
 * (command 35), natural light / light always on (command 15), light adaptation (the BH51 series
 * and BH60 NEO), auto-shutdown (command 2B) and the voice assistant (command 2A).
 */
public class HelmetPresenter extends DevicePresenter<NorvaRiaView> {

    public HelmetPresenter(Context context) {
        super(context);
    }

    @Override
    protected int getDeviceType() {
        return 1;
    }

    private DeviceTypeEnum type() {
        DeviceModel model = getDeviceModel();
        return model == null ? null : model.typeEnum;
    }

    private boolean typeIn(DeviceTypeEnum... types) {
        DeviceTypeEnum t = type();
        if (t == null) {
            return false;
        }
        for (DeviceTypeEnum e : types) {
            if (e == t) {
                return true;
            }
        }
        return false;
    }

    // ---- what the model offers ----

    /** The models that take the anti-lost command (35). */
    public boolean isAntiLostSupported() {
        return typeIn(DeviceTypeEnum.S1H, DeviceTypeEnum.SH50SE, DeviceTypeEnum.BH51M_NSO, DeviceTypeEnum.BH60_NEO,
                DeviceTypeEnum.L23, DeviceTypeEnum.EVO21_V2, DeviceTypeEnum.BH51M_NEO, DeviceTypeEnum.BH51T_NEO);
    }

    /** The models whose light can stay on (natural light, command 15). */
    public boolean isLightAlwaysOnSupported() {
        return typeIn(DeviceTypeEnum.SH50SE, DeviceTypeEnum.S1H, DeviceTypeEnum.L23, DeviceTypeEnum.MH15L,
                DeviceTypeEnum.EVO21_V2);
    }

    /** The models with ambient-light adaptation: the BH51 series and BH60 NEO. */
    public boolean isLightModeSupported() {
        DeviceModel model = getDeviceModel();
        return model != null && (model.isBH51Series || model.isBH60NEO());
    }

    /** The helmets with a headset (speakers and microphone), which have the voice assistant. */
    public boolean isVoiceSupported() {
        return typeIn(DeviceTypeEnum.BH51M, DeviceTypeEnum.BH51M_NEO, DeviceTypeEnum.BH51T_NEO, DeviceTypeEnum.BH51M_NSO,
                DeviceTypeEnum.BH60_NEO, DeviceTypeEnum.BH60A, DeviceTypeEnum.BH60_X, DeviceTypeEnum.EVO21_V2);
    }

    /** The helmets that report their battery over the BLE link. */
    public boolean isBatterySupported() {
        return BleManager.getInstance().isDualModeType(type());
    }

    /** The helmets whose battery is shown as a level on the page (the ones that report it in percent). */
    public boolean isBatteryDisplaySupported() {
        return typeIn(DeviceTypeEnum.BH51M_NEO, DeviceTypeEnum.BH51T_NEO, DeviceTypeEnum.BH51M_NSO, DeviceTypeEnum.BH60_NEO,
                DeviceTypeEnum.S1H, DeviceTypeEnum.SH50SE, DeviceTypeEnum.L23, DeviceTypeEnum.EVO21_V2, DeviceTypeEnum.MH15L);
    }

    public boolean isLtsSupported() {
        DeviceModel model = getDeviceModel();
        return model != null && model.isLTS21();
    }

    /** LTS headsets pick the auto-shutdown time from a list instead of a plain switch. */
    public boolean usesLtsFuncDialog() {
        return isLtsSupported();
    }

    // ---- the settings' state, as last reported ----

    public boolean isAntiLostOn() {
        DeviceModel model = getDeviceModel();
        return model != null && model.mAntiLostState;
    }

    public void setAntiLostOn(boolean on) {
        DeviceModel model = getDeviceModel();
        if (model != null) {
            model.mAntiLostState = on;
        }
    }

    public boolean isAutoShutdownOn() {
        DeviceModel model = getDeviceModel();
        return model != null && model.mAutoShutdownState;
    }

    public void setAutoShutdownOn(boolean on) {
        DeviceModel model = getDeviceModel();
        if (model != null) {
            model.mAutoShutdownState = on;
        }
    }

    public boolean isVoiceAssistantOn() {
        DeviceModel model = getDeviceModel();
        return model != null && model.mIsVoiceAssistantOpen;
    }

    /** The helmet confirmed the voice assistant switch. */
    public void updateVoiceAssistant(boolean on) {
        DeviceModel model = getDeviceModel();
        if (model != null) {
            model.mIsVoiceAssistantOpen = on;
        }
    }

    // ---- commands ----

    public void syncAntiLost(boolean on) {
        setAntiLostEnabled(on);
    }

    /** Switches auto-shutdown (command 2B); the helmet answers with its state. */
    public void syncAutoShutdown(boolean on) {
        BleManager.getInstance().setLightAuto(on);
    }

    public void setLightAlwaysOn(boolean on) {
        setNaturalLight(on);
    }

    /** Asks the helmet to switch the voice assistant (command 2A); the answer comes as onFlagM. */
    public void setVoiceAssistantOn(boolean on) {
        BleManager.getInstance().setLocked(on);
    }

    /** Asks the helmet for the voice assistant's state; the answer comes as onFlagJ. */
    public void requestVoiceAssistantInit() {
        BleManager.getInstance().setVoiceEnabled();
    }

    public void sendCommand(String command) {
        BleManager.getInstance().sendCommand(command);
    }
}
