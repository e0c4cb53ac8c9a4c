/*
 * Runs the main screen for the PIKA_LITE device. It connects to the saved device or scans for it,
 * shows connection state, battery and ride settings, and sends taps to the settings screens.
 * Almost every update arrives through LiveData on the PikaLiteManager singleton or on five
 * fragment-scoped ViewModels, each observed with a FunctionObserver tied to this fragment. A scan
 * or reconnect posts scan state 1, which arms a ten-second timeout on mainHandler; connect result
 * 0 cancels it, otherwise the timeout posts -1 and the not-found dialog opens. Password and bind
 * checks chain through observers, and initView must fill the lateinit ViewModels before initData
 * uses them.
 */
package com.melvivan.module.device.pikalite.ui

import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.melvivan.module.device.scooter.ScManager
import app.pref.SharedPrefs
import app.util3.DeviceUtils
import app.util3.ToastUtils
import options.PikaSettingOptions
import com.bumptech.glide.Glide
import com.elnetro.ble.DeviceTypeEnum
import com.melvivan.databinding.FragmentPikaLiteBinding
import com.melvivan.model.DeviceGuideData
import com.melvivan.module.base.BaseViewBindingFragment
import com.melvivan.module.device.ota.OtaViewModel
import com.melvivan.module.device.pika.PikaManager
import com.melvivan.module.device.pika.ui.PikaChangePasswordActivity
import com.melvivan.module.device.pika.ui.PikaCommonSelectorActivity
import com.melvivan.module.device.pika.ui.PikaDeviceNameActivity
import com.melvivan.module.device.pika.utils.PikaUtils
import com.melvivan.module.device.pikalite.PikaLiteEncoder
import com.melvivan.module.device.pikalite.config.Pika2Config
import com.melvivan.module.device.pikalite.manager.PikaLiteManager
import com.melvivan.module.device.pikalite.vm.Pika2BindDeviceViewModel
import com.melvivan.module.device.pikalite.vm.Pika2GuideViewModel
import com.melvivan.module.device.pikalite.vm.PikaLitePasswordViewModel
import com.melvivan.module.device.pikalite.vm.PikaLiteViewModel
import com.melvivan.module.html.WebViewActivity
import com.melvivan.widget.dialog.AppTipsDialogFragment
import com.melvivan.widget.dialog.BleScanDialogFragment
import com.melvivan.widget.dialog.CommAlertDialog
import com.melvivan.widget.dialog.DeviceAlertDialog
import com.melvivan.widget.dialog.DeviceGuideDialog
import com.elnoto.R
import image.ImageTransformation

/**
 * Acts as the KeyListener for back-key handling during a scan, and as one OnClickListener shared
 * by every tappable row.
 */
