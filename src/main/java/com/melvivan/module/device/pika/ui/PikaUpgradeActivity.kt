/*
 * Shows the firmware upgrade screen for a Pika scooter. It builds a combined current version from
 * the three chip versions and asks OtaViewModel for a newer release. handleUpgradeInfo then
 * decides whether to offer the start and later buttons. Pressing start downloads the package; once
 * OtaViewModel reports a successful download, PikaUpgradeViewModel flashes the files. Its state
 * and progress LiveData then drive the toasts, the progress bar and the final "latest firmware"
 * layout.
 */
package com.melvivan.module.device.pika.ui

import android.Manifest
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import ble2.BleManager2
import app.config.ServerConfig
import app.scooter.ScooterBleClient
import app.util3.PermissionUtils
import app.util3.ToastUtils

import com.melvivan.application.ElnetroApp
import com.melvivan.databinding.ActivityPikaUpgradeBinding
import com.melvivan.model.DeviceUpgradeBean
import com.melvivan.module.base.BaseViewBindingActivity
import com.melvivan.module.device.ota.OTAState
import com.melvivan.module.device.ota.OtaViewModel
import com.melvivan.module.device.pika.PikaManager
import com.melvivan.module.device.pika.model.PikaScooterData
import com.melvivan.module.device.pika.viewmodel.PikaUpgradeViewModel
import com.melvivan.module.device.pika.viewmodel.PikaUpgradeViewModel.UpgradeState
import com.melvivan.net.http.model.LiveDataRespData
import com.elnoto.R

import settings.Options

class PikaUpgradeActivity : BaseViewBindingActivity<ActivityPikaUpgradeBinding?>(), View.OnClickListener {
    private var upgradeViewModel: PikaUpgradeViewModel? = null
    private var otaViewModel: OtaViewModel? = null
    private var firmwareUrl: String = ""
    private var latestVersion: String = "V1.0.0.0"
    /**
     * Evaluated when the activity object is constructed, before initView, so it reflects whatever
     * scooterData PikaManager holds at that moment.
     */
    private val currentVersion: String = getVersions()
    private val isDebug: Boolean = ServerConfig.isDebugMode

    override fun inflateBinding(inflater: LayoutInflater): ActivityPikaUpgradeBinding {
        return ActivityPikaUpgradeBinding.inflate(inflater)
    }

    override fun isSetupToolbar(): Boolean {
        return true
    }

