/*
 * Drives a screen that puts a connected helmet into an intercom mode and follows its progress
 * until a link succeeds, fails or the helmet drops. A button tap or the launch mode starts a
 * request on BluetoothIntercomViewModel. Helmet broadcasts are passed to that view model, and its
 * three LiveData streams are observed here to update or close one shared loading dialog and finish
 * the screen. The mode field decides what a true enter status leads to: 0 enters the intercom, 1
 * only waits, and 3 starts pairing. A repeating handler task watches the BLE connection from a few
 * seconds after start until onDestroy removes it.
 */
package com.melvivan.module.device.mcpro

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.ble.command2.HelmetBleManager
import com.melvivan.databinding.ActivityCreateBluetoothTalkBinding
import com.melvivan.module.base.BaseViewBindingActivity
import com.melvivan.module.device.mcpro.vm.BluetoothIntercomViewModel
import com.melvivan.widget.dialog.CommAlertDialog
import com.elnoto.R
import app.headset.DeviceManager
import dialog.LoadingDialog
import app.util3.ActivityStack
import app.util3.ToastUtils

class CreateBluetoothTalkActivity : BaseViewBindingActivity<ActivityCreateBluetoothTalkBinding>() {

    private var loadingDialog: LoadingDialog? = null
    /**
     * Read from the "mode" extra, defaulting to 0, and later set to 1 by enterDirectMode or 3 by
     * the pairing prompt. handleEnterStatus reads it only when its delayed block runs, so a change
     * made during that delay takes effect.
     */
    private var mode = 0
    private lateinit var intercomViewModel: BluetoothIntercomViewModel
    /**
     * Registered in initView and unregistered in onDestroy, so it is active for the activity's
     * whole life.
     */
    private val eventReceiver = EventReceiver()
    private val handler = Handler(Looper.getMainLooper())

    companion object ActivityLauncher {
        fun start(context: Context, mode: Int) {
            val intent = Intent(context, CreateBluetoothTalkActivity::class.java)
            intent.putExtra("mode", mode)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        super.initView()
        mode = intent.getIntExtra("mode", 0)
        // Must come before registerEventReceiver and startObserving, since both the receiver and
        // the observers use this lateinit field.
        intercomViewModel = ViewModelProvider(this).get(BluetoothIntercomViewModel::class.java)
        registerEventReceiver()

        setToolbarTitle(getString(R.string.bluetooth_intercom))
        setToolbarBackIcon(R.drawable.left_back_icon)
        binding.mc1CreateLayout.setOnClickListener(this::onEnterClick)
        binding.otherCreateLayout.setOnClickListener(this::onPairClick)

        startObserving()
        // With mode 1 the enter flow starts at once instead of waiting for a tap.
        if (mode == 1) {
            enterDirectMode()
        }
    }

    private fun startObserving() {
        observeEnterStatus()
        observeSearchStatus()
        observeIntercomState()
        // Schedules the first connection check 5 seconds out. Later checks reschedule themselves
        // every 3 seconds, so with a connected helmet the checks run at 5 s, 8 s, 11 s and so on.
        handler.postDelayed(checkConnectionRunnable, 5000L)
    }

    private fun onEnterClick(view: View) {
        startEnteringIntercom()
    }

    private fun onPairClick(view: View) {
        showPairingPrompt()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventReceiver()
        // Removing pending checks stops the repeating loop, so no queued check runs against a
        // destroyed activity.
        handler.removeCallbacks(checkConnectionRunnable)
    }

    // Re-checks the helmet connection while this screen is open
    private val checkConnectionRunnable = Runnable {
        checkIntercomConnection()
    }

    private fun registerEventReceiver() {
        val filter = IntentFilter()
        filter.addAction("HELMET_BLUETOOTH_INTERCOM_ENTER_STATUS")
        filter.addAction("HELMET_BLUETOOTH_INTERCOM_SEARCH_STATUS")
        filter.addAction("HELMET_BLUETOOTH_INTERCOM_STATUS")
        // From Android 13 (TIRAMISU) a receiver for non-system broadcasts must state an export
        // flag; RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(eventReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(eventReceiver, filter)
        }
    }

    private fun unregisterEventReceiver() {
        unregisterReceiver(eventReceiver)
    }

    /**
     * Replaces loadingDialog with a new one on each call. Cancelling this dialog finishes the
     * activity through onLoadingCancel.
     */
    private fun startEnteringIntercom() {
        loadingDialog = LoadingDialog.Builder(this)
            .setTitle(getString(R.string.waiting))
            .setMessage(getString(R.string.entering_intercom_mode))
            .build()
        loadingDialog?.show()
        loadingDialog?.setOnCancelListener(this::onLoadingCancel)
        intercomViewModel.startSearch()
    }

    private fun enterDirectMode() {
        // Sets mode to 1 explicitly, whatever value the extra held.
        mode = 1
        startEnteringIntercom()
    }

    private fun observeEnterStatus() {
        intercomViewModel.enterStatus.observe(this) { handleEnterStatus(it) }
    }

    private fun observeSearchStatus() {
        intercomViewModel.searchStatus.observe(this) { handleSearchStatus(it) }
    }

    private fun observeIntercomState() {
        intercomViewModel.intercomStatus.observe(this) { handleIntercomState(it) }
    }

