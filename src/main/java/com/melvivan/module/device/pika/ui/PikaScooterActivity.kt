/*
 * Shows the state and settings of the scooter held by the PikaManager singleton and lets the user
 * change them over BLE. initData creates the view model, starts a connect or a scan and registers
 * the observers. From then on, emissions from PikaManager.stateLiveData and the view model's
 * statusLiveData drive the screen: each state is routed to an update method that re-reads
 * PikaManager's scooterData and writes the matching view. Clicks open a selector or detail screen
 * or send a command, but device actions need a verified password and a live link first. One
 * main-thread handler holds the connect and pairing timeouts, and the scan, alert and progress
 * dialogs are kept in fields so earlier ones can be dismissed before a new one appears.
 */
package com.melvivan.module.device.pika.ui

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.elnetro.ble.DeviceTypeEnum
import com.melvivan.databinding.ActivityPikaScooterBinding
import com.melvivan.module.base.BaseViewBindingActivity
import com.melvivan.module.device.pika.PikaManager
import com.melvivan.module.device.pika.PikaManager.PikaScooterStateData.ScooterState
import com.melvivan.module.device.pika.viewmodel.PikaScooterViewModel
import com.melvivan.module.device.scooter.ScManager
import com.melvivan.module.html.WebViewActivity
import com.melvivan.widget.dialog.BleScanDialogFragment
import com.melvivan.widget.dialog.CommAlertDialog
import com.melvivan.widget.dialog.DeviceAlertDialog
import com.elnoto.R
import app.scooter.ScooterBleClient
import app.util3.DeviceUtils
import app.util3.ToastUtils

/**
 * Implements BleScanDialogFragment.KeyListener so the non-cancelable scan dialog can hand key
 * presses back to onKeyEvent.
 */