    /**
     * 获取当前设备版本，是通过三个芯片的版本相加得来的
     */
    private fun getVersions(): String {
        val scooterData = PikaManager.getInstance().scooterData
        if (scooterData == null) return ""
        // If any of the three chip versions is missing, the combined version is an empty string,
        // and that empty string is what gets sent in the version check.
        if (TextUtils.isEmpty(scooterData.aSoftWareVersion) || TextUtils.isEmpty(scooterData.bSoftWareVersion) || TextUtils.isEmpty(
                scooterData.cSoftWareVersion
            )
        ) return ""
        // Only lowercase "v" is stripped here; splitVersion strips uppercase "V", so either prefix
        // is accepted.
        val va = splitVersion(scooterData.aSoftWareVersion.replace("v", ""))
        val vb = splitVersion(scooterData.bSoftWareVersion.replace("v", ""))
        val vc = splitVersion(scooterData.cSoftWareVersion.replace("v", ""))
        try {
            val versionList: MutableList<String> = ArrayList()
            // Sums the chips position by position. Example: A "v1.2.0", B "v0.1.3", C "v0.0.1"
            // give 1+0+0, 2+1+0, 0+3+1, which yields "V1.3.4". A non-numeric part, or B or C
            // having fewer parts than A, throws into the catch and the method returns "".
            for (i in va.indices) {
                versionList.add((va[i].toInt() + vb[i].toInt() + vc[i].toInt()).toString())
            }
            var versions = "V"
            for (version in versionList) {
                versions += version
                versions += "."
            }
            // Drops the trailing "." added after the last component.
            return versions.substring(0, versions.length - 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    private fun splitVersion(version: String): List<String> {
        return version.replace("V", "").split(".")
    }


    override fun initView() {
        super.initView()
        otaViewModel = ViewModelProvider(this)[OtaViewModel::class.java]
        setToolbarTitle(getString(R.string.device_upgrade))
        setToolbarBackIcon(R.drawable.left_back_icon)
        //检查 存储权限
        if (!PermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionUtils.requestPermissions(
                this,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                null,
                0
            )
        }
        setToolbarBackIcon(R.drawable.left_back_icon)
        setToolbarTitle(getString(R.string.device_upgrade))
        upgradeViewModel = ViewModelProvider(this)[PikaUpgradeViewModel::class.java]
        binding!!.tvLater.setOnClickListener(this)
        binding!!.btnStart.setOnClickListener(this)
        // The debug text view is only shown when the server config is in debug mode.
        if (isDebug) {
            binding!!.tvVersion.visibility = View.VISIBLE
        } else {
            binding!!.tvVersion.visibility = View.GONE
        }
    }

    override fun initData() {
        super.initData()
        // Observers are attached before the MTU request, and observeUpgradeCheck also fires the
        // version request itself.
        observeUpgradeState()
        observeUpgradeProgress()
        observeUpgradeCheck()
        observeOtaState()
        observeDebugData()
        // 发送包大小仍为默认的 40 时请求 MTU 200
        if (BleManager2.chunkSize == 40) {
            val bleClient = ScooterBleClient.getInstance(ElnetroApp.appContext)
            bleClient.requestMtu(200)
        }
    }


    /**
     * 升级结果,更新显示界面
     */
    private fun observeUpgradeState() {
        // Only COMPLETED and FAILED change the layout; the other states, including null (which
        // falls to the last branch), just show a toast.
        upgradeViewModel?.state?.observe(this, Observer { state: UpgradeState? ->
            if (state == UpgradeState.COMPLETED) {
                ToastUtils.show(
                    "升级完成",
                    this@PikaUpgradeActivity
                )
                showLatestFirmware()
            } else if (state == UpgradeState.FAILED) {
                ToastUtils.show(
                    "升级失败",
                    this@PikaUpgradeActivity
                )
                // Passing false hides the progress bar and brings the start and later buttons
                // back, so the user can retry.
                updateLayoutVisibility(false)
            } else if (state == UpgradeState.UPGRADING) {
                ToastUtils.show(
                    "升级中",
                    this@PikaUpgradeActivity
                )
            } else if (state == UpgradeState.FILE_NOT_FOUND) {
                ToastUtils.show(
                    "升级文件没找到",
                    this@PikaUpgradeActivity
                )
            } else {
                ToastUtils.show(
                    "未开始",
                    this@PikaUpgradeActivity
                )
            }
        })
    }

    /**
     * 升级进度
     */
    private fun observeUpgradeProgress() {
        // Progress arrives as a fraction and is scaled to an integer percentage, for example 0.457
        // becomes 45.
        upgradeViewModel?.progress?.observe(this, Observer { progress: Float? ->
            binding!!.pbProgress.progress = (progress!! * 100).toInt()
        })
    }

    /**
     * 检查升级 刷新布局
     */
    private fun observeUpgradeCheck() {
        // The response is handed straight to handleUpgradeInfo; a null response body leaves the
        // layout unchanged.
        otaViewModel?.requestLastVersion(currentVersion, "V1.0.0.0", "PikaBoost")?.observe(this,
            Observer { t: LiveDataRespData<DeviceUpgradeBean?>? ->
                handleUpgradeInfo(
                    t!!.mData
                )
            })
    }

    private fun observeOtaState() {
        // This is the link from download to flashing: a successful download starts the upgrade
        // with the files OtaViewModel holds.
        otaViewModel?.getStateLiveData()?.observe(this, Observer { state: OTAState? ->
            if (OTAState.DOWNLOAD_OTA_FILE_SUCCESS === state) {
                //下载ota 成功->开始升级
                if (upgradeViewModel != null) {
                    upgradeViewModel?.startUpgrade(otaViewModel!!.firmwareFiles)
                }
            } else {
                //下载失败->升级失败
                if (null != upgradeViewModel && null != upgradeViewModel!!.state) {
                    // Every OTA state other than the download-success one is handled here and
                    // posted as FAILED. That value then reaches observeUpgradeState on the main
                    // thread.
                    upgradeViewModel!!.state!!.postValue(UpgradeState.FAILED)
                }
            }
        })
    }

    private fun observeDebugData() {

        // The Options fields carry upgrade counters, and the labels show what each field holds:
        // index is total files, offset is remaining files, label is the current file, length is
        // the packet count, flags is progress, and prefix and suffix are the received start and
        // end commands.
        upgradeViewModel?.upgradeInfo?.observe(this, Observer { options: Options ->
            binding!!.tvVersion.text =
                "要升级文件数:" + options.index + "    剩余要升级文件数:" + options.offset + " 当前升级文件:" + options.label + "  \n" +
                        "当前升级包数:" + options.length + "  当前升级进度:" + options.flags + " \n" +
                        "收到的开始升级命令:" + options.prefix + "  收到的结束升级命令:" + options.suffix
        })
        // Until the first upgrade info arrives, the debug view shows the raw A/B/C chip versions.
        val data: PikaScooterData? = PikaManager.getInstance().scooterData
        if (data == null) return
        binding!!.tvVersion.text =
            "当前固件版本 A:" + data.aSoftWareVersion + "  B:" + data.bSoftWareVersion + "  C:" + data.cSoftWareVersion
    }

    /**
     * The progress bar and the two buttons are mutually exclusive: while upgrading only the bar
     * shows.
     */
    private fun updateLayoutVisibility(isUpgrading: Boolean) {
        binding!!.pbProgress.visibility = if (isUpgrading) View.VISIBLE else View.GONE
        binding!!.btnStart.visibility = if (isUpgrading) View.GONE else View.VISIBLE
        binding!!.tvLater.visibility = if (isUpgrading) View.GONE else View.VISIBLE
    }

    /**
     * This is the terminal layout, used both after a completed upgrade and when the server reports
     * no upgrade is needed.
     */
    private fun showLatestFirmware() {
        binding!!.btnStart.visibility = View.GONE
        binding!!.tvLater.visibility = View.GONE
        binding!!.tvTips.setText(R.string.pika_device_latest_firmware)
        binding!!.pbProgress.visibility = View.GONE
    }

    /**
     * 查询回来之后 升级按钮状态刷新
     *
     * @param deviceUpgradeBean 回来的对象数据
     */
    private fun handleUpgradeInfo(deviceUpgradeBean: DeviceUpgradeBean?) {
        // 显示布局
        if (null != deviceUpgradeBean) {
            // An upgrade is offered only when is_need_upgrade is "1" and a download URL is
            // present; otherwise the screen shows the latest-firmware layout.
            if ("1" == deviceUpgradeBean.is_need_upgrade && !TextUtils.isEmpty(
                    deviceUpgradeBean.url
                )
            ) {
                // Stored for onClick, which hands it to OtaViewModel when the user presses start.
                firmwareUrl = deviceUpgradeBean.url
                // 1赋值之后刷新显示
                val upgradeTipsFormat =
                    resources.getString(R.string.pika_device_upgrade_tips)
                // The tips string receives the combined current version first and the server's
                // version second.
                binding!!.tvTips.text = String.format(
                    upgradeTipsFormat,
                    currentVersion,
                    deviceUpgradeBean.soft_version
                )
                latestVersion = deviceUpgradeBean.soft_version
                binding!!.btnStart.visibility = View.VISIBLE
                binding!!.tvLater.visibility = View.VISIBLE
            } else {
                //最新固件版本
                showLatestFirmware()
            }
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v == null) return
        // Start sets the URL before triggering the download; the upgrade itself begins later, from
        // observeOtaState.
        if (v == binding!!.btnStart) {
            otaViewModel?.setDownloadUrl(firmwareUrl)
            otaViewModel?.downloadDefaultOta()
            updateLayoutVisibility(true)
        }
        if (v == binding!!.tvLater) {
            finish()
        }
    }

}
