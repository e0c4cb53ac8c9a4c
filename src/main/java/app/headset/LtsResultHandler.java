/*
 * Turns results from BleManager's rocker callback into updates of the LTS device's LTSModel, which
 * DeviceManager keeps. The constructor registers the instance with BleManager, so building it is
 * enough to start receiving. The model-writing handlers look up getLtsDevice afresh, do nothing
 * when the device or its LTSModel is null, write the decoded value and then call notifyLtsConnect.
 * Hex payloads are either parsed base 16 or matched against an enum's getHexValue, and a payload
 * with no matching constant changes nothing and notifies no one. Connection callbacks only flip
 * isConn, and several others only log or do nothing.
 */
package app.headset;

import com.melvivan.model.DeviceModel;
import com.melvivan.model.LTSModel;

import app.rocker.BluetoothConnectView;

import app.util3.LogUtils;

import ble2.BleManager;

public class LtsResultHandler implements BluetoothConnectView {

    public LtsResultHandler() {
        BleManager.getInstance().setRockerCallback(this);
    }

    /**
     * This method is empty, as are onJetNotConnected, onSwitchChanged, onBatteryChanged, onPaired
     * and onPowerChanged. The single battery level is dropped, while updateBattery stores values
     * for each side.
     */
    @Override
    public void onReady() {

    }

    @Override
    public void onAutoAnswerResult(String hexVal) {
        LogUtils.log("autoAnswerResult hexVal=" + hexVal);
        DeviceModel deviceModel = DeviceManager.getInstance().getLtsDevice();
        // A missing LTS device or model drops the result silently, apart from the log line above.
        if (deviceModel != null) {
            LTSModel model = deviceModel.mLTSModel;
            if (model != null) {
                // "1E" stores 30 and "01" stores 1. A non-hex or null payload throws
                // NumberFormatException, leaving both the model and tempAnswerHexVal unchanged.
                model.autoAnswer = Integer.parseInt(hexVal, 16);
                // Cleared only after the parse above has succeeded.
                model.tempAnswerHexVal = null;
                DeviceManager.getInstance().notifyLtsConnect();
            }
        }
    }

    @Override
    public void onJetNotConnected() {

    }

    @Override
    public void onFactoryResetResult(boolean success) {
        // Only logs; the model is not touched whether the reset succeeded or not.
        LogUtils.log("resetDevice success=" + success);
    }

    @Override
    public void onSwitchChanged(boolean enabled) {

    }


    @Override
    public void onSetSoundEffectResult(boolean success) {
        LogUtils.log("setSoundEffectResult success=" + success);
        // Notifies even when success is false, and without writing anything to the model.
        DeviceManager.getInstance().notifyLtsConnect();
    }

    @Override
    public void onBatteryChanged(int level) {

    }

    @Override
    public void onError() {
        // Only logs; this error callback does not change isConn.
        LogUtils.log("rockDeviceNotConnect==");
    }

    @Override
    public void onJetBatteryResult(int battery) {
        // Logged only; the battery value is not stored in the model.
        LogUtils.log("rockBattery==" + battery);
    }

    @Override
    public void updateBattery(int left, int right) {
        LogUtils.log("onBatteryChange==" + left + "; rBatteryVal=" + right);
        DeviceModel deviceModel = DeviceManager.getInstance().getLtsDevice();
        if (deviceModel != null) {
            LTSModel model = deviceModel.mLTSModel;
            if (model != null) {
                // The left and right levels are stored as received, with no range check.
                model.lBatteryVal = left;
                model.rBatteryVal = right;
                DeviceManager.getInstance().notifyLtsConnect();
            }
        }
    }

    @Override
    public void onPaired() {

    }

    @Override
    public void onPowerChanged(boolean rightModeOn) {

    }

    @Override
    public void onSetLanguageResult(String hexVal) {
        LogUtils.log("setLanguageResult hexVal=" + hexVal);
        DeviceModel deviceModel = DeviceManager.getInstance().getLtsDevice();
        if (deviceModel != null) {
            LTSModel model = deviceModel.mLTSModel;
            if (model != null) {
                // Searches the constants in order using case-sensitive String.equals, and the
                // first whose hex equals the payload wins. A null or unmatched payload leaves
                // mLanguageType unchanged and notifies no one.
                LTSModel.LanguageType[] languageTypes = LTSModel.LanguageType.values();
                for (LTSModel.LanguageType languageType : languageTypes) {
                    if (languageType.getHexValue().equals(hexVal)) {
                        // Returning after the first match means at most one notification per
                        // result.
                        model.mLanguageType = languageType;
                        DeviceManager.getInstance().notifyLtsConnect();
                        return;
                    }
                }

            }
        }
    }


