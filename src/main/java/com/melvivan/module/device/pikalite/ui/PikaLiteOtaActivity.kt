/*
 * Runs the firmware-update screen for a connected device. On start it queries the device, then
 * after a delay asks the server for the latest version and shows either an upgrade offer or a
 * result panel. Tapping upgrade downloads the firmware through OtaViewModel, and a successful
 * download hands the files to PikaLiteOtaViewModel, whose state and percent LiveData drive toasts,
 * panels, result reports to the server and optional log upload. Both view models are created in
 * initView and must exist before initData registers observers. Back navigation is blocked while
 * the state is UPGRADING, and onDestroy cancels the pending check and releases the OTA session.
 */
package com.melvivan.module.device.pikalite.ui

import android.Manifest
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModelProvider

import com.melvivan.application.ElnetroApp
import com.melvivan.databinding.ActivityPikaLiteOtaBinding
import com.melvivan.model.DeviceUpgradeBean
import com.melvivan.module.base.BaseViewBindingActivity
import com.melvivan.module.device.ota.OTAState
import com.melvivan.module.device.ota.OtaViewModel
import com.melvivan.module.device.pika.utils.PikaUtils
import com.melvivan.module.device.pikalite.PikaLiteEncoder
import com.melvivan.module.device.pikalite.manager.PikaLiteManager
import com.melvivan.module.device.pikalite.manager.PikaLogRecorder
import com.melvivan.module.device.pikalite.vm.PikaLiteOtaViewModel
import com.melvivan.module.device.pikalite.vm.PikaLiteOtaViewModel.UpgradeState
import com.elnoto.R

import alarm.AlarmDevice

import app.util3.PermissionUtils
import app.util3.ToastUtils

class PikaLiteOtaActivity : BaseViewBindingActivity<ActivityPikaLiteOtaBinding>() {
    private var otaViewModel: OtaViewModel? = null
    private var pikaLiteOtaViewModel: PikaLiteOtaViewModel? = null
    private var deviceUpgradeBean: DeviceUpgradeBean? = null
    /**
     * Set from the server's upgrade info (is_report_record_log equal to 1), passed to beginUpgrade
     * and checked by updateReportLog, so it stays false until the check reply arrives.
     */
    private var reportRecordLog = false

    //double click
    private var lastClickTime: Long = 0
    /**
     * Filled by applyUpgradeInfo when the server reports an upgrade with a non-empty url; read
     * when the upgrade button is clicked.
     */
    private var downloadUrl: String = ""
    /**
     * Version shown on the result panel after COMPLETED, A_PART_COMPLETED or NO_NEED_TO_UPGRADE;
     * replaced by the server's soft_version when an upgrade is offered, otherwise this default
     * stays.
     */
    private var softVersion = "V1.0.0"
    override fun isSetupToolbar(): Boolean {
        return true
    }

    override fun backClick() {
        // Before the view model exists, normal back handling applies; once it exists, the call
        // returns without navigating while the state is UPGRADING.
        val pikaLiteOtaViewModel = pikaLiteOtaViewModel ?: return super.backClick()
        if (pikaLiteOtaViewModel.stateLiveData.value == UpgradeState.UPGRADING) return
        super.backClick()
    }

    override fun onBackPressed() {
        //如果PikaLite正在升级中，则不允许返回
        if (pikaLiteOtaViewModel!!.stateLiveData.value == UpgradeState.UPGRADING) {
            return
        }
        super.onBackPressed()
        backClick()
    }

    override fun inflateBinding(inflater: LayoutInflater): ActivityPikaLiteOtaBinding {
        return ActivityPikaLiteOtaBinding.inflate(inflater)
    }