    private fun handleEnterStatus(status: Boolean) {
        // The result is acted on only 5 seconds after it arrives, and the post is not tied to the
        // activity lifecycle, hence the finishing or destroyed check inside.
        binding.root.postDelayed({
            if (isFinishing || isDestroyed) return@postDelayed
            if (status) {
                // A true status in any mode other than 0, 1 or 3 matches no branch, so the dialog
                // stays open unchanged.
                when (this.mode) {
                    0 -> {
                        loadingDialog?.setMessage(getString(R.string.enter_searching))
                        intercomViewModel.enterIntercom()
                    }
                    1 -> {
                        loadingDialog?.setMessage(getString(R.string.waiting_for_pairing))
                    }
                    3 -> {
                        loadingDialog?.setMessage(getString(R.string.enter_searching))
                        intercomViewModel.startPair()
                    }
                }
            } else {
                // Clearing the field after each dismiss makes later safe calls such as setMessage
                // do nothing until a new dialog is built.
                loadingDialog?.dismiss()
                loadingDialog = null
                ToastUtils.show(this, R.string.failed_to_enter_intercom_mode)
            }
        }, 5000L)
    }

    private fun handleSearchStatus(status: Boolean) {
        if (status) {
            loadingDialog?.setMessage(getString(R.string.searching))
        } else {
            loadingDialog?.dismiss()
            loadingDialog = null
            ToastUtils.show(this, R.string.failed_to_enter_search_mode)
        }
    }

    // Intercom state codes delivered by the view model
    private fun handleIntercomState(state: String?) {
        // Compares state as exact strings, so a differently written value such as lower-case "1a"
        // matches no branch and is ignored. "18" and "1B" are handled the same way.
        when (state) {
            "17" -> {
                ToastUtils.show(this, R.string.intercom_connection_interrupted)
                loadingDialog?.dismiss()
                loadingDialog = null
                finish()
            }
            "15" -> {
                loadingDialog?.setMessageRes(R.string.establishing_a_connection_for_the_intercom_channel)
            }
            "14" -> {
                loadingDialog?.setMessageRes(R.string.bt_connect_successed)
            }
            "18" -> {
                loadingDialog?.dismiss()
                loadingDialog = null
                ToastUtils.show(this, R.string.talk_to_talk_pairing_timeout)
            }
            "1B" -> {
                loadingDialog?.dismiss()
                loadingDialog = null
                ToastUtils.show(this, R.string.talk_to_talk_pairing_timeout)
            }
            "1A" -> {
                // Marks the current device's settings as intercom-connected. The safe calls skip
                // this when there is no current device or it has no settings.
                DeviceManager.getInstance().getCurrentDevice()?.mMC1AllSettings?.intercomConnected = true
                ToastUtils.show(this, R.string.talkback_connection_succeeded)
                loadingDialog?.dismiss()
                loadingDialog = null
                // Closes any BluetoothIntercomActivity held by ActivityStack before this screen
                // finishes too.
                ActivityStack.getInstance().finishActivity(BluetoothIntercomActivity::class.java.name)
                finish()
            }
        }
    }

    /**
     * Reschedules itself while the helmet stays connected. The first check that finds it
     * disconnected dismisses the dialog, shows a toast and finishes the screen; onDestroy then
     * removes any pending check.
     */
    private fun checkIntercomConnection() {
        if (HelmetBleManager.getInstance(this).isDeviceConnected) {
            postConnectionCheck()
        } else {
            loadingDialog?.dismiss()
            loadingDialog = null
            ToastUtils.show(this, R.string.bt_connect_disconnected)
            finish()
        }
    }

    /**
     * Cancelling the wait closes the whole screen, not just the dialog.
     */
    private fun onLoadingCancel(dialog: DialogInterface) {
        finish()
    }

    private fun postConnectionCheck() {
        handler.postDelayed(checkConnectionRunnable, 3000L)
    }

    private fun showPairingPrompt() {
        val dialog = CommAlertDialog()
        dialog.setMessage(getString(R.string.please_put_other_headphones_into_pairing_model_first))
        dialog.setPositiveText(getString(R.string.button_sure_default))
        dialog.setNegativeText(getString(R.string.cancel))
        dialog.setListener(object : CommAlertDialog.AlertButtonListener {
            override fun onNegative() {
                dialog.dismiss()
            }

            override fun onPositive() {
                dialog.dismiss()
                // Set before stopIntercom so that, if a true enter status follows,
                // handleEnterStatus takes the mode 3 branch and calls startPair.
                mode = 3
                loadingDialog = LoadingDialog.Builder(this@CreateBluetoothTalkActivity)
                    .setTitle(getString(R.string.waiting))
                    .setMessage(getString(R.string.entering_intercom_mode))
                    .build()
                loadingDialog?.show()
                intercomViewModel.stopIntercom()
            }
        })
        dialog.show(supportFragmentManager, "createOtherConnectClick")
    }

    override fun inflateBinding(inflater: LayoutInflater): ActivityCreateBluetoothTalkBinding {
        return ActivityCreateBluetoothTalkBinding.inflate(inflater)
    }

    override fun isSetupToolbar(): Boolean {
        return true
    }
    
    /**
     * An inner class so it can reach intercomViewModel. It only receives the three actions added
     * in registerEventReceiver.
     */
    inner class EventReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            // The activity does no parsing itself; it reacts only through the observers set up in
            // startObserving.
            intercomViewModel.handleBroadcast(intent)
        }
    }
}
