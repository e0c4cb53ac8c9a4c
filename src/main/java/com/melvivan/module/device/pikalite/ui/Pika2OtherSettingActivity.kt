/*
 * Keeps five switches in step with a connected device and with a local preference. initData sends
 * query commands for four device settings and observes the manager's LiveData, so that the replies
 * set those switches. It then fills the switches from the manager's cached data and from
 * SharedPrefs. Every programmatic change detaches the shared listener first, so only a user's tap
 * reaches onCheckedChanged. That method sends a set command and then a new query, whose reply
 * returns through the observers.
 */
package com.melvivan.module.device.pikalite.ui

import android.view.LayoutInflater
import android.widget.CompoundButton
import app.pref.SharedPrefs
import com.melvivan.databinding.ActivityPika2OtherSettingBinding
import com.melvivan.module.base.BaseViewBindingActivity
import com.melvivan.module.device.pikalite.PikaLiteEncoder
import com.melvivan.module.device.pikalite.manager.PikaBeepManager
import com.melvivan.module.device.pikalite.manager.PikaLiteManager
import com.elnoto.R

class Pika2OtherSettingActivity : BaseViewBindingActivity<ActivityPika2OtherSettingBinding>(),
    CompoundButton.OnCheckedChangeListener {

    override fun inflateBinding(inflater: LayoutInflater): ActivityPika2OtherSettingBinding {
        return ActivityPika2OtherSettingBinding.inflate(inflater)
    }

    override fun initData() {
        PikaLiteEncoder.sendQueryAutoLight()
        PikaLiteEncoder.sendQueryLossAlert()
        PikaLiteEncoder.sendQueryAutoPowerOff()
        PikaLiteEncoder.sendQueryAutoPowerOn()

        observeAutoLight()
        observeTriggerLossState()
        observeAutoStartUp()
        observeAutoOff()

        this.restoreSettings()
        restorePromptSound()
    }

    private fun observeAutoLight() {
        PikaLiteManager.getInstance().getAutoLightLive().observe(this) {
            // -1 means the device has not reported the state yet
            val action = it != -1
            // -1 leaves the switch untouched. Any other value counts as on only when it is 1, so 0
            // and 2 both uncheck it.
            if (!action) return@observe
            val checked = it == 1
            // Without detaching, setting isChecked would run onCheckedChanged and send the
            // reported value back to the device as a command.
            binding.autoLightSwitch.setOnCheckedChangeListener(null)
            binding.autoLightSwitch.isChecked = checked
            binding.autoLightSwitch.setOnCheckedChangeListener(this)
        }
    }

    private fun observeTriggerLossState() {
        PikaLiteManager.getInstance().getLossAlertLive().observe(this) {
            binding.triggerLossSwitch.setOnCheckedChangeListener(null)
            // Assigns only when the value changes, but the listener is detached either way, so a
            // reported state never becomes a command.
            if (binding.triggerLossSwitch.isChecked != it) {
                binding.triggerLossSwitch.isChecked = it
            }
            binding.triggerLossSwitch.setOnCheckedChangeListener(this)
        }
    }

    private fun observeAutoStartUp() {
        PikaLiteManager.getInstance().getAutoBootLive().observe(this) {
            binding.autoStartUpSwitch.setOnCheckedChangeListener(null)
            if (binding.autoStartUpSwitch.isChecked != it) {
                binding.autoStartUpSwitch.isChecked = it
            }
            binding.autoStartUpSwitch.setOnCheckedChangeListener(this)
        }
    }

    private fun observeAutoOff() {
        PikaLiteManager.getInstance().getAutoShutdownLive().observe(this) {
            binding.autoOffSwitch.setOnCheckedChangeListener(null)
            if (binding.autoOffSwitch.isChecked != it) {
                binding.autoOffSwitch.isChecked = it
            }
            binding.autoOffSwitch.setOnCheckedChangeListener(this)
        }
    }

    /**
     * 还原之前的配置数据
     */
    private fun restoreSettings() {
        // Without cached data nothing is restored, and the switches wait for the observers.
        val pikaData = PikaLiteManager.getInstance().getPikaData() ?: return

        // The cached state only decides whether to update. The checked value comes from the
        // LiveData, so a null value or anything but 1 gives unchecked.
        if (pikaData.autoLightState != -1) {
            binding.autoLightSwitch.setOnCheckedChangeListener(null)
            binding.autoLightSwitch.isChecked =
                PikaLiteManager.getInstance().getAutoLightLive().value == 1
            binding.autoLightSwitch.setOnCheckedChangeListener(this)
        }

        // These two switches take the cached booleans with no unknown-state check. The loss alert
        // switch has no cached value here and relies on its observer.
        binding.autoStartUpSwitch.setOnCheckedChangeListener(null)
        binding.autoStartUpSwitch.isChecked = pikaData.isOpenAutoBoot
        binding.autoStartUpSwitch.setOnCheckedChangeListener(this)

        binding.autoOffSwitch.setOnCheckedChangeListener(null)
        binding.autoOffSwitch.isChecked = pikaData.mAutoShutdownState
        binding.autoOffSwitch.setOnCheckedChangeListener(this)
    }

    /**
     * 恢复提示声设置
     */
    private fun restorePromptSound() {
        // With nothing saved under this key, the prompt sound defaults to on.
        val enabled = SharedPrefs.getBoolean(
            this,
            "PIKA2_PROMPT_SOUND",
            true
        )
        binding.promptSoundSwitch.setOnCheckedChangeListener(null)
        binding.promptSoundSwitch.isChecked = enabled
        binding.promptSoundSwitch.setOnCheckedChangeListener(this)
    }

    override fun initView() {
        setToolbarBackIcon(R.drawable.left_back_icon)
        binding.toolbarLayout.titleTv.text = getString(R.string.other_setting)
        binding.autoLightSwitch.setOnCheckedChangeListener(this)
        binding.triggerLossSwitch.setOnCheckedChangeListener(this)
        binding.autoStartUpSwitch.setOnCheckedChangeListener(this)
        binding.promptSoundSwitch.setOnCheckedChangeListener(this)
    }

    override fun isSetupToolbar(): Boolean {
        return true
    }

    /**
     * Each device switch sends its set command and then queries the same setting, so the switch
     * ends up matching the device's reply through its observer.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView) {
            binding.autoLightSwitch -> {
                PikaLiteEncoder.setAutoLightEnabled(isChecked)
                // Updating the cached state lets restoreSettings treat auto light as known on a
                // later visit. Without cached data, only the command goes out.
                PikaLiteManager.getInstance().getPikaData()?.let {
                    it.autoLightState = if (isChecked) 1 else 0
                }
                PikaLiteEncoder.sendQueryAutoLight()
            }

            binding.triggerLossSwitch -> {
                PikaLiteEncoder.setLossAlertEnabled(isChecked)
                PikaLiteEncoder.sendQueryLossAlert()
            }

            binding.autoStartUpSwitch -> {
                PikaLiteEncoder.setAutoPowerOnEnabled(isChecked)
                PikaLiteEncoder.sendQueryAutoPowerOn()
            }

            binding.autoOffSwitch -> {
                PikaLiteEncoder.setAutoPowerOffEnabled(isChecked)
                PikaLiteEncoder.sendQueryAutoPowerOff()
            }

            // This setting stays on the phone: it is saved to SharedPrefs and passed to
            // PikaBeepManager, and no device command is sent.
            binding.promptSoundSwitch -> {
                SharedPrefs.putBoolean(
                    this,
                    "PIKA2_PROMPT_SOUND",
                    isChecked
                )
                PikaBeepManager.updatePromptSound(isChecked)
            }
        }
    }
}