    override fun initView() {
        super.initView()
        // Recording starts here and stops in onDestroy; entries made in between may be uploaded by
        // updateReportLog.
        PikaLogRecorder.getInstance().startRecord()
        PikaLogRecorder.getInstance().record("进入OTA页面")
        otaViewModel = ViewModelProvider(this).get(OtaViewModel::class.java)
        //toolbar
        setToolbarTitle(getString(R.string.device_upgrade))
        setToolbarBackIcon(R.drawable.left_back_icon)
        // The permission request uses request code 0 and a null callback, and setup continues
        // without waiting for the answer.
        if (!PermissionUtils.hasPermission(
                this, Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            PermissionUtils.requestPermissions(
                this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), null, 0
            )
        }
        setToolbarBackIcon(R.drawable.left_back_icon)
        setToolbarTitle(getString(R.string.device_upgrade))
        // Must be created before initData registers observers on it and before backClick or
        // onBackPressed read its state.
        pikaLiteOtaViewModel = ViewModelProvider(this).get(
            PikaLiteOtaViewModel::class.java
        )
        binding.upgradeBtn.setOnClickListener(this)
        binding.finishBtn.setOnClickListener(this)
        binding.versionTriggerView.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v === binding.upgradeBtn) {
            // The download only starts when the device reports connected; otherwise an error toast
            // is shown and the panels stay unchanged.
            if (!PikaLiteManager.getInstance().isDeviceConnected) {
                //设备未连接
                ToastUtils.showError(this, R.string.device_disconnected)
                return
            } else {
                PikaLogRecorder.getInstance().record("用户点击升级 开始下载ota文件:$downloadUrl")
                otaViewModel?.setDownloadUrl(downloadUrl)
                otaViewModel?.downloadDefaultOta()
            }
            // The downloading panel appears right after the download is started; its outcome
            // arrives through observeOtaState.
            showDownloadingPanel()
        }
        if (v === binding.finishBtn) {
            finish()
        }
        if (v === binding.versionTriggerView) {
            val currentTimestamp = System.currentTimeMillis() //double click
            // Two taps within 250 ms reveal version info: taps at 1000 and 1200 ms differ by 200
            // and show it, a third at 1500 ms differs by 300 and does not. lastClickTime is
            // updated on every tap, so each tap is compared only with the one before it.
            if (currentTimestamp - lastClickTime < 250) {
                binding.versionInfoTv.visibility = View.VISIBLE
                //显示软硬件版本状态信息
                val pikaLiteData = PikaLiteManager.getInstance().pikaData
                // With no cached device data a fixed message replaces the four board versions.
                if (null == pikaLiteData) {
                    binding.versionInfoTv.text = "查不到版本号"
                } else {
                    val text = """
                    控制板硬件:${pikaLiteData.aBoardHardwareVersion}
                    控制板固件:${pikaLiteData.aBoardSoftwareVersion}
                    驱动板硬件:${pikaLiteData.bBoardHardwareVersion}
                    驱动板固件:${pikaLiteData.bBoardSoftwareVersion}
                    """.trimIndent()
                    binding.versionInfoTv.text = text
                }
            }
            lastClickTime = currentTimestamp
        }
    }

    override fun initData() {
        // Version and status queries go to the device first; the upgrade check is deferred 1000 ms
        // through checkUpgradeTask so it reads the cached versions later.
        PikaLiteEncoder.sendVersionInfo("FF", "FF")
        PikaLiteEncoder.sendQueryStatus()
        observeDebugData()
        binding.root.postDelayed(checkUpgradeTask, 1000)
        //observe state changes
        observeOtaState()
        observeUpgradeState()
        observeProgress()
        resetLogConfig()
    }

    /**
     * Kept as a field so onDestroy can remove this same Runnable from the root view's queue.
     */
    private val checkUpgradeTask = Runnable { prepareAndCheckUpgrade() }

    private fun resetLogConfig() {
        val context: Context = ElnetroApp.sContext
        // Turns off logging on the AlarmDevice instance obtained with the application context.
        AlarmDevice.getInstance(context).setLogEnabled(false)
    }

    private fun prepareAndCheckUpgrade() {
        // When either total version reads V0.0.0, the cached board versions are overwritten with
        // fixed values before checking; with no cached device data the method returns and no check
        // is made.
        if ("V0.0.0" == PikaUtils.getSoftwareVersion() || "V0.0.0" == PikaUtils.getHardwareVersion()) {
            val pikaLiteData = PikaLiteManager.getInstance().pikaData ?: return
            pikaLiteData.bBoardHardwareVersion = "V2.0.0"
            pikaLiteData.bBoardSoftwareVersion = "V0.0.1"
            pikaLiteData.aBoardHardwareVersion = "V2.0.0"
            pikaLiteData.aBoardSoftwareVersion = "V0.0.1"
        }
        checkUpgrade()
    }

    private fun checkUpgrade() {
        PikaLogRecorder.getInstance().record("checkUpgrade")
        PikaLogRecorder.getInstance().record("checkUpgrade CurrentSoftWareVersionTotal：" + PikaUtils.getSoftwareVersion())
        PikaLogRecorder.getInstance().record("checkUpgrade CurrentHardWareVersionTotal：" + PikaUtils.getHardwareVersion())
        PikaLogRecorder.getInstance().record("checkUpgrade device a softwareVersion：" + PikaUtils.getABoardVersion())
        PikaLogRecorder.getInstance().record("checkUpgrade device b softwareVersion：" + PikaUtils.getBBoardVersion())
        // The checking layout is shown while the server request is pending.
        showResultView(false, PikaUtils.getSoftwareVersion())
        // Sends the current software and hardware versions, a model name and the serial number;
        // the returned LiveData passes the reply's mData to applyUpgradeInfo, which chooses
        // between the upgrade offer and the result panel.
        otaViewModel?.requestLastVersionWithSn(
            PikaUtils.getSoftwareVersion(),
            PikaUtils.getHardwareVersion(),
            "PikaBoost2",
            PikaUtils.getDeviceSerialNumber()
        )
            ?.observe(this) {
                applyUpgradeInfo(it.mData)
            }
    }

    private fun observeDebugData() {
        pikaLiteOtaViewModel?.progressLiveData?.observe(this) {
            // Maps the event's priority code 0 to 8 to a debug label, any other value to a generic
            // one; the remaining fields are printed under the labels shown, only into debugTv.
            val state = when (it.priority) {
                0 -> "发送开始"
                1 -> "开始失败了"
                2 -> "开始OTA成功"
                3 -> "发送数据"
                4 -> "发送数据成功"
                5 -> "发送数据失败"
                6 -> "发送结束命令"
                7 -> "恭喜你成功OTA，没翻车"
                8 -> "完犊子了，OTA失败了"
                else -> "未知状态"
            }
            binding.debugTv.text =
                "progress:" + it.ratio + "  fileCount:" + it.state + " count:" + it.length + "  index:" + it.flags + "  state:" + state
        }
    }

    private fun observeOtaState() {
        otaViewModel?.stateLiveData?.observe(this) { otaState ->
            if (OTAState.DOWNLOAD_OTA_FILE_SUCCESS == otaState) {
                PikaLogRecorder.getInstance().record("下载ota文件成功:${otaViewModel!!.firmwareFiles}")
                // beginUpgrade receives the downloaded files and whether the log should be
                // reported.
                pikaLiteOtaViewModel?.beginUpgrade(
                    otaViewModel!!.firmwareFiles,
                    reportRecordLog
                )
            } else {
                pikaLiteOtaViewModel?.stateLiveData?.postValue(UpgradeState.DOWNLOAD_FAILED)
                ToastUtils.showError(this, R.string.exo_download_failed)
                PikaLogRecorder.getInstance().record("下载ota文件失败:${otaViewModel!!.firmwareFiles}")
            }
        }
    }

    private fun observeProgress() {
        // The percent value is non-null asserted and converted with toInt() before being set on
        // the progress view.
        pikaLiteOtaViewModel?.percentLiveData?.observe(
            this
        ) { percent -> binding.otaProgressView.progress = percent!!.toInt() }
    }

    private fun observeUpgradeState() {
        // Each finished state reports to the server with a code: -2 file not found, -1 failed, -3
        // download failed, 0 success. NO_NEED_TO_UPGRADE shows the result panel but sends no
        // report.
        pikaLiteOtaViewModel?.stateLiveData?.observe(this) { state ->
            when (state) {
                UpgradeState.FILE_NOT_FOUND -> {
                    ToastUtils.showMessage(
                        getString(R.string.file_not_found),
                        this
                    )
                    requestUpgrade(false, -2)
                    updateReportLog(false)
                }
                UpgradeState.FAILED -> {
                    ToastUtils.showMessage(getString(R.string.elnetro_fail), this)
                    showResultView(true, PikaUtils.getSoftwareVersion())
                    requestUpgrade(false, -1)
                    updateReportLog(false)
                }
                UpgradeState.DOWNLOAD_FAILED -> {
                    ToastUtils.showMessage(getString(R.string.exo_download_failed), this)
                    showResultView(true, PikaUtils.getSoftwareVersion())
                    requestUpgrade(false, -3)
                    updateReportLog(false)
                }
                UpgradeState.UPGRADING -> ToastUtils.showMessage(
                    getString(R.string.upgradeing_please_waitting),
                    this
                )
                UpgradeState.COMPLETED -> {
                    ToastUtils.showSuccess(R.string.ota_complete, this)
                    showResultView(true, softVersion)
                    requestUpgrade(true, 0)
                    updateReportLog(true)
                }
                // Shows the same success UI and sends the same code 0 as COMPLETED, but the log
                // report is passed false.
                UpgradeState.A_PART_COMPLETED -> {
                    ToastUtils.showSuccess(R.string.ota_complete, this)
                    showResultView(true, softVersion)
                    requestUpgrade(true, 0)
                    updateReportLog(false)
                }
                UpgradeState.NO_NEED_TO_UPGRADE -> {
                    ToastUtils.showSuccess(R.string.firmware_already_latest, this)
                    showResultView(true, softVersion)
                    updateReportLog(true)
                }
                else -> ToastUtils.showMessage("未开始", this)
            }
        }
    }

    /**
     * 发送升级成功失败状态
     */
    private fun requestUpgrade(isSuccess: Boolean, upgradeStateCode: Int) {
        // Nothing is posted without cached device data, since the MAC address comes from it.
        val model = PikaLiteManager.getInstance().pikaData
        if (null != model) {
            val softwareVersionTotal = PikaUtils.getSoftwareVersion()
            // Missing server info falls back to empty strings for the target version and task id,
            // so a report can still be sent before the check reply arrives.
            val lastSoftwareVersionTotal =
                if (deviceUpgradeBean?.soft_version != null) deviceUpgradeBean!!.soft_version else ""
            val currentHardWareVersionTotal = PikaUtils.getHardwareVersion()
            val taskId =
                if (deviceUpgradeBean?.id != null) deviceUpgradeBean!!.id else ""
            otaViewModel?.postUpgradeResult(
                isSuccess,
                upgradeStateCode,
                "PikaBoost2",
                softwareVersionTotal,
                lastSoftwareVersionTotal,
                currentHardWareVersionTotal,
                model.macAddress,
                taskId
            )
        }
    }

    /**
     * 显示最新版或者已经升级成功提示界面
     */
    private fun showResultView(isResultPanel: Boolean, version: String?) {
        // The result, downloading and upgrade panels are shown one at a time; isResultPanel
        // chooses between the finished view with version text and the checking layout.
        binding.resultLayout.visibility = View.VISIBLE
        binding.downloadingLayout.visibility = View.GONE
        binding.upgradeLayout.visibility = View.GONE
        if (isResultPanel) {
            binding.checkingLayout.visibility = View.GONE
            binding.resultTipsView.visibility = View.VISIBLE
            binding.resultVersionTv.visibility = View.VISIBLE
            binding.resultVersionTv.text = version
        } else {
            binding.checkingLayout.visibility = View.VISIBLE
            binding.resultTipsView.visibility = View.GONE
            binding.resultVersionTv.visibility = View.GONE
        }
    }

    /**
     * 显示检查升级更新信息参数并使用
     */
    private fun applyUpgradeInfo(upgradeBean: DeviceUpgradeBean?) {
        deviceUpgradeBean = upgradeBean
        if (upgradeBean != null) {
            // Only the value 1 enables log reporting; a null bean clears deviceUpgradeBean but
            // leaves this flag as it was.
            reportRecordLog = upgradeBean.is_report_record_log == 1
            PikaLogRecorder.getInstance().setMac(
                PikaLiteManager.getInstance().pikaData?.macAddress
                    .orEmpty()
            )
            // The log file is named after the server task id and tagged with the device MAC, which
            // is empty when no device data is cached.
            PikaLogRecorder.getInstance().setFileName(upgradeBean.id)
            // An upgrade is offered only when is_need_upgrade is the string "1" and the url is
            // non-empty; "1" with an empty url falls through to the result panel.
            if (("1" == upgradeBean.is_need_upgrade) && !TextUtils.isEmpty(upgradeBean.url)) {
                PikaLogRecorder.getInstance().record("线上ota版本 soft_version result ${upgradeBean.soft_version}")
                PikaLogRecorder.getInstance().record("线上ota版本 hardware_version result：${upgradeBean.hardware_version}")
                PikaLogRecorder.getInstance().setVersion(upgradeBean.soft_version)
                //需要升级
                binding.resultLayout.visibility = View.GONE
                binding.downloadingLayout.visibility = View.GONE
                binding.upgradeLayout.visibility = View.VISIBLE
                //升级信息
                softVersion = upgradeBean.soft_version
                downloadUrl = upgradeBean.url
                val formatTips = String.format(
                    resources.getString(R.string.pika_device_upgrade_tips),
                    upgradeBean.soft_version
                )
                binding.upgradeTipsTv.text = formatTips
                val currentTips = String.format(
                    resources.getString(R.string.pika_device_current_version),
                    PikaUtils.getSoftwareVersion()
                )
                binding.currentVersionTv.text = currentTips
                if (TextUtils.isEmpty(upgradeBean.instruction)) {
                    //没升级的更新说明
                    binding.instructionTv.visibility = View.GONE
                    binding.instructionTitleTv.visibility = View.GONE
                } else {
                    //升级的更新说明
                    binding.instructionTv.visibility = View.VISIBLE
                    binding.instructionTitleTv.visibility = View.VISIBLE
                    // The instruction text is rendered as compact HTML.
                    val description =
                        HtmlCompat.fromHtml(upgradeBean.instruction, HtmlCompat.FROM_HTML_MODE_COMPACT)
                    binding.instructionTv.text = description
                }
            } else {
                PikaLogRecorder.getInstance().record(
                    "线上ota版本 和本地版本一致 is_need_upgrade: ${upgradeBean.is_need_upgrade}")
                //不用升级
                showResultView(true, PikaUtils.getSoftwareVersion())
            }
        }
    }

    /**
     * 下载固件界面
     */
    private fun showDownloadingPanel() {
        binding.resultLayout.visibility = View.GONE
        binding.downloadingLayout.visibility = View.VISIBLE
        binding.upgradeLayout.visibility = View.GONE
    }

    private fun updateReportLog(result: Boolean) {
        // The log is uploaded only when the server asked for it, with the outcome passed as the
        // result flag.
        if (reportRecordLog) {
            PikaLogRecorder.getInstance().reportLog(result)
        }
    }

    override fun onDestroy() {
        // Removing the pending check first keeps prepareAndCheckUpgrade from running after the
        // screen is gone.
        binding.root.removeCallbacks(checkUpgradeTask)
        super.onDestroy()
        // The OTA session is released, and the device is queried for its loss-alert state again after
        // leaving the screen.
        pikaLiteOtaViewModel?.releaseOta()
        PikaLiteEncoder.sendQueryLossAlert()
        // Ends the recording started in initView.
        PikaLogRecorder.getInstance().stopRecord()
    }
}
