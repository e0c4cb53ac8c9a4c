/*
 * Runs the scooter screen: it creates the view model, starts a scan-and-connect if the shared
 * PikaManager is not connected, and watches two LiveData sources. The view model's connect state
 * picks which dialog to show: 1 shows the scan dialog and -1 shows the not-found dialog.
 * PikaManager's scooter state updates the status text and the device name. All three dialog fields
 * are shared, and every show path first closes all of them. The settings items open selector or
 * name screens.
 */
package com.melvivan.module.device.pika

import android.app.ProgressDialog
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.melvivan.databinding.ActivityPikaScooterBinding
import com.melvivan.module.base.BaseViewBindingActivity
import com.melvivan.widget.dialog.BleScanDialogFragment
import com.melvivan.widget.dialog.CommAlertDialog
import com.melvivan.widget.dialog.DeviceAlertDialog
import com.elnoto.R
import preference.AppPreferences
import app.util3.ToastUtils

class PikaScooterActivity: BaseViewBindingActivity<ActivityPikaScooterBinding>(), BleScanDialogFragment.ScanDialogListener {

    private var viewModel:PikaScooterViewModel?=null
    //连接设备等待的Dialog
    private var scanDialog: BleScanDialogFragment?=null
    //未发现的提示
    private var alertDialog:DeviceAlertDialog?=null
    private var progressDialog: ProgressDialog?=null

    /**
     * Back only acts while a scan is running: it stops the scan through disconnectDevice and
     * closes the screen. viewModel!! assumes initData has already run.
     */
    override fun onKeyDownEvent(keyCode: Int, event: KeyEvent?) {
        if(keyCode==KeyEvent.KEYCODE_BACK) {
            if(viewModel!!.isConnecting()) {
                viewModel?.disconnectDevice()
                finish()
            }
        }
    }

    override fun initData() {
        super.initData()
        // The view model must exist before connectIfNeeded and observeViewModels run, since both
        // reach it through safe calls that would silently do nothing on null.
        viewModel=ViewModelProvider(this)[PikaScooterViewModel::class.java]
        //连接设备
        connectIfNeeded()
        observeViewModels()
    }

    override fun initView() {
        super.initView()
        binding.titleBar.rightIv.visibility= View.VISIBLE
        binding.titleBar.rightIv.setImageResource(R.drawable.cm_icon_action_more)
        binding.titleBar.titleTv.text="PikaBoost"
        binding.titleBar.rightIv.setOnClickListener {
            openUpgradeActivity(it)
        }
        binding.deviceNameItem.setOnClickListener(this)
        binding.wheelSizeItem.setOnClickListener(this)
        binding.maxSpeedItem.setOnClickListener(this)
        binding.silentModeItem.setOnClickListener(this)
        binding.lightModeItem.setOnClickListener(this)
    }

    /**
     * Each settings item opens its own screen, and the selector screen gets a distinct code from 1
     * to 4 per item. The early returns stop after the first matching view.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        if(binding.deviceNameItem==v){
            startActivity(Intent(this,PikaDeviceNameActivity::class.java))
            return
        }
        if(binding.wheelSizeItem==v){
            PikaCommonSelectorActivity.start(this,1)
            return
        }
        if(binding.maxSpeedItem==v){
            PikaCommonSelectorActivity.start(this,2)
            return
        }
        if(binding.lightModeItem==v){
            PikaCommonSelectorActivity.start(this,3)
            return
        }
        if(binding.silentModeItem==v){
            PikaCommonSelectorActivity.start(this,4)
            return
        }
    }

    /**
     * 开始扫描则显示搜索对话框,
     * 无法扫描则弹出未找到设备的提示
     */
    private fun observeConnectState(){
        // connectDevice posts these values: 1 after the scan starts and -1 when it cannot start.
        // Any other value is ignored.
        viewModel?.getConnectState()?.observe(this){ state->
            if(state==1) showScanDialog()
            else if(state==-1) showNotFoundDialog()
        }
    }

    private fun observeViewModels() {
        //连接
        observeConnectState()

        //监听Pika状态
        observePikaState()
    }