    @Override
    public void onReadPromptToneResult(String hexVal) {
        LogUtils.log("beepResult hexVal=" + hexVal);
        DeviceModel deviceModel = DeviceManager.getInstance().getLtsDevice();
        if (deviceModel != null) {
            LTSModel model = deviceModel.mLTSModel;
            if (model != null) {
                // Uses the same base-16 parse as autoAnswer: "01" stores 1, and bad input throws
                // before the field changes.
                model.beep = Integer.parseInt(hexVal, 16);
                DeviceManager.getInstance().notifyLtsConnect();
            }
        }
    }

    @Override
    public void onReadLanguageResult(String hexVal) {
        LogUtils.log("readLanguageResult hexVal=" + hexVal);
        DeviceModel deviceModel = DeviceManager.getInstance().getLtsDevice();
        if (deviceModel != null) {
            LTSModel model = deviceModel.mLTSModel;
            if (model != null) {
                // Same lookup as onSetLanguageResult, writing the same field, so both callbacks leave
                // mLanguageType in the same state for the same payload.
                LTSModel.LanguageType[] languageTypes = LTSModel.LanguageType.values();
                for (LTSModel.LanguageType languageType : languageTypes) {
                    if (languageType.getHexValue().equals(hexVal)) {
                        model.mLanguageType = languageType;
                        DeviceManager.getInstance().notifyLtsConnect();
                        return;
                    }
                }

            }
        }
    }

    @Override
    public void onReadSoundEffectResult(String hexVal) {
        LogUtils.log("soundEffectResult hexVal=" + hexVal);

        DeviceModel deviceModel = DeviceManager.getInstance().getLtsDevice();
        if (deviceModel != null) {
            LTSModel model = deviceModel.mLTSModel;
            if (model != null) {
                LTSModel.SoundEffect[] soundEffectTypes = LTSModel.SoundEffect.values();
                for (LTSModel.SoundEffect soundEffect : soundEffectTypes) {
                    // If no SoundEffect matches, the previous mSoundEffect stays and no
                    // notification is sent.
                    if (soundEffect.getHexValue().equals(hexVal)) {
                        model.mSoundEffect = soundEffect;
                        DeviceManager.getInstance().notifyLtsConnect();
                        return;
                    }
                }
            }
        }


    }

    @Override
    public void onReadSceneResult(String hexVal) {
        LogUtils.log("scenesInfo hexVal=" + hexVal);
        DeviceModel deviceModel = DeviceManager.getInstance().getLtsDevice();
        if (deviceModel != null) {
            LTSModel model = deviceModel.mLTSModel;
            if (model != null) {
                // Same SceneType lookup as onSetSceneResult. Either callback sets mSceneType.
                LTSModel.SceneType[] sceneTypes = LTSModel.SceneType.values();
                for (LTSModel.SceneType sceneType : sceneTypes) {
                    if (sceneType.getHexValue().equals(hexVal)) {
                        model.mSceneType = sceneType;
                        DeviceManager.getInstance().notifyLtsConnect();
                        return;
                    }
                }
            }
        }

    }

    @Override
    public void onDataReceived(String title, int code) {
        // Marks the device disconnected whatever title and code carry, and notifies no one.
        DeviceModel deviceModel = DeviceManager.getInstance().getLtsDevice();
        if (deviceModel != null) {
            deviceModel.isConn = false;
        }
    }

    @Override
    public void onRecoveryAlertState(int leftState, int rightState) {
        LogUtils.log("recoveryAlertResult lState=" + leftState + ": rState=" + rightState);
        DeviceModel deviceModel = DeviceManager.getInstance().getLtsDevice();
        if (deviceModel != null) {
            LTSModel model = deviceModel.mLTSModel;
            if (model != null) {
                // Both side states are stored as raw ints, with no range check.
                model.recoveryLState = leftState;
                model.recoveryRState = rightState;
                DeviceManager.getInstance().notifyLtsConnect();
            }
        }
    }