class PikaLiteFragment:BaseViewBindingFragment<FragmentPikaLiteBinding>(),
    BleScanDialogFragment.KeyListener, View.OnClickListener {
    private lateinit var pikaLiteViewModel: PikaLiteViewModel
    private lateinit var pikaLitePasswordViewModel: PikaLitePasswordViewModel
    private lateinit var pika2BindDeviceViewModel: Pika2BindDeviceViewModel
    private lateinit var pika2GuideViewModel: Pika2GuideViewModel
    private lateinit var otaViewModel: OtaViewModel
    private var lastMacAddress:String? = null
    /**
     * Stored so resetUi and the dialog buttons can dismiss the open dialog; null whenever no such
     * dialog is showing.
     */
    private var notFoundDialog: DeviceAlertDialog? = null
    private var connectFailedDialog: DeviceAlertDialog? = null
    /**
     * Bound to the main looper so posted work can touch views; it carries the scan timeout and the
     * delayed OTA checks, and onDestroy clears both.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Posts -1 to scanState, which observeScanState turns into stopping the scan and showing the
     * not-found dialog.
     */
    private val scanTimeoutRunnable: Runnable = Runnable{
        pikaLiteViewModel.scanState.postValue(-1)
    }
    /**
     * In-memory guard so the guide dialog opens at most once per fragment instance, even when
     * several checkGuide calls or observers reach showGuideDialog.
     */
    private var hasShownGuide = false

    private fun observeConnectState(){
        // Only codes 0, -1, 2 and -2 are handled; any other value falls through every branch and
        // changes nothing.
        PikaLiteManager.getInstance().connectResultLive.observe(this, FunctionObserver{ connectState ->
            // connected
            if(connectState == 0){
                // Cancels the pending timeout first, so a -1 scan state cannot raise the not-found
                // dialog after a successful connect.
                mainHandler.removeCallbacks(scanTimeoutRunnable)
                // Clears the progress bar and any leftover not-found or connect-failed dialog
                // before the connected state is drawn.
                resetUi()
                binding.tvConnectState.setText(R.string.pika_device_connected)
                updateDeviceInfo()
                updateConnectionIcon(true)
                checkGuide()
                return@FunctionObserver
            }
            // disconnected
            if(connectState == -1){
                binding.tvConnectState.setText(R.string.device_status_disconnected)
                // The battery icon stays hidden until updateDeviceInfo sees pikaData.isConn again.
                binding.ivBatteryLevel.visibility = View.GONE
                hideBanner()
                updateConnectionIcon(false)
                return@FunctionObserver
            }

            // connecting
            if(connectState == 2){
                showConnectingView()
                return@FunctionObserver
            }

            // connect failed
            if(connectState == -2){
                showConnectFailedDialog()
                return@FunctionObserver
            }
        })
    }

    /**
     * The controller row depends on device type, so it is recomputed on each versionTypeLive
     * emission.
     */
    private fun observeDeviceTypeModify(){
        PikaLiteManager.getInstance().versionTypeLive.observe(this,FunctionObserver{
            updateControllerVisibility()
        })
    }

    private fun checkGuide(){
        // The preference defaults to true, so the guide is considered on first use;
        // showGuideDialog stores false, and later connections skip this block.
        if(SharedPrefs.getBoolean(requireContext(),"PIKA2_NEED_SHOW_GUIDE", true)){
            // While the guide has not loaded, subscribe and start a load, and the observer shows
            // the dialog when the data arrives; null data or an empty guide shows nothing.
            if(pika2GuideViewModel.deviceGuide.value == null){
                pika2GuideViewModel.deviceGuide.observe(this,FunctionObserver{
                    it?.let { guideData ->
                        if(guideData.guide!=null && guideData.guide.isNotEmpty()){
                            showGuideDialog(guideData)
                        }
                    }
                })
                pika2GuideViewModel.loadDeviceGuide()
            }else{
                // The guide is already loaded, for example by the load started in initData, so it
                // is shown at once if non-empty.
                val guideData = pika2GuideViewModel.deviceGuide.value
                if(guideData!!.guide!=null && guideData.guide.isNotEmpty()){
                    showGuideDialog(guideData)
                }
            }
        }
    }

    private fun hideBanner(){
        binding.pbConnectState.visibility = View.GONE
    }

    private fun observeDeviceNameModify(){
        // Only a true result redraws the name; a false one is ignored.
        PikaLiteManager.getInstance().deviceNameResultLive.observe(this, FunctionObserver{
            if(it){
                updateDeviceInfo()
            }
        })
    }

    private fun observeNeedCheckBind(){
        // Every emission of the MAC address refetches the bind list, whatever its value; the
        // answer is handled in observeBindList.
        pikaLitePasswordViewModel.getMacAddressLive().observe(this, FunctionObserver{
            pika2BindDeviceViewModel.getBindDeviceList()
        })
    }

    private fun observePasswordVerification(){
        // True triggers refreshDevice, which reconnects or scans while disconnected, or only hides
        // the progress bar when connected.
        PikaLiteManager.getInstance().stateLive.observe(this, FunctionObserver{
            if(it){
                refreshDevice()
            }
        })
    }

    private fun observePriority(){
        PikaLiteManager.getInstance().priorityDataLive.observe(this, FunctionObserver{
            // Level 0 gives the unpaired look of an empty label and a grey title; any other level
            // shows the paired label in white. onClick uses the same level test to gate the
            // controller screen.
            if(it.level == 0){
                binding.tvControllerSettingText.setText("")
                binding.tvControllerSetting.setTextColor(Color.parseColor("#ffaaaaaa"))
            }else{
                binding.tvControllerSettingText.setText(R.string.paired)
                binding.tvControllerSetting.setTextColor(Color.WHITE)
            }
        })
    }

    private fun observeBindList(){
        pika2BindDeviceViewModel.getScooterAuthList().observe(this, FunctionObserver{
            // Without device data there is nothing to verify, so the list is ignored.
            val pikaData = PikaLiteManager.getInstance().getPikaData()?:return@FunctionObserver
            // An empty list means no bound devices: open the password screen, drop the link and
            // mark the device unverified.
            if(it.isEmpty()){
                PikaChangePasswordActivity.start(requireContext(), DeviceTypeEnum.PIKA_LITE)
                PikaLiteManager.getInstance().disconnectDevice()
                pikaData.isVerifyPassword = false
                pikaLitePasswordViewModel.notifyVerified()
                return@FunctionObserver
            }
            for (item in it) {
                // The match ignores case, so a serial "ab12" matches a MAC "AB12". The first match
                // marks the device verified and stops without disconnecting.
                if(item.device_sn.equals(pikaData.macAddress,true)){
                    pikaData.isVerifyPassword = true
                    return@FunctionObserver
                }
            }
            // No entry matched: the device is treated as for an empty list, but the password
            // screen is not opened.
            PikaLiteManager.getInstance().disconnectDevice()
            pikaData.isVerifyPassword = false
            pikaLitePasswordViewModel.notifyVerified()
        })
    }

    private fun observeScanState(){
        pikaLiteViewModel.scanState.observe(this, FunctionObserver{
            // State 1 arms the timeout and shows the connecting view, -1 ends the scan, and other
            // values are ignored.
            if(it == 1){
                // Each emission of 1 posts another copy of the runnable; removeCallbacks on
                // connect removes every pending copy.
                mainHandler.postDelayed(scanTimeoutRunnable,10000)
                showConnectingView()
            }else if(it == -1){
                // Scanning stops before the dialog is shown, so a retry from the dialog starts a
                // fresh scan.
                pikaLiteViewModel.stopScanning()
                showNotFoundDialog()
            }
        })
    }

    private fun observeShowInputPasswordDialog(){
        pikaLitePasswordViewModel.getVerified().observe(this, FunctionObserver{
            // Only an explicit true opens the password screen.
            if(it == true){
                PikaChangePasswordActivity.start(requireContext(), DeviceTypeEnum.PIKA_LITE)
            }
        })
    }

    private fun updateControllerVisibility(){
        // Without device data the row keeps its current visibility.
        val pikaData = PikaLiteManager.getInstance().getPikaData()?:return
        // Whether the controller row appears is decided by Pika2Config from the device's
        // versionType.
        if(Pika2Config.supportsController(pikaData.versionType)){
            binding.conControllerSetting.visibility = View.VISIBLE
        }else{
            binding.conControllerSetting.visibility = View.GONE
        }
    }

    private fun initDeviceImageSize(){
        // Posted so it runs after layout; before layout the width reads 0 and the height would be
        // set to 0.
        binding.ivDeviceImage.post{
            val width = binding.ivDeviceImage.width
            // The height is a fixed fraction of the width: a 1000 px wide view gives 405.55, which
            // toInt truncates to 405 px.
            val height = width * 0.40555555f
            val layoutParams = binding.ivDeviceImage.layoutParams
            layoutParams.height = height.toInt()
            binding.ivDeviceImage.layoutParams = layoutParams
            Log.d("initDeviceImageSize","width:$width  height:$height")
        }
    }

    private fun refreshDevice(){
        val connected = PikaLiteManager.getInstance().isDeviceConnected
        if(!connected){
            // With no saved device the fragment must scan; otherwise it connects straight to the
            // saved MAC address and name.
            if(PikaLiteManager.getInstance().savedDeviceInfo == null){
                pikaLiteViewModel.startScanning()
            }else{
                val savedDeviceInfo = PikaLiteManager.getInstance().savedDeviceInfo
                pikaLiteViewModel.connectDevice(savedDeviceInfo!!.macAddress, savedDeviceInfo.deviceName)
                // Posting 1 reuses the scan timeout and connecting view for a direct reconnect, so
                // a reconnect that never reports 0 ends in the not-found dialog after ten seconds.
                pikaLiteViewModel.scanState.postValue(1)
            }
        }else{
            // Already connected: only the progress bar needs hiding.
            hideBanner()
        }
    }

    private fun updateConnectionIcon(connected: Boolean){
        binding.tvConnectState.visibility = View.VISIBLE
        if (connected){
            binding.ivConnectState.setImageResource(R.drawable.icon_pika_connected)
        }else{
            binding.ivConnectState.setImageResource(R.drawable.icon_pika_disconnected)
        }
    }


    private fun updateDeviceInfo(){
        // Returns before touching any view when the manager holds no device data.
        val pikaData = PikaLiteManager.getInstance().getPikaData()?:return
        val naming = pikaData.deviceName
        // TextUtils.isEmpty treats null and "" alike, so either shows the fixed placeholder name.
        val deviceName = if(TextUtils.isEmpty(naming)) "unknow name" else naming
        binding.tvDeviceName.setText(deviceName)
        // The battery icon is shown only in the connected branch; the disconnected branch leaves
        // its visibility as is.
        if(pikaData.isConn){
            binding.ivBatteryLevel.visibility = View.VISIBLE
            binding.tvConnectState.setText(R.string.pika_device_connected)
        }else{
            binding.tvConnectState.setText(R.string.device_status_disconnected)
        }

        val battery = pikaData.battery

        // ScManager maps the raw battery value to a drawable, and the icon is set whether or not
        // it is visible.
        val powerDrawableRes = ScManager.getBatteryIconRes(battery)
        binding.ivBatteryLevel.setImageResource(powerDrawableRes)

        // Each helper below re-reads the device data and updates its own row.
        updateRidingMode()
        updateRegenBraking()
        updateRearLight()
        updateDampingLevel()
        updateAssistanceLevel()
        // Every call schedules another OTA check three seconds later; because this runs on each
        // pikaDataLive emission and on connect, several checks may queue up until onDestroy clears
        // the handler.
        mainHandler.postDelayed({
            checkOtaVersion()
        },3000)
    }

    private fun showConnectedTips(){
        val dialog = AppTipsDialogFragment.newInstance(null)
        val content = getString(R.string.pika2_connected_tips)
        val clickContent = getString(R.string.pika2_connected_tips_click_content)
        // The message is the plain tip text followed by a clickable suffix.
        val message = SpannableStringBuilder(content)
        val spanContent = SpannableString(clickContent)
        // The click span covers the whole suffix, from index 0 to its length.
        spanContent.setSpan(object : ClickableSpan(){
            override fun onClick(widget: View) {
                // The region check picks one of two fixed pages to open.
                val url = if(DeviceUtils.isDomesticRegion(requireContext())){
                    "https://links.example/8URTWz"
                }else{
                    "https://links.example/ixfKTj"
                }
                val intent = Intent(requireContext(), WebViewActivity::class.java)
                intent.putExtra("KEY_START_FROM_WEB_VIEW",true)
                intent.putExtra("KEY_SHOW_ACTION_MENU",false)
                intent.putExtra("KEY_FORCE_EXIT",true)
                intent.putExtra("url",url)
                startAct(intent)
                // The tips dialog is closed after the web page is launched.
                dialog.dismiss()
            }
        },0,clickContent.length,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        // The suffix is coloured blue so the clickable part stands out from the plain text.
        spanContent.setSpan(ForegroundColorSpan(Color.BLUE),0,clickContent.length,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        message.append(spanContent)

        dialog.setContentText(message)
        // A ClickableSpan only gets taps when the text view has link movement, so this is required
        // for the suffix to work.
        dialog.setLinkMovementEnabled(true)
        dialog.setSwitchVisible(false)
        dialog.setListener(ConnectedTipsListener(dialog,this))
        dialog.show(childFragmentManager,"pika2_connected_tips")
    }

    private fun showGuideDialog(data: DeviceGuideData){
        // The in-memory guard stops a second dialog within this instance even before the
        // preference is read again.
        if(hasShownGuide){
            return
        }
        val dialog = DeviceGuideDialog(data)
        dialog.show(childFragmentManager, "guide")
        hasShownGuide = true
        // Storing false makes checkGuide skip the guide on all later connections.
        SharedPrefs.putBoolean(requireContext(),"PIKA2_NEED_SHOW_GUIDE",false)
    }

    private fun showUnbindDialog(){
        val dialog = CommAlertDialog.newInstance(null)
        dialog.setNegativeText(getString(android.R.string.cancel))
        dialog.setMessage(getString(R.string.device_unbind))
        dialog.setPositiveText(getString(android.R.string.ok))
        // Not cancelable, so only the buttons close it; UnbindDialogListener performs the unbind.
        dialog.setCancelable(false)
        dialog.setListener(UnbindDialogListener(dialog,this))
        dialog.show(childFragmentManager,"unbindDeviceDialog")
    }

    private fun updateAssistanceLevel(){
        val pikaData = PikaLiteManager.getInstance().getPikaData()?:return
        val levelAssistance = pikaData.assistanceLevel
        // Values 0 to 2 pick a label; any other value leaves the previous text on screen.
        if(levelAssistance == 0){
            //低辅助
            binding.tvAssistLevel.setText(R.string.low_level)
        }else if(levelAssistance == 1){
            //标准辅助
            binding.tvAssistLevel.setText(R.string.standard)
        }else if(levelAssistance == 2){
            //Powerful
            binding.tvAssistLevel.setText(R.string.power_ful)
        }
    }

    private fun updateDampingLevel(){
        val pikaData = PikaLiteManager.getInstance().getPikaData()?:return
        val dampingLevel = pikaData.dampingLevel
        // Same scheme as the assistance level: 0, 1 or 2 pick a label, and other values keep the
        // old text.
        if(dampingLevel == 0){
            //低阻力
            binding.tvDampingLevel.setText(R.string.low_level)
        }else if(dampingLevel == 1){
            //中阻力
            binding.tvDampingLevel.setText(R.string.medium_leve)
        }else if(dampingLevel == 2){
            //高阻力
            binding.tvDampingLevel.setText(R.string.height_level)
        }
    }

    private fun updateRearLight(){
        val pikaData = PikaLiteManager.getInstance().getPikaData()?:return
        val backLedMode = pikaData.rearLightMode
        // 3 is the fallback index, so an unlisted mode shows the same entry as mode 0.
        var selector = 3
        // Maps device codes to list positions; for example rearLightMode 6 gives index 2, and 0 or
        // any unlisted code gives index 3.
        when(backLedMode){
            4 ->{
                selector = 0
            }
            5 ->{
                selector =1
            }
            6 ->{
                selector =2
            }
            0 ->{
                selector =3
            }
            7 ->{
                selector =4
            }
        }
        // The index is always between 0 and 4, so the list for PIKA_LITE must have at least five
        // entries.
        val rearLightTitle = PikaSettingOptions.getRearLightList(DeviceTypeEnum.PIKA_LITE)[selector]
        binding.tvRearLightSetting.setText(rearLightTitle)
    }

    private fun updateRegenBraking(){
        val pikaData = PikaLiteManager.getInstance().getPikaData()?:return
        val regenLevel = pikaData.regenerativeBrakingLevel
        // Codes 0, 1 and 2 map to three braking labels; other codes leave the label unchanged.
        if(regenLevel == 0){
            //低动能回收
            binding.tvRegenerativeBrakingText.setText(R.string.pika_rb_ultra_low)
        }else if(regenLevel == 1) {
            //中动能回收
            binding.tvRegenerativeBrakingText.setText(R.string.pika_rb_low)
        } else if(regenLevel == 2) {
            //高动能回收
            binding.tvRegenerativeBrakingText.setText(R.string.pika_rb_standard)
        }
    }

    private fun updateRidingMode(){
        val pikaData = PikaLiteManager.getInstance().getPikaData()?:return
        val type = pikaData.ridingMode
        // Mode 1 shows only the assistance row, 5 shows only the damping row, and 0, 2, 3 and 4
        // hide both. Any other mode changes neither rows nor text.
        if(type == 0){
            binding.conAssistLevel.visibility = View.GONE
            binding.conDampingLevel.visibility = View.GONE
            binding.tvRidingMode.setText(R.string.pika_standby)
            return
        }

        if(type == 1){
            binding.conAssistLevel.visibility = View.VISIBLE
            binding.conDampingLevel.visibility = View.GONE
            binding.tvRidingMode.setText(R.string.pika_assistance)
            return
        }

        if(type == 2){
            binding.conAssistLevel.visibility = View.GONE
            binding.conDampingLevel.visibility = View.GONE
            binding.tvRidingMode.setText(R.string.pika2_cruise_mode)
            return
        }

        if(type == 3){
            binding.conAssistLevel.visibility = View.GONE
            binding.conDampingLevel.visibility = View.GONE
            binding.tvRidingMode.setText(R.string.pika_cruise_control)
            return
        }

        if(type == 4){
            binding.conAssistLevel.visibility = View.GONE
            binding.conDampingLevel.visibility = View.GONE
            binding.tvRidingMode.setText(R.string.pika_eco)
            return
        }

        if(type == 5){
            binding.conAssistLevel.visibility = View.GONE
            binding.conDampingLevel.visibility = View.VISIBLE
            binding.tvRidingMode.setText(R.string.pika_exercise_beta)
            return
        }
    }

    private fun showConnectFailedDialog(){
        // Clears any previous dialog first, so the field never loses track of an older dialog that
        // is still open.
        resetUi()
        // The flag read here comes from PikaManager, not PikaLiteManager; the dialog opens only
        // when that flag reports not connected.
        val currentConnectState = PikaManager.getInstance().isConnected
        if(!currentConnectState){
            connectFailedDialog = DeviceAlertDialog.newWithoutHelp(false)
            connectFailedDialog?.setCancelable(false)
            connectFailedDialog?.setNegativeText(getString(R.string.cancel))
            connectFailedDialog?.setPositiveText(getString(R.string.restart))
            connectFailedDialog?.setMessage(getString(R.string.bt_connect_failed))
            connectFailedDialog?.setListener(object : CommAlertDialog.AlertButtonListener{
                override fun onNegative() {
                    dismissConnectFailedDialog()
                }

                // Restart closes the dialog and retries through refreshDevice, which reconnects or
                // scans again.
                override fun onPositive() {
                    dismissConnectFailedDialog()
                    refreshDevice()
                }
            })
            connectFailedDialog?.show(childFragmentManager,"DeviceAlertDialog")
        }
    }

    private fun showNotFoundDialog(){
        // Closes the progress bar and any open dialog before creating a new one.
        resetUi()
        val currentConnectState = PikaManager.getInstance().isConnected
        if(!currentConnectState){
            notFoundDialog = DeviceAlertDialog.newWithoutHelp(false)
            notFoundDialog?.setCancelable(false)
            notFoundDialog?.setNegativeText(getString(R.string.cancel))
            notFoundDialog?.setPositiveText(getString(R.string.restart))
            notFoundDialog?.setMessage(getString(R.string.not_find_device))
            notFoundDialog?.setListener(object : CommAlertDialog.AlertButtonListener{
                override fun onNegative() {
                    // Cancel here closes the whole screen, unlike the connect-failed dialog, where
                    // cancel only dismisses.
                    requireActivity().finish()
                }

                override fun onPositive() {
                    dismissNotFoundDialog()
                    refreshDevice()
                }
            })
            notFoundDialog?.show(childFragmentManager,"DeviceAlertDialog")
        }
    }

    private fun resetUi(){
        // Dismissing the dialogs also restores the connection icon, so after this call the icon is
        // visible and the progress bar is hidden.
        hideBanner()
        dismissNotFoundDialog()
        dismissConnectFailedDialog()
    }

    /**
     * The icon is made visible even when no dialog was open, undoing showConnectingView.
     */
    private fun dismissConnectFailedDialog(){
        connectFailedDialog?.let {
            it.dismiss()
            connectFailedDialog = null
        }
        binding.ivConnectState.visibility = View.VISIBLE
    }

    private fun dismissNotFoundDialog(){
        // The field is nulled inside the let, so a second call is harmless, and the icon is still
        // made visible.
        notFoundDialog?.let {
            it.dismiss()
            notFoundDialog = null
        }
        binding.ivConnectState.visibility = View.VISIBLE
    }

    private fun showConnectingView(){
        // Starts from a clean state, then swaps the icon for the progress bar only when
        // PikaManager reports no connection.
        resetUi()
        val currentConnectState = PikaManager.getInstance().isConnected
        if(currentConnectState){
            return
        }
        binding.pbConnectState.visibility = View.VISIBLE
        binding.ivConnectState.visibility = View.GONE
    }


    private fun observeAllInfoChange(){
        // Every full data emission redraws all device rows and asks the ViewModel to check the
        // country code.
        PikaLiteManager.getInstance().pikaDataLive.observe(this, FunctionObserver{
            updateDeviceInfo()
            pikaLiteViewModel.checkCountryCode()
        })
    }

    private fun checkOtaVersion(){
        // The request is sent with the current software and hardware versions, a fixed model
        // string and the serial number. If it returns null, nothing is observed and the update
        // badge keeps its state.
        otaViewModel.requestLastVersionWithSn(PikaUtils.getSoftwareVersion(),PikaUtils.getHardwareVersion(),"PikaBoost2",PikaUtils.getDeviceSerialNumber())?.observe(this,
            FunctionObserver{
                if(it.success && it.mData!=null){
                    val otaData = it.mData
                    // Upgrade "1" with prompt "1" shows only the badge; with prompt "2" it shows a
                    // blocking dialog instead. Any other answer, a failure or missing data hides
                    // the badge.
                    if(otaData.is_need_upgrade == "1" && otaData.prompt_type == "1"){
                        binding.ivHasUpdate.visibility = View.VISIBLE
                    }else if(otaData.is_need_upgrade == "1" && otaData.prompt_type == "2"){
                        // The tag lookup stops a second dialog from stacking when several queued
                        // checks all report prompt "2".
                        if(childFragmentManager.findFragmentByTag("ota_tips") == null){
                            val dialog = AppTipsDialogFragment.newInstance(null)
                            dialog.setSwitchVisible(false)
                            dialog.setContentText(getString(R.string.pika2_ota_tips))
                            dialog.setPositiveText(getString(R.string.upgrade))
                            dialog.setCancelable(false)
                            dialog.show(childFragmentManager,"ota_tips")
                            // Not cancelable, so the user leaves only through its buttons; the
                            // positive button opens the OTA screen through OtaTipsListener.
                            dialog.setListener(OtaTipsListener(this))
                        }
                        binding.ivHasUpdate.visibility = View.GONE
                    }else{
                        binding.ivHasUpdate.visibility = View.GONE
                    }
                }else{
                    binding.ivHasUpdate.visibility = View.GONE
                }
            })
    }

    override fun inflateBinding(inflater: LayoutInflater, rootView: ViewGroup): FragmentPikaLiteBinding {
        // attachToParent is false, so inflating does not add the view to rootView.
        return FragmentPikaLiteBinding.inflate(inflater,rootView,false)
    }

    override fun onKeyEvent(keyCode: Int, event: KeyEvent?) {
        // Back is acted on only while a scan runs: stop the scan and close the activity. Otherwise
        // this method does nothing.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(pikaLiteViewModel.scanning){
                pikaLiteViewModel.stopScanning()
                requireActivity().finish()
            }
        }
    }

    override fun onClick(v: View?) {
        // Each branch compares v with one bound view and returns on the first match; views that
        // match no branch are ignored.
        if(binding.conOtherSetting == v){
            startActivity(Intent(requireContext(),Pika2OtherSettingActivity::class.java))
            return
        }

        if(binding.conControllerSetting == v){
            val priorityData = PikaLiteManager.getInstance().priorityDataLive.value
            // The controller screen opens only when priority data exists, its level is non-zero
            // and the device is connected; otherwise a not-paired alert is shown.
            if(priorityData == null || priorityData.level == 0 || !PikaLiteManager.getInstance().isDeviceConnected){
                CommAlertDialog().apply {
                    setMessage(getString(R.string.controller_not_pair))
                    show(childFragmentManager, "conHorizontalCalibration")
                }
                return
            }
            Pika2ControllerSettingActivity.launch(requireContext())
            return
        }

        if(binding.ivMore == v){
            val isConnect = PikaLiteManager.getInstance().isDeviceConnected
            // The selector is opened only while connected; otherwise a toast shows the
            // disconnected text.
            if(!isConnect){
                ToastUtils.show(requireContext(), R.string.device_status_disconnected)
            }else{
                // The integer picks the page of the shared selector, and each row below passes its
                // own value.
                PikaCommonSelectorActivity.launchForType(requireContext(), 0, DeviceTypeEnum.PIKA_LITE)
            }
            return
        }

        if(binding.conRearLightSetting == v){
            PikaCommonSelectorActivity.launchForType(requireContext(), 3, DeviceTypeEnum.PIKA_LITE)
            return
        }

        if(binding.conHorizontalCalibration == v){
            showConnectedTips()
            return
        }

        if(binding.tvUnbind == v){
            showUnbindDialog()
            return
        }

        if(binding.conRidingMode == v){
            PikaCommonSelectorActivity.launchForType(requireContext(), 1, DeviceTypeEnum.PIKA_LITE)
            return
        }

        if(binding.conRegenerativeBraking == v){
            PikaCommonSelectorActivity.launchForType(requireContext(), 4, DeviceTypeEnum.PIKA_LITE)
            return
        }

        if(binding.conDampingLevel == v){
            PikaCommonSelectorActivity.launchForType(requireContext(), 5, DeviceTypeEnum.PIKA_LITE)
            return
        }

        if(binding.conAssistLevel == v){
            PikaCommonSelectorActivity.launchForType(requireContext(), 7, DeviceTypeEnum.PIKA_LITE)
            return
        }

        if(binding.conUserGuide == v){
            PikaCommonSelectorActivity.launchForType(requireContext(), 9, DeviceTypeEnum.PIKA_LITE)
            return
        }

        if(binding.conDeviceName == v){
            PikaDeviceNameActivity.start(requireContext(), DeviceTypeEnum.PIKA_LITE)
            return
        }

        if(binding.topBarLeftIv == v){
            requireActivity().finish()
            return
        }
    }

    override fun onDestroy() {
        // Pending callbacks are cleared before super, so neither the scan timeout nor a delayed
        // OTA check runs against a destroyed fragment.
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
        // The ViewModels are released after super.onDestroy, which still relies on the lateinit
        // fields being set.
        pikaLiteViewModel.release()
        pikaLitePasswordViewModel.unregisterDecoder()
    }

    override fun onResume() {
        super.onResume()
        // Resuming asks for the OTA status again, in addition to the checks scheduled by
        // updateDeviceInfo.
        checkOtaVersion()
        // The controller row is re-evaluated on each resume, not only when versionTypeLive emits.
        updateControllerVisibility()
    }

    override fun initData() {
        super.initData()
        // The scan filter is set before refreshDevice can start a scan.
        pikaLiteViewModel.filterAddress = lastMacAddress
        // The guide starts loading early, so checkGuide may find it already present when the
        // device connects.
        pika2GuideViewModel.loadDeviceGuide()
        initDeviceImageSize()
        // All observers are registered before refreshDevice, so the scan state it posts and the
        // connect results that follow are caught.
        observeScanState()
        observeConnectState()
        observeAllInfoChange()
        observeDeviceNameModify()
        observePriority()
        observeShowInputPasswordDialog()
        observePasswordVerification()
        observeNeedCheckBind()
        observeBindList()
        observeDeviceTypeModify()
        refreshDevice()
        // Loads the remote device picture, with the bundled drawable as both placeholder and error
        // fallback.
        Glide.with(requireActivity()).load("https://links.example/3aMGQR")
            .error(R.drawable.pika_lite_picture)
            .placeholder(R.drawable.pika_lite_picture)
            .transform(ImageTransformation())
            .into(binding.ivDeviceImage)
        // Fills the rows from any cached device data at once; it returns early if none exists yet.
        updateDeviceInfo()
        //Get password when you enter the page
        if(PikaLiteManager.getInstance().isDeviceConnected){
            // The password is checked here only when the device is already connected on entry.
            pikaLitePasswordViewModel.checkDevicePassword()
        }
    }

    override fun initView() {
        super.initView()
        // Each ViewModel is scoped to this fragment; these lateinit fields must be set before
        // initData or any observer reads them, or access throws.
        pika2GuideViewModel = ViewModelProvider(this)[Pika2GuideViewModel::class.java]
        pikaLiteViewModel = ViewModelProvider(this)[PikaLiteViewModel::class.java]
        pikaLitePasswordViewModel = ViewModelProvider(this)[PikaLitePasswordViewModel::class.java]
        pika2BindDeviceViewModel = ViewModelProvider(this)[Pika2BindDeviceViewModel::class.java]
        otaViewModel = ViewModelProvider(this)[OtaViewModel::class.java]
        binding.toolbarTitle.setText("PikaBoost2")
        binding.conDeviceName.setOnClickListener(this)
        binding.conRidingMode.setOnClickListener(this)
        binding.conRegenerativeBraking.setOnClickListener(this)
        binding.tvUnbind.setOnClickListener(this)
        binding.conHorizontalCalibration.setOnClickListener(this)
        binding.conRearLightSetting.setOnClickListener(this)
        binding.conUserGuide.setOnClickListener(this)
        binding.conDeviceName.setOnClickListener(this)
        binding.topBarLeftIv.setOnClickListener(this)
        binding.ivMore.setOnClickListener(this)
        binding.conControllerSetting.setOnClickListener(this)
        binding.conDampingLevel.setOnClickListener(this)
        binding.conAssistLevel.setOnClickListener(this)
        binding.conOtherSetting.setOnClickListener(this)

        binding.turnLightTestView.setHrHint(getString(R.string.device_test_connect_hint))
        // The turn-light test view sends left and right test commands straight through
        // PikaLiteEncoder.
        binding.turnLightTestView.setOnLeftClickListener {
            PikaLiteEncoder.testLeftTurnLight()
        }

        binding.turnLightTestView.setOnRightClickListener {
            PikaLiteEncoder.testRightTurnLight()
        }
    }
}