    /**
     * 监听状态
     */
    private fun observePikaState(){
        // PikaManager is a singleton, so this state may already reflect a connection made before
        // the screen opened. SUCCESS closes the dialogs, shows a toast and sets the connected
        // text. DISCONNECTED only changes the text, RESP_SUCCESS only reloads the name, and other
        // states are ignored.
        PikaManager.getInstance().getScooterStateLiveData()
            .observe(this){
                if(it.scooterState== PikaManager.PikaScooterStateData.ScooterState.SUCCESS){
                    //连接成功
                    dismissAllDialogs()
                    ToastUtils.showToast("连接成功",this)
                    binding.connectStateTv.setText(R.string.device_connected)

                    //连上设备刷新一次名字
                    refreshDeviceName()
                }else if(it.scooterState== PikaManager.PikaScooterStateData.ScooterState.DISCONNECTED){
                    binding.connectStateTv.setText(R.string.device_status_disconnected)
                }else if(it.scooterState== PikaManager.PikaScooterStateData.ScooterState.RESP_SUCCESS){
                    refreshDeviceName()
                }
            }
    }

    /**
     * 打开升级页
     */
    private fun openUpgradeActivity(v:View){
        startActivity(Intent(this,PikaUpgradeActivity::class.java))
    }

    /**
     * 连接设备
     */
    private fun connectIfNeeded(){
        //connect
        if(!PikaManager.getInstance().isConnected()){
            // This is skipped when already connected, so reopening the screen does not start a new
            // scan.
            viewModel?.connectDevice()
        }
    }

    /**
     * 刷新名字
     */
    private fun refreshDeviceName(){
        // The stored name is read before the sync request, so the text shows the saved value at
        // this moment, and a later RESP_SUCCESS runs this again. Example: a stored "SP:Alpha" is
        // shown as "Alpha", while an empty name leaves the text unchanged.
        var name= AppPreferences.getInstance(this).getDeviceName()
        PikaManager.getInstance().syncDeviceName()
        if(!TextUtils.isEmpty(name)){
            if(name.startsWith("SP:")){
                name=name.substring(3)
            }
            binding.deviceNameTv.setText(name)
        }
    }

    /**
     * 显示搜索对话框
     */
    private fun showScanDialog(){
        // Clearing first means at most one of these dialogs is tracked at a time. If the
        // connection has already succeeded, nothing new is shown.
        dismissAllDialogs()

        //如果连接了 退出
        if(PikaManager.getInstance().isConnected()){
            return
        }

        // The user cannot dismiss this dialog. It closes through dismissAllDialogs, for example
        // when the SUCCESS state arrives.
        scanDialog=BleScanDialogFragment.newInstance(null)
        scanDialog!!.setTitleText("")
        scanDialog!!.setScanDialogListener(this)
        scanDialog!!.isCancelable=false
        scanDialog!!.show(supportFragmentManager,"BleScanDialog")
    }

    /**
     * 搜索不到对话框
     */
    private fun showNotFoundDialog(){
        dismissAllDialogs()

        //如果连接了 退出
        if(PikaManager.getInstance().isConnected()){
            return
        }
        // Cancel closes the screen. Restart drops this dialog and calls connectDevice again, which
        // posts 1 or -1 and so reopens one of the two dialogs.
        alertDialog= DeviceAlertDialog.newInstance(false)
        alertDialog?.isCancelable=false
        alertDialog?.setCancelText(getString(R.string.cancel))
        alertDialog?.setConfirmText(getString(R.string.restart))
        alertDialog?.setMessage(getString(R.string.not_find_device))
        alertDialog?.setDialogListener(object :CommAlertDialog.DialogListener{
            override fun onCancel() {
                finish()
            }
            override fun onConfirm() {
                dismissAlertDialog()

                //连接设备
                viewModel?.connectDevice()
            }
        })
        alertDialog?.show(supportFragmentManager,"DeviceAlertDialog")
    }

    override fun inflateBinding(inflater: LayoutInflater): ActivityPikaScooterBinding {
        return ActivityPikaScooterBinding.inflate(inflater)
    }

    /**
     * Each dismiss helper also clears its field, so repeated calls do nothing and no closed dialog
     * stays referenced.
     */
    private fun dismissScanDialog(){
        scanDialog?.dismiss()
        scanDialog=null
    }

    private fun dismissAlertDialog(){
        alertDialog?.dismiss()
        alertDialog=null
    }

    private fun dismissProgressDialog(){
        progressDialog?.dismiss()
        progressDialog=null
    }

    private fun dismissAllDialogs(){
        dismissScanDialog()
        dismissAlertDialog()
        dismissProgressDialog()
    }

}