class PikaScooterActivity : BaseViewBindingActivity<ActivityPikaScooterBinding>(),
    BleScanDialogFragment.KeyListener {

    companion object {
        private const val COUNTRY_INFO_KEY = "PIKA_COUNTRY_INFO_KEY"
    }

    /**
     * Assigned in initData; until then every viewModel?. call is silently skipped.
     */
    private var viewModel: PikaScooterViewModel? = null
    private var scanDialog: BleScanDialogFragment? = null
    private var deviceAlert: DeviceAlertDialog? = null
    /**
     * Holds the dialog created by showProgress so that dismissProgress, a pairing or calibration
     * reply, or the pairing timeout can close it.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Back, unbind, settings and web link are handled first and work even with no device. Every
     * branch after the password and connection gates needs a scooter that is verified and
     * connected.
     */
    override fun onClick(view: View?) {
        super.onClick(view)
        if (binding.backBtn == view) {
            finish()
            return
        }

        if (binding.unbindBtn == view) {
            showUnbindDialog()
            return
        }

        if (binding.settingsItem == view) {
            startActivity(Intent(this, PikaCommonSelectorActivity::class.java))
            return
        }

        if (binding.webLinkItem == view) {
            val intent = Intent(this, WebViewActivity::class.java)
            // A Chinese locale gets the first link and any other locale the second.
            val url = if (DeviceUtils.isChineseLocale(this)) "https://t.links.example/fsQLTS"
            else "https://t.links.example/ssNInB"
            intent.putExtra("KEY_START_FROM_WEB_VIEW", true)
            intent.putExtra("url", url)
            startActivityWithAnim(intent)
            return
        }

        // A missing scooterData or a password that has not been verified makes every remaining
        // item ignore the tap silently, with no toast.
        val pikaBaseData = PikaManager.getInstance().scooterData
        if (pikaBaseData == null || !pikaBaseData.isVerifyPassword) {
            return
        }

        if (!PikaManager.getInstance().isConnected) {
            ToastUtils.show(this, R.string.device_disconnected)
            return
        }


        if (binding.exerciseModeItem == view) {
            // Each selector entry passes its own fixed code to PikaCommonSelectorActivity.launch,
            // and that screen decides which option list to show from it.
            PikaCommonSelectorActivity.launch(this, 5)
        }

        // Pairing shows a spinner, sends the request and arms a 30 s timeout. removeCallbacks runs
        // first so repeated taps restart the one timeout rather than queue several. The spinner
        // closes on RESP_PAIRED_REMOTE_CONTROL or when pairTimeOutTask fires.
        if (binding.pairRemoteControlItem == view) {
            val pairingRemoteControl = getString(R.string.pairing_remote_control)
            showProgress(pairingRemoteControl)
            viewModel?.sendPairRemoteControl()
            handler.removeCallbacks(pairTimeOutTask)
            handler.postDelayed(pairTimeOutTask, 30000L)
            return
        }

        // Calibration arms no timeout, so its spinner closes only on RESP_HORIZONTAL_CALIBRATION
        // or when the user cancels it, which finishes the activity.
        if (binding.horizontalCalibrationItem == view) {
            val content = getString(R.string.horizontal_calibration)
            showProgress(content)
            viewModel?.sendHorizontalCalibration()
            return
        }

        if (binding.deviceNameItem == view) {
            PikaDeviceNameActivity.start(this, DeviceTypeEnum.PIKA_BOOST)
            return
        }

        if (binding.ridingModeItem == view) {
            PikaCommonSelectorActivity.launch(this, 1)
            return
        }

        if (binding.cruiseControlItem == view) {
            PikaCommonSelectorActivity.launch(this, 2)
            return
        }

        if (binding.assistanceModeItem == view) {
            PikaCommonSelectorActivity.launch(this, 7)
            return
        }

        if (binding.regenerativeBrakingItem == view) {
            PikaCommonSelectorActivity.launch(this, 3)
            return
        }

        if (binding.slopeItem == view) {
            PikaCommonSelectorActivity.launch(this, 4)
            return
        }

        if (binding.lightItem == view) {
            PikaCommonSelectorActivity.launch(this, 6)
            return
        }

        // The lock toggles optimistically: lockState is flipped in the shared scooterData and the
        // button redrawn before any reply arrives. Each direction sends its own fixed command
        // string, and a later RESP_LOCK redraws from whatever scooterData then holds.
        if (binding.lockBtn == view) {
            val scooterData = PikaManager.getInstance().scooterData
            if (scooterData != null) {
                val lockState = scooterData.lockState
                if (lockState == 0) { //未锁车状态，点击后为锁车状态
                    scooterData.lockState = 1
                    PikaManager.getInstance().sendCommand("AC410101", true)
                } else {
                    scooterData.lockState = 0
                    PikaManager.getInstance().sendCommand("AC410100", true)
                }
                updateLockState()
            }
        }
    }

    /**
     * The button is shown selected only when lockState is exactly 1, so any other value renders as
     * unlocked.
     */
    private fun updateLockState() {
        val scooterData = PikaManager.getInstance().scooterData ?: return
        val lockState = scooterData.lockState
        binding.lockBtn.isSelected = lockState == 1
    }

    /**
     * ridingMode 0 to 5 picks the label and which of the three sub-setting items is visible, at
     * most one at a time. For example, 5 shows only cruiseControlItem and 1 only
     * assistanceModeItem. Values outside 0 to 5 leave every view as it was.
     */
    private fun updateRidingMode() {
        val scooterData = PikaManager.getInstance().scooterData
        if (scooterData != null) {
            val ridingMode = scooterData.ridingMode
            if (ridingMode == 0) {
                //待机
                binding.exerciseModeItem.visibility = View.GONE
                binding.cruiseControlItem.visibility = View.GONE
                binding.assistanceModeItem.visibility = View.GONE
                binding.ridingModeTv.setText(R.string.pika_standby)
            } else if (ridingMode == 1) {
                //助力
                binding.exerciseModeItem.visibility = View.GONE
                binding.cruiseControlItem.visibility = View.GONE
                binding.assistanceModeItem.visibility = View.VISIBLE
                binding.ridingModeTv.setText(R.string.pika_assistance)
            } else if (ridingMode == 2) {
                //运动
                binding.exerciseModeItem.visibility = View.VISIBLE
                binding.cruiseControlItem.visibility = View.GONE
                binding.assistanceModeItem.visibility = View.GONE
                binding.ridingModeTv.setText(R.string.pika_exercise)
            } else if (ridingMode == 3) {
                //节能
                binding.exerciseModeItem.visibility = View.GONE
                binding.cruiseControlItem.visibility = View.GONE
                binding.assistanceModeItem.visibility = View.GONE
                binding.ridingModeTv.setText(R.string.pika_eco)
            } else if (ridingMode == 4) {
                //巡航(自由)
                binding.exerciseModeItem.visibility = View.GONE
                binding.cruiseControlItem.visibility = View.GONE
                binding.assistanceModeItem.visibility = View.GONE
                binding.ridingModeTv.setText(R.string.pika_free_cruise)
            } else if (ridingMode == 5) {
                //巡航(定速)
                binding.exerciseModeItem.visibility = View.GONE
                binding.cruiseControlItem.visibility = View.VISIBLE
                binding.assistanceModeItem.visibility = View.GONE
                binding.ridingModeTv.setText(R.string.pika_cruise_control)
            }
        }
    }

    /**
     * slope is an index into the selector's option list. With three options, slope 2 shows the
     * third label, while 3 or -1 fail the bounds checks and leave the text unchanged.
     */
    private fun updateSlope() {
        val scooterData = PikaManager.getInstance().scooterData
        if (scooterData != null) {
            val options = PikaCommonSelectorActivity.getSlopeOptions()
            if (scooterData.slope < options.size) {
                val slope = scooterData.slope
                if (slope >= 0) {
                    binding.slopeTv.text = options.get(slope)
                }
            }
        }
    }

    /**
     * Levels 0, 1 and 2 map to low, medium and high text; any other value keeps the previous text.
     */
    private fun updateSpeedLevel() {
        val scooterData = PikaManager.getInstance().scooterData
        if (scooterData != null) {
            val speedLevel = scooterData.speedLevel
            if (speedLevel == 0) {
                binding.speedLevelTv.text = getString(R.string.pika_speed_low)
            } else if (speedLevel == 1) {
                binding.speedLevelTv.text = getString(R.string.pika_speed_medium)
            } else if (speedLevel == 2) {
                binding.speedLevelTv.text = getString(R.string.pika_speed_high)
            }
        }
    }


    /**
     * Levels 0, 1 and 2 map to the shared low, medium and high level strings; other values are
     * ignored.
     */
    private fun updateAssistanceLevel() {
        val scooterData = PikaManager.getInstance().scooterData
        if (scooterData != null) {
            val assistanceLevel = scooterData.assistanceLevel
            if (assistanceLevel == 0) {
                binding.assistanceLevelTv.setText(R.string.low_level)
            } else if (assistanceLevel == 1) {
                binding.assistanceLevelTv.setText(R.string.medium_leve)
            } else if (assistanceLevel == 2) {
                binding.assistanceLevelTv.setText(R.string.heigh_level)
            }
        }
    }

    /**
     * Same 0 to 2 mapping as the assistance level, except that level 2 uses its own string
     * resource.
     */
    private fun updateDampingLevel() {
        val scooterData = PikaManager.getInstance().scooterData
        if (scooterData != null) {
            val dampingLevel = scooterData.dampingLevel
            if (dampingLevel == 0) {
                binding.dampingLevelTv.setText(R.string.low_level)
            } else if (dampingLevel == 1) {
                binding.dampingLevelTv.setText(R.string.medium_leve)
            } else if (dampingLevel == 2) {
                binding.dampingLevelTv.setText(R.string.height_level)
            }
        }
    }

    /**
     * Levels 0, 1 and 2 map to the ultra-low, low and standard labels; other values leave the text
     * unchanged.
     */
    private fun updateRegenerativeBrakingLevel() {
        val scooterData = PikaManager.getInstance().scooterData
        if (scooterData != null) {
            val regenerativeBrakingLevel = scooterData.regenerativeBrakingLevel
            if (regenerativeBrakingLevel == 0) {
                binding.regenerativeBrakingTv.setText(R.string.pika_rb_ultra_low)
            } else if (regenerativeBrakingLevel == 1) {
                binding.regenerativeBrakingTv.setText(R.string.pika_rb_low)
            } else if (regenerativeBrakingLevel == 2) {
                binding.regenerativeBrakingTv.setText(R.string.pika_rb_standard)
            }
        }
    }

    /**
     * observeConnectState needs viewModel to be non-null, so this must run after initData has
     * assigned it.
     */
    private fun initObservers() {
        observeConnectState()
        observeScooterState()
        observeConnectedChange()
        observePasswordChange()
    }

    private fun observeConnectedChange() {
        // Any change in connection re-renders the whole screen; the emitted boolean itself is not
        // read.
        PikaManager.getInstance().connectedLiveData.observe(this) { aBoolean -> refreshDeviceInfo() }
    }

    /**
     * Redraws every field from scooterData. When there is no scooterData yet it returns before
     * touching any view, so the layout's defaults stay visible.
     */
    private fun refreshDeviceInfo() {
        val pikaBaseData = PikaManager.getInstance().scooterData
        if (pikaBaseData == null) {
            return
        }

        // The scooter's own name wins, and the BLE client's name is the fallback. A leading "SP:"
        // is stripped, so "SP:Pika01" is shown as "Pika01". An empty result leaves the old text in
        // place.
        var deviceName: String? = pikaBaseData.deviceName
            ?: ScooterBleClient.getInstance(this).deviceName

        if (!TextUtils.isEmpty(deviceName)) {
            if (deviceName!!.startsWith("SP:")) {
                deviceName = deviceName.substring(3)
            }
            binding.deviceNameTv.text = deviceName
        }

        if (pikaBaseData.isConn) {
            binding.deviceStateTv.setText(R.string.pika_device_connected)
        } else {
            binding.deviceStateTv.setText(R.string.device_status_disconnected)
        }

        updateRidingMode()
        updateSpeedLevel()
        updateRegenerativeBrakingLevel()
        updateLockState()
        updateSlope()
        updateDampingLevel()
        updateAssistanceLevel()
    }

    /**
     * Routes each scooter state to the single view it affects. SUCCESS and RESP_SUCCESS do a full
     * refresh, and unlisted states are ignored.
     */
    private fun observeScooterState() {
        PikaManager.getInstance().stateLiveData.observe(this) { scooterData ->
            val state = scooterData.state
            when (state) {
                ScooterState.SUCCESS -> {
                    // Cancelling the connect timeout here stops postConnectFailure from later
                    // showing the not-found dialog over a working connection.
                    handler.removeCallbacks(connectTimeoutRunnable)
                    dismissAllDialogs()
                    binding.deviceStateTv.setText(R.string.pika_device_connected)
                    refreshDeviceInfo()
                }
                ScooterState.DISCONNECTED -> binding.deviceStateTv.setText(R.string.device_status_disconnected)
                ScooterState.RESP_SUCCESS -> refreshDeviceInfo()
                ScooterState.RESP_RIDING_MODE -> updateRidingMode()
                ScooterState.RESP_REGENERATIVE_BRAKING_LEVEL -> updateRegenerativeBrakingLevel()
                ScooterState.RESP_REAR_LIGHT -> onRearLightChanged()
                ScooterState.RESP_LOCK -> updateLockState()
                ScooterState.RESP_SPEED_LEVEL -> updateSpeedLevel()
                ScooterState.RESP_SLOPE -> updateSlope()
                ScooterState.RESP_HORIZONTAL_CALIBRATION -> onCalibrationResult(scooterData.payload)
                ScooterState.RESP_PAIRED_REMOTE_CONTROL -> onPairResult(scooterData.payload)
                ScooterState.RESP_DAMPING_LEVEL -> updateDampingLevel()
                ScooterState.RESP_ASSISTANCE_LEVEL -> updateAssistanceLevel()
                else -> {}
            }
        }
    }

    /**
     * Fires 30 s after a pairing request with no reply, closing the spinner and reporting the
     * timeout.
     */
    private val pairTimeOutTask = Runnable {
        Log.d("updateBindRemoteControl", "paired_time_out")
        dismissProgress()
        ToastUtils.show(this, R.string.paired_time_out)
    }

    private fun onPairResult(payload: String) {
        // This clears every pending task on the shared handler, so a pairing reply also cancels
        // the 30 s connect timeout (connectTimeoutRunnable), not just the pairing timeout.
        handler.removeCallbacksAndMessages(null)
        dismissProgress()
        // Pairing treats only payload "00" as failure, and any other payload counts as success.
        if ("00" == payload) {
            ToastUtils.show(this, R.string.paired_failed)
            return
        }
        ToastUtils.show(this, R.string.paired_success)
    }

    private fun onCalibrationResult(result: String) {
        dismissProgress()
        // Calibration is the reverse of pairing: only "01" counts as success and every other
        // payload is reported as failure.
        if ("01" == result) {
            ToastUtils.show(this, R.string.horizontal_calibration_success)
            return
        }
        ToastUtils.show(this, R.string.horizontal_calibration_failed)
    }

    private fun onRearLightChanged() {
        // Nothing on this screen shows the rear light state.
    }

    /**
     * Any scan or device alert is closed first. The spinner is only built while ScManager reports
     * no connection; otherwise no dialog appears, although the command is still sent by the
     * caller.
     */
    override fun showProgress(content: String) {
        dismissScanDialog()
        dismissDeviceAlert()
        if (!ScManager.getInstance().isConnected) {
            val progressDialog = ProgressDialog(this)
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            this.progressDialog = progressDialog
            progressDialog.setMessage(content)
            progressDialog.setCanceledOnTouchOutside(false)
            progressDialog.setCancelable(true)
            // The dialog is cancelable by back, and cancelling it finishes the whole activity
            // rather than just hiding the spinner.
            progressDialog.setOnCancelListener { dialog: DialogInterface -> onProgressCancelled(dialog) }
            progressDialog.show()
        }
    }

    private fun onProgressCancelled(dialog: DialogInterface) {
        finish()
    }

    override fun dismissProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /**
     * The dialog cannot be dismissed by back, so the user must choose. Confirming releases
     * PikaManager and closes the screen.
     */
    private fun showUnbindDialog() {
        val dialog = CommAlertDialog.newInstance(null)
        dialog.setNegativeText(getString(android.R.string.cancel))
        dialog.setMessage(getString(R.string.device_unbind))
        dialog.setPositiveText(getString(android.R.string.ok))
        dialog.isCancelable = false
        dialog.setListener(UnbindDialogListener(dialog, this))
        dialog.show(supportFragmentManager, "ScanFailDialog")
    }

    /**
     * This is a second observer on the same stateLiveData, so both it and observeScooterState
     * receive every emission. This one reacts only to RESP_RUN_CHANGE_PWD by reopening the scan
     * dialog and reconnecting.
     */
    private fun observePasswordChange() {
        PikaManager.getInstance().stateLiveData.observe(this) { scooterData ->
            if (scooterData.state == PikaManager.PikaScooterStateData.ScooterState.RESP_RUN_CHANGE_PWD) {
                showScanDialog()
                connectScooter()
            }
        }
    }

    private fun dismissScanDialog() {
        scanDialog?.dismiss()
        scanDialog = null
    }

    /**
     * When already connected it only closes the scan dialog. Otherwise a saved scooter is
     * reconnected by its MAC address and name, and with no saved scooter a fresh scan starts.
     */
    private fun connectScooter() {
        val manager = PikaManager.getInstance()
        val connected = manager.isConnected
        if (!connected) {
            if (manager.loadSavedScooter() == null) {
                viewModel?.startScan()
            } else {
                val scooterEntity = manager.loadSavedScooter()
                viewModel?.connectScooter(scooterEntity.macAddress, scooterEntity.deviceName)
            }
        } else {
            dismissScanDialog()
        }
    }

    /**
     * Turns a connect that has gone 30 s without SUCCESS into status -1, which observeConnectState
     * treats as "not found".
     */
    private val connectTimeoutRunnable = Runnable { postConnectFailure() }

    /**
     * Nested class that receives the unbind dialog's button presses and holds the activity so that
     * confirming can finish it.
     */
    class UnbindDialogListener internal constructor(
        private val dialog: CommAlertDialog,
        private val activity: PikaScooterActivity
    ) : CommAlertDialog.AlertButtonListener {
        override fun onNegative() {
            dialog.dismiss()
        }

        override fun onPositive() {
            dialog.dismiss()
            PikaManager.getInstance().release()
            activity.finish()
        }

    }


    private fun postConnectFailure() {
        // postValue delivers asynchronously on the main thread, so the -1 reaches
        // observeConnectState's observer after this runnable returns.
        viewModel?.statusLiveData?.postValue(-1)
    }

    /**
     * Status 1 means a connect or scan began: it arms the 30 s timeout and shows the scan dialog.
     * Status -1 stops the scan and offers a retry. Trace: 1 is emitted, no SUCCESS arrives within
     * 30 s, the runnable posts -1, and the not-found dialog appears. Other statuses and null are
     * ignored.
     */
    private fun observeConnectState() {
        viewModel?.statusLiveData?.observe(this) { status ->
            if (status != null && status == 1) {
                handler.postDelayed(connectTimeoutRunnable, 30000L)
                showScanDialog()
            } else if (status != null && status == -1) {
                viewModel?.stopScan()
                showNotFoundDialog()
            }
        }
    }

    /**
     * The dialog appears only if the link is still down. Restart runs connectScooter again, which
     * may emit status 1 and arm a new timeout, and cancel leaves the screen.
     */
    private fun showNotFoundDialog() {
        dismissAllDialogs()
        val connected = PikaManager.getInstance().isConnected
        if (!connected) {
            deviceAlert = DeviceAlertDialog.newWithoutHelp(false)
            deviceAlert?.isCancelable = false
            deviceAlert?.setNegativeText(getString(R.string.cancel))
            deviceAlert?.setPositiveText(getString(R.string.restart))
            deviceAlert?.setMessage(getString(R.string.not_find_device))
            deviceAlert?.setListener(object : CommAlertDialog.AlertButtonListener {
                override fun onNegative() {
                    finish()
                }

                override fun onPositive() {
                    dismissDeviceAlert()
                    connectScooter()
                }

            })
            deviceAlert?.show(supportFragmentManager, "DeviceAlertDialog")
        }
    }

    /**
     * Clearing the handler stops the connect and pairing timeouts from firing into a destroyed
     * activity and touching its dialogs.
     */
    override fun onDestroy() {
        dismissProgress()
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        Log.d("PikaChangePassword", "PikaScooterActivity  onDestroy")
    }

    /**
     * Called by the scan dialog. Back only acts while the view model reports a started scan: it
     * stops the scan and leaves the screen, and otherwise the key does nothing.
     */
    override fun onKeyEvent(keyCode: Int, event: KeyEvent?) {
        if (keyCode == KeyEvent.KEYCODE_BACK && viewModel!!.getStarted()) {
            viewModel?.stopScan()
            finish()
        }
    }

    /**
     * Every other scan or alert dialog is closed first, and nothing is shown when already
     * connected. The dialog is non-cancelable, so the back key reaches onKeyEvent through the key
     * listener instead.
     */
    private fun showScanDialog() {
        dismissAllDialogs()
        val connected = PikaManager.getInstance().isConnected
        if (connected) {
            return
        }

        scanDialog = BleScanDialogFragment.newInstance(null)
        scanDialog?.setMessage("")
        scanDialog?.setKeyListener(this)
        scanDialog?.isCancelable = false
        scanDialog?.show(supportFragmentManager, "BleScanDialog")
    }

    private fun dismissAllDialogs() {
        dismissScanDialog()
        dismissDeviceAlert()
    }

    private fun dismissDeviceAlert() {
        deviceAlert?.dismiss()
        deviceAlert = null
    }

    /**
     * Refreshing on each resume picks up values changed on the selector and device-name screens,
     * which write to the shared scooterData.
     */
    override fun onResume() {
        super.onResume()
        refreshDeviceInfo()
    }

    override fun inflateBinding(layoutInflater: LayoutInflater): ActivityPikaScooterBinding {
        return ActivityPikaScooterBinding.inflate(layoutInflater)
    }

    /**
     * The view model must exist before connectScooter and initObservers, since both reach it
     * through viewModel?. and would otherwise do nothing.
     */
    override fun initData() {
        super.initData()
        viewModel = ViewModelProvider(this).get(PikaScooterViewModel::class.java)
        connectScooter()
        initObservers()
    }

    /**
     * onClick only sees views that are registered here, so any new clickable item needs a
     * setOnClickListener line.
     */
    override fun initView() {
        super.initView()
        binding.titleTv.text = "PikaBoost"
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.deviceNameItem.setOnClickListener(this)
        binding.ridingModeItem.setOnClickListener(this)
        binding.cruiseControlItem.setOnClickListener(this)
        binding.assistanceModeItem.setOnClickListener(this)
        binding.slopeItem.setOnClickListener(this)
        binding.regenerativeBrakingItem.setOnClickListener(this)
        binding.unbindBtn.setOnClickListener(this)
        binding.settingsItem.setOnClickListener(this)
        binding.lightItem.setOnClickListener(this)
        binding.lockBtn.setOnClickListener(this)
        binding.horizontalCalibrationItem.setOnClickListener(this)
        binding.pairRemoteControlItem.setOnClickListener(this)
        binding.exerciseModeItem.setOnClickListener(this)
        binding.webLinkItem.setOnClickListener(this)
        binding.backBtn.setOnClickListener(this)
    }

    /**
     * A single main-thread handler shared by the connect and pairing timeouts.
     * removeCallbacksAndMessages(null) in onPairResult and onDestroy clears both at once.
     */
    private val handler = Handler(Looper.getMainLooper())
}
