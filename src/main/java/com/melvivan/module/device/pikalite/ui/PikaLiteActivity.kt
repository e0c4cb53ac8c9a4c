/*
 * Chooses the screen for the user's device. A connected or saved Lite device gets PikaLiteFragment
 * inside this activity, a connected or saved scooter opens PikaScooterActivity, and otherwise a
 * BLE scan decides. The scan filter is registered with BleManager at construction and cleared in
 * onDestroy. Each scan shows a dialog and posts a 30 second timeout on a main-thread handler, and
 * a matching result stops the scan and closes the dialogs. When started with a MAC address, the
 * activity first drops existing connections and accepts only that address.
 */
package com.melvivan.module.device.pikalite.ui

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import app.scan.DeviceCallback
import app.scan.ScanResultFilter
import app.util3.MacUtils
import ble2.BleManager
import com.elnetro.ble.ScanResultData
import com.melvivan.application.ElnetroApp
import com.melvivan.databinding.ActivityPikaLiteBinding
import com.melvivan.module.base.BaseViewBindingActivity
import com.melvivan.module.device.pika.PikaManager
import com.melvivan.module.device.pika.ui.PikaScooterActivity
import com.melvivan.module.device.pika.utils.PikaUtils
import com.melvivan.module.device.pika.viewmodel.PikaCountryListViewModel
import com.melvivan.module.device.pikalite.manager.PikaLiteManager
import com.melvivan.widget.dialog.BleScanDialogFragment
import com.melvivan.widget.dialog.CommAlertDialog
import com.melvivan.widget.dialog.DeviceAlertDialog
import com.elnoto.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PikaLiteActivity : BaseViewBindingActivity<ActivityPikaLiteBinding>() ,BleScanDialogFragment.KeyListener,
    DeviceCallback {

    private var scanCallback: ScanResultFilter
    private var bleManager: BleManager = BleManager.getInstance()
    private var connectMac:String?=null
    private var alertDialog: DeviceAlertDialog? = null
    private var scanDialog: BleScanDialogFragment? = null
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Runs during construction, when the activity has no usable context yet, so BleManager is
     * given the application context.
     */
    init {
        scanCallback = ScanResultFilter(this)
        bleManager.init(ElnetroApp.appContext)
        bleManager.addScanCallback(scanCallback)
    }

    companion object {
        fun start(context: Context, connectMac: String) {
            val intent = Intent(context, PikaLiteActivity::class.java)
            intent.putExtra("connectMac",connectMac)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        super.initView()
        connectMac=intent.getStringExtra("connectMac")
        if(TextUtils.isEmpty(connectMac)){
            checkDeviceState()
        }else{
            if(PikaLiteManager.getInstance().isDeviceConnected){
                PikaLiteManager.getInstance().disconnectDevice()
            }
            if(PikaManager.getInstance().isConnected){
                PikaManager.getInstance().forgetScooter()
            }
            scanForDevice()
        }
    }

    private fun checkDeviceState() {
        // The order sets the priority: a live Lite connection, then a saved Lite device, then a
        // live scooter, then a saved scooter, and only then a scan.
        when {
            PikaLiteManager.getInstance().isDeviceConnected -> showPikaLiteFragment()
            PikaLiteManager.getInstance().loadSavedDevice() != null -> showPikaLiteFragment()
            PikaManager.getInstance().isConnected -> openScooterActivity()
            PikaManager.getInstance().loadSavedScooter() != null -> openScooterActivity()
            else -> scanForDevice()
        }
    }

    private val scanTimeoutTask = Runnable { this.showNotFoundDialog() }

    private fun scanForDevice() {
        // Stopping first ends any scan still running. If startScan refuses, the not-found dialog
        // appears at once and no timeout is posted.
        bleManager.stopScan()
        if (!bleManager.startScan()) {
            showNotFoundDialog()
            return
        }
        showBleScanDialog()
        // After 30000 ms with no match, the not-found dialog appears. The Lite match branch and
        // onDestroy cancel this task.
        handler.postDelayed(scanTimeoutTask, 30000)
    }

    private fun showPikaLiteFragment() {
        // 直接进入Lite模式
        val pikaLiteFragment = PikaLiteFragment()
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.container, pikaLiteFragment)
        fragmentTransaction.commit()
    }


    private fun matchesConnectMac(data:ScanResultData):Boolean{
        // A null or empty connectMac accepts every device. Otherwise the address must match it, as
        // decided by MacUtils.isSameAddress.
        if(TextUtils.isEmpty(connectMac)){
            return true
        }
        return MacUtils.isSameAddress(data.address,connectMac)

    }

    private fun openScooterActivity() {
        startActivity(Intent(this, PikaScooterActivity::class.java))
        finish()
    }

    override fun onDeviceFound(result: ScanResultData?) {
        result?.let {
            when {
                // Two device types are accepted, each with its own signal floor. Type 9 needs RSSI
                // above -130 and shows the Lite fragment here, while type 8 needs RSSI above -110
                // and opens the scooter screen. For example, a type 8 result at -115 is ignored,
                // while a type 9 result at -115 is taken.
                it.deviceType == 9 && it.rssi > -130 -> {
                    if(matchesConnectMac(it)){
                        bleManager.stopScan()
                        showPikaLiteFragment()
                        handler.removeCallbacks(scanTimeoutTask)
                        dismissDialogs()
                    }

                }

                it.deviceType == 8 && it.rssi > -110 -> {
                    if(matchesConnectMac(it)){
                        bleManager.stopScan()
                        openScooterActivity()
                        dismissDialogs()
                    }
                }
            }
        }
    }

    private fun showNotFoundDialog() {
        dismissDialogs()
        // Nothing is shown while a scooter is connected. The dialog cannot be cancelled; Cancel
        // finishes the activity, and Restart closes the dialog and scans again, which may post a
        // new timeout.
        if(!PikaManager.getInstance().isConnected){
            alertDialog = DeviceAlertDialog.newWithoutHelp(false)
            alertDialog?.isCancelable = false
            alertDialog?.setNegativeText(getString(R.string.cancel))
            alertDialog?.setPositiveText(getString(R.string.restart))
            alertDialog?.setMessage(getString(R.string.not_find_device))
            alertDialog?.setListener(object : CommAlertDialog.AlertButtonListener {
                override fun onNegative() {
                    finish()
                }
                override fun onPositive() {
                    dismissAlertDialog()
                    scanForDevice()
                }
            })
            alertDialog?.show(supportFragmentManager, "DeviceAlertDialog")
        }

    }



    private fun showBleScanDialog() {
        dismissDialogs()
        // Any open dialog is closed first, so the scan and not-found dialogs never show together.
        // No scan dialog appears while a scooter is connected.
        if(PikaManager.getInstance().isConnected){
            return
        }
        scanDialog = BleScanDialogFragment.newInstance(null)
        scanDialog!!.let {
            it.setMessage("")
            it.setKeyListener(this)
            it.isCancelable = false
            it.show(supportFragmentManager, "BleScanDialog")
        }
    }

    private fun dismissScanDialog() {
        // Nulling the reference makes repeated calls do nothing.
        if (scanDialog != null) {
            scanDialog?.dismiss()
            scanDialog = null
        }
    }

    /**
     * Pressing back in the scan dialog stops the scan and leaves the activity.
     */
    override fun onKeyEvent(keyCode: Int, event: KeyEvent?) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            bleManager.stopScan()
            finish()
        }
    }

    private fun dismissDialogs() {
        dismissScanDialog()
        dismissAlertDialog()
    }

    private fun dismissAlertDialog() {
        if (alertDialog != null) {
            alertDialog?.dismiss()
            alertDialog = null
        }
    }

    override fun inflateBinding(inflater: LayoutInflater): ActivityPikaLiteBinding {
        return ActivityPikaLiteBinding.inflate(inflater)
    }

    override fun initData() {
        super.initData()
        val countryListViewModel = ViewModelProvider(this)[PikaCountryListViewModel::class.java]
        // Reads the saved country list and asks the view model to fetch it only when the list is
        // missing or its last_update_time is 0.
        CoroutineScope(Dispatchers.Main).launch {
            val countryData = PikaUtils.readJsonFromDisk()
            if (countryData == null || countryData.last_update_time == 0L) {
                countryListViewModel.getCountryList(0)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the pending timeout keeps the not-found dialog from appearing after the
        // activity is destroyed. clearCallback pairs with the registration made in init.
        handler.removeCallbacks(scanTimeoutTask)
        scanCallback.clearCallback()
    }
}