    @Override
    public void onTimeout() {
        // A timeout counts as a disconnect: isConn goes false without a call to notifyLtsConnect.
        DeviceModel deviceModel = DeviceManager.getInstance().getLtsDevice();
        if (deviceModel != null) {
            deviceModel.isConn = false;
        }
    }

    @Override
    public void onVersionResult(String versionHex, String leftSv, String leftHv, String rightSv,
                                String rightHv) {
        // When the LTS device or its model is missing, the versions are discarded without any log
        // line.
        DeviceModel deviceModel = DeviceManager.getInstance().getLtsDevice();
        if (deviceModel != null) {
            LTSModel model = deviceModel.mLTSModel;
            if (model != null) {
                // Stores the four side-specific version strings as given, with no parsing.
                model.lSv = leftSv;
                model.lHv = leftHv;
                model.rSv = rightSv;
                model.rHv = rightHv;
                DeviceManager.getInstance().notifyLtsConnect();
            }
        }
    }

    @Override
    public void onConnected() {
        DeviceModel deviceModel = DeviceManager.getInstance().getLtsDevice();
        if (deviceModel != null) {
            deviceModel.isConn = true;
        }
    }

    @Override
    public void onDisconnected() {
        DeviceModel deviceModel = DeviceManager.getInstance().getLtsDevice();
        if (deviceModel != null) {
            // Has the same effect as onTimeout and onDataReceived: isConn goes false and no
            // notification follows.
            deviceModel.isConn = false;
        }
    }

    @Override
    public void onSetAutoCloseResult(String hexVal) {
        LogUtils.log("setAutoCloseResult hexVal=" + hexVal);
        DeviceModel deviceModel = DeviceManager.getInstance().getLtsDevice();
        if (deviceModel != null) {
            LTSModel model = deviceModel.mLTSModel;
            if (model != null) {
                // Same hex parse as onReadAutoCloseResult, which also writes autoClose. "0A" stores 10, and a
                // non-hex payload throws before anything is written.
                model.autoClose = Integer.parseInt(hexVal, 16);
                DeviceManager.getInstance().notifyLtsConnect();
            }
        }
    }

    @Override
    public void onSnCodeResult(String hexVal, String strVal) {
        LogUtils.log("snCode hexVal=" + hexVal + ": strVal=" + strVal);
        DeviceModel deviceModel = DeviceManager.getInstance().getLtsDevice();
        if (deviceModel != null) {
            LTSModel model = deviceModel.mLTSModel;
            if (model != null) {
                // The decoded strVal is stored, while hexVal only goes to the log.
                model.snCode = strVal;
                DeviceManager.getInstance().notifyLtsConnect();
            }
        }
    }

    @Override
    public void onSetSceneResult(String hexVal) {
        LogUtils.log("setScenesResult hexVal=" + hexVal);
        DeviceModel deviceModel = DeviceManager.getInstance().getLtsDevice();
        if (deviceModel != null) {
            LTSModel model = deviceModel.mLTSModel;
            if (model != null) {
                LTSModel.SceneType[] sceneTypes = LTSModel.SceneType.values();
                for (LTSModel.SceneType sceneType : sceneTypes) {
                    // An unmatched payload leaves the earlier scene in place and notifies no one.
                    if (sceneType.getHexValue().equals(hexVal)) {
                        model.mSceneType = sceneType;
                        DeviceManager.getInstance().notifyLtsConnect();
                        return;
                    }

                }
            }
        }
    }

    @Override
    public void onReadAutoCloseResult(String hexVal) {
        LogUtils.log("autoCloseResult hexVal=" + hexVal);
        DeviceModel deviceModel = DeviceManager.getInstance().getLtsDevice();
        if (deviceModel != null) {
            LTSModel model = deviceModel.mLTSModel;
            if (model != null) {
                model.autoClose = Integer.parseInt(hexVal, 16);
                DeviceManager.getInstance().notifyLtsConnect();
            }
        }
    }

    @Override
    public void onSetPromptToneResult(boolean success) {
        // Only logs; beep keeps whatever onReadPromptToneResult last stored.
        LogUtils.log("setBeepResult success=" + success);
    }
}
