/*
 * Shows one settings list for a scooter, chosen by the integer mode extra, and turns row taps into
 * device commands or into navigation. initView reads mode and deviceType from the intent, builds
 * the adapter and fills it through loadAdapterList. initData creates the view models, takes a copy
 * of the device password and wires observers, so that live device data, brake events, calibration
 * results, bound-device lists and delete results keep the rows in step. Boost and Lite devices are
 * served by two separate managers, and most methods branch on deviceType to pick one. For Lite in
 * mode 0, verifyPasswordState gates the password rows on login, network and ownership of the
 * device, on each resume and on each bound-list update.
 */
package com.melvivan.module.device.pika.ui

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.elnetro.ble.DeviceTypeEnum
import com.melvivan.api.retrofit.model.ScooterAuthInfo
import com.melvivan.application.ElnetroApp
import com.melvivan.databinding.ActivityPiaCommonSelectorBinding
import com.melvivan.model.DeviceGuideData
import com.melvivan.model.PikaBaseData
import com.melvivan.module.base.BaseViewBindingActivity
import com.melvivan.module.device.ota.OtaViewModel
import com.melvivan.module.device.pika.PikaManager
import com.melvivan.module.device.pika.adapter.PikaCommonSelectorAdapter
import com.melvivan.module.device.pika.utils.PikaUtils
import com.melvivan.module.device.pika.viewmodel.PikaCommonSelectorViewModel
import com.melvivan.module.device.pikalite.PikaLiteEncoder
import com.melvivan.module.device.pikalite.manager.PikaLiteManager
import com.melvivan.module.device.pikalite.ui.CalibrationLoadingDialog
import com.melvivan.module.device.pikalite.ui.Pika2DeviceInfoActivity
import com.melvivan.module.device.pikalite.ui.PikaFaultDetectionActivity
import com.melvivan.module.device.pikalite.ui.PikaLiteOtaActivity
import com.melvivan.module.device.pikalite.vm.Pika2BindDeviceViewModel
import com.melvivan.module.device.pikalite.vm.Pika2GuideViewModel
import com.melvivan.module.device.pikalite.vm.PikaLitePasswordViewModel
import com.melvivan.module.html.WebViewActivity
import com.melvivan.module.me.setting.HelpFeedbackActivity
import com.melvivan.widget.dialog.DeviceGuideDialog
import com.elnoto.R
import options.PikaSettingOptions
import settings.MoreSettingStrModel
import settings.BaseSettings
import settings.LevelSettings
import app.user.UserProfile
import app.util3.ActivityStack
import app.util3.DeviceUtils
import util.NetworkUtils
import app.util3.ToastUtils
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Modes 0 to 9 map to more settings, riding mode, speed, rear light, regenerative braking,
 * damping, slope, assistance level, calibration and user guide. updateTitle, loadAdapterList,
 * handleItemClick and syncSettingsFromDevice must stay aligned on these numbers.
 */
class PikaCommonSelectorActivity :
    BaseViewBindingActivity<ActivityPiaCommonSelectorBinding>() {
    private  var adapter: PikaCommonSelectorAdapter? = null
    private var viewModel: PikaCommonSelectorViewModel? = null
    private var loadingDialog: CalibrationLoadingDialog? = null
    private var bindDeviceViewModel: Pika2BindDeviceViewModel? = null
    private var passwordViewModel: PikaLitePasswordViewModel? = null
    private var otaViewModel: OtaViewModel? = null
    /**
     * These defaults hold only until initView overwrites them from the intent. The branches in
     * initData read them, so they see the extras only if initView has already run.
     */
    private var deviceType: DeviceTypeEnum = DeviceTypeEnum.PIKA_BOOST
    private var mode: Int = 1
    /**
     * Main-looper handler shared by the calibration timeout and the delayed bound-list request.
     * onDestroy clears both.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Password captured from the Lite device data. The delete-result observer writes it back to
     * the device when a delete fails.
     */
    private var savedPassword: String? = ""
    /**
     * Fires only if no nonzero calibration result arrives within the delay set in
     * startCalibrationFlow. It then closes the dialog and reports failure.
     */
    private val timeoutRunnable = Runnable {
        dismissLoadingDialog()
        ToastUtils.show(
            this, R.string.installation_calibration_failed
        )
    }

    override fun inflateBinding(inflater: LayoutInflater): ActivityPiaCommonSelectorBinding {
        return ActivityPiaCommonSelectorBinding.inflate(inflater)
    }

    override fun initData() {
        super.initData()
        viewModel = ViewModelProvider(this)[PikaCommonSelectorViewModel::class.java]
        viewModel?.setDeviceType(deviceType)
        bindDeviceViewModel = ViewModelProvider(this)[Pika2BindDeviceViewModel::class.java]
        passwordViewModel = ViewModelProvider(this)[PikaLitePasswordViewModel::class.java]
        otaViewModel = ViewModelProvider(this)[OtaViewModel::class.java]
        // Only the Lite more-settings screen needs the bound-device list, which feeds
        // verifyPasswordState through observeBindDeviceList.
        if (deviceType == DeviceTypeEnum.PIKA_LITE && mode == 0) {
            bindDeviceViewModel?.getBindDeviceList()
            handler.postDelayed({    //延时再次请求绑定设备列表
                bindDeviceViewModel?.getBindDeviceList()
            }, 2500)
        }

        // savedPassword is taken here and refreshed just before each delete. It is the value
        // restored if a delete fails.
        cacheDevicePassword()
        syncSettingsFromDevice()
        observeDeviceData()
        observeBindDeviceList()
        observeInstallationCalibration()
        observeDeletePasswordResult()
        initCountrySelected()
    }

    override fun initView() {
        super.initView()
        setToolbarBackIcon(R.drawable.left_back_icon)
        // A missing extra yields mode 0, the more-settings list, not the field default of 1.
        mode = intent.getIntExtra("mode", 0)
        // Without a deviceType extra the screen behaves as Boost, matching the companion's
        // launch().
        deviceType =
            if (intent.getSerializableExtra("deviceType") != null) {
                intent.getSerializableExtra("deviceType") as DeviceTypeEnum
            } else {
                DeviceTypeEnum.PIKA_BOOST
            }
        adapter = PikaCommonSelectorAdapter(mode == 0, mode)
        updateTitle()
        loadAdapterList()
    }

    /**
     * Called from initView and again on brake events in mode 1. Each call replaces the items, the
     * layout manager, the adapter binding and the click listener. A mode outside 0 to 9 gets an
     * empty list.
     */
    private fun loadAdapterList() {
        val list: ArrayList<CharSequence> = when (mode) {
            0 -> {
                // Only the more-settings rows lead to other screens, so only mode 0 shows arrows.
                adapter?.setArrowVisible(true)
                PikaSettingOptions.getMoreSettingList(deviceType)
            }

            1 -> PikaSettingOptions.getRidingModeList(deviceType)
            2 -> getSpeedOptions()
            3 -> PikaSettingOptions.getRearLightList(deviceType)
            // The row order of the companion lists is the position later passed straight to the
            // view model setters. Reordering a list changes which value is sent.
            4 -> regenerativeBrakingOptions
            5 -> dampingOptions
            6 -> getSlopeOptions()
            7 -> getRidingModeOptions(deviceType)
            8 -> PikaSettingOptions.getCalibrationList()
            9 -> PikaSettingOptions.getUserGuideList()
            else -> ArrayList()
        }
        adapter?.setItems(list)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        adapter?.setListener(object : PikaCommonSelectorAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                handleItemClick(position)
            }
        })
    }

    /**
     * Country label, password rows and the upgrade badge are refreshed here, so changes made on
     * screens opened from this one show when the user returns.
     */
    override fun onResume() {
        super.onResume()
        initCountrySelected()
        verifyPasswordState(UserProfile.getInstance().getScooterAuthList())
        checkOtaVersion()
    }

    /**
     * Mode 8 has two titles because the calibration list serves both device types. An unknown mode
     * falls back to the riding-mode title.
     */
    private fun updateTitle() {
        val titleRes =
            when (mode) {
                0 -> R.string.pika_boost
                1 -> R.string.riding_mode
                2 -> R.string.speed_level
                3 -> R.string.rear_light_setting
                4 -> R.string.regenerative_setting
                5 -> R.string.damping_level
                6 -> R.string.slope
                7 -> R.string.assistance_level
                8 -> if (deviceType == DeviceTypeEnum.PIKA_LITE) R.string.install_calibration else R.string.horizontal_calibration
                9 -> R.string.user_guide
                else -> R.string.riding_mode
            }
        binding.titleBar.tvTitle.setText(titleRes)
    }

    /**
     * The guard lets the tap through when either manager reports a connection, whatever deviceType
     * this screen was opened for.
     */
    private fun handleItemClick(position: Int) {
        if (!PikaManager.getInstance().isConnected() && !PikaLiteManager.getInstance()
                .isDeviceConnected()) {
            ToastUtils.show(this, R.string.device_disconnected)
            return
        }
        when (mode) {
            0 -> handleBoostItemClick(position)
            1 -> setRidingMode(position)
            2 -> setSpeedLevel(position)
            3 -> setRearLightMode(position)
            4 -> setRegenerativeBraking(position)
            5 -> setDampingLevel(position)
            6 -> setSlope(position)
            7 -> setAssistanceLevel(position)
            8 -> startCalibrationFlow(position)
            9 -> handleHelpClick(position)
        }
    }

    /**
     * Position 0 opens a web page whose address depends on whether the locale is Chinese. Position
     * 1 shows the device guide dialog, fetching it first if needed. Other positions do nothing.
     */
    private fun handleHelpClick(position: Int) {
        when (position) {
            0 -> {
                val url =
                    if (DeviceUtils.isChineseLocale(this)) "https://short-link.example/sJWw39" else "https://short-link.example/YTOwpF"
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("KEY_START_FROM_WEB_VIEW", true)
                intent.putExtra("KEY_SHOW_ACTION_MENU", false)
                intent.putExtra("KEY_FORCE_EXIT", true)
                intent.putExtra("url", url)
                startActivityWithAnim(intent)
            }

            1 -> {
                // Created lazily, so screens that never open the guide do not create this view
                // model.
                if (guideViewModel == null) {
                    guideViewModel = ViewModelProvider(this)[Pika2GuideViewModel::class.java]
                }
                // Without cached data, the code observes and then triggers a load. Clearing old
                // observers first keeps repeated taps from stacking several observers that would
                // each open a dialog.
                if (guideViewModel!!.deviceGuide.value == null) {
                    guideViewModel!!.deviceGuide.removeObservers(this)
                    guideViewModel!!.deviceGuide.observe(this) {
                        val guideData = it as DeviceGuideData?
                        if (guideData != null) {
                            // Detaching after the first non-null value stops later emissions from
                            // opening the dialog again. A null emission keeps the observer
                            // waiting.
                            guideViewModel?.deviceGuide?.removeObservers(this)
                        }
                        // An empty or null guide list opens nothing, so the tap has no visible
                        // effect.
                        if (guideData != null && guideData.guide?.isNotEmpty() == true) {
                            DeviceGuideDialog(guideData).show(
                                supportFragmentManager,
                                "DeviceGuideDialog"
                            )
                        }
                    }
                    guideViewModel!!.loadDeviceGuide()
                } else {
                    // Cached data from an earlier load is reused without a new request. The
                    // non-null assertion holds because this branch runs only when the value was
                    // non-null at the check above.
                    val guideData = guideViewModel!!.deviceGuide.value!!
                    if (guideData.guide?.isNotEmpty() == true) {
                        DeviceGuideDialog(guideData).show(
                            supportFragmentManager,
                            "DeviceGuideDialog"
                        )
                    }
                }
            }
        }
    }
    private var guideViewModel: Pika2GuideViewModel? = null
    /**
     * Position 0 is install and position 1 is uninstall. The device and the manager receive
     * position + 1, so a tap on row 0 sends 1 and a tap on row 1 sends 2.
     */
    private fun startCalibrationFlow(position: Int) {
        showCalibrationDialog(position == 0)
        PikaLiteEncoder.sendCalibration(position + 1)
        PikaLiteManager.getInstance().setCalibrationType(position + 1)
        // Removing before posting keeps one pending timeout, so a second tap restarts the
        // 90-second window instead of adding another.
        handler.removeCallbacks(timeoutRunnable)
        handler.postDelayed(timeoutRunnable, 90_000)
    }

    private fun showCalibrationDialog(install: Boolean) {
        // Any dialog still showing from an earlier run is closed first, so only one is ever
        // referenced by loadingDialog.
        dismissLoadingDialog()
        loadingDialog = CalibrationLoadingDialog()
        loadingDialog!!.show(supportFragmentManager, "LoadingDialog")
        if (install) {
            (loadingDialog!!.setMessage(getString(R.string.pika_installing)))
            (loadingDialog!!.setGray(true))
        } else {
            (loadingDialog!!.setMessage(getString(R.string.pika_uninstalling)))
            (loadingDialog!!.setGray(false))
        }
        // Stop sends calibration value 0 and cancels the timeout, so no failure toast follows a
        // user-cancelled run. It dismisses the dialog but leaves loadingDialog set.
        loadingDialog!!.setStopClickListener {
            PikaLiteEncoder.sendCalibration(0)
            loadingDialog?.dismiss()
            handler.removeCallbacks(timeoutRunnable)
        }
    }

    /**
     * Clears the delete-password row before verifyPasswordState decides again. Without it,
     * repeated checks on resume and on each list update would append duplicate rows through
     * addDeletePasswordItem.
     */
    private fun removeDeletePasswordItem() {
        if (adapter == null) {
            return
        }
        // The cast assumes the Lite more-settings list holds MoreSettingStrModel entries. Other
        // item types would throw at the cast.
        if (mode == 0 && deviceType == DeviceTypeEnum.PIKA_LITE) {
            val items: ArrayList<CharSequence> = adapter!!.getItems() as ArrayList<CharSequence>
            val iterator = items.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next() as MoreSettingStrModel
                if (item.type == MoreSettingStrModel.TYPE_DELETE_PASSWORD) {
                    // Removing through the list rather than the iterator is followed at once by
                    // break, so the iterator is never advanced after the change. Only the first
                    // matching row is removed.
                    items.remove(item)
                    break
                }
            }
        }
    }

    /**
     * 根据登录状态、设备密码和绑定设备列表更新密码相关菜单项的可用状态
     */
    private fun verifyPasswordState(list: List<ScooterAuthInfo>?) {
        // The row is removed before any guard, so a screen that fails a guard below ends up with
        // no delete-password row.
        removeDeletePasswordItem()
        val pikaData =
            PikaLiteManager.getInstance().pikaData ?: return
        // Password gating applies only to the Lite more-settings screen. Every other combination
        // returns here after the removal above.
        if (deviceType != DeviceTypeEnum.PIKA_LITE || mode != 0) {
            return
        }
        if (!UserProfile.getInstance().isLoggedIn) {
            setMoreSettingsEnabled(false)
            return
        }
        // Either the password equals that constant or it is null, and in both cases the else
        // branch enables the rows with no ownership check. Any other value requires network and a
        // matching bound device.
        if (pikaData.password != "151515151515" && pikaData.password != null) {
            if (!NetworkUtils.isNetworkConnected(ElnetroApp.sAppContext)) {
                setMoreSettingsEnabled(false)
                return
            }
            // An empty or missing bound list disables the rows. The first pass can see an empty
            // list before the initial and delayed requests in initData return.
            if (list == null || list.isEmpty()) {
                setMoreSettingsEnabled(false)
                return
            }
            // A device counts as the user's own when any entry's device_sn matches the device MAC,
            // ignoring case. return@forEach only skips to the next entry, but once set the flag
            // stays true.
            var isPersonal = false
            list.forEach {
                if (it.device_sn.equals(pikaData.macAddress, ignoreCase = true)) {
                    isPersonal = true
                    return@forEach
                }
            }
            // The delete-password row is offered only to the owner, and it is added before the
            // enabled state is refreshed so the notify below also redraws it.
            if (isPersonal) {
                addDeletePasswordItem()
                setMoreSettingsEnabled(true)
            } else {
                setMoreSettingsEnabled(false)
            }
        } else {
            setMoreSettingsEnabled(true)
        }
    }

    /**
     * Only the change-password and factory-reset rows are toggled. If several rows share a type,
     * the last one found is the one changed. A single full refresh follows.
     */
    private fun setMoreSettingsEnabled(enabled: Boolean) {
        if (adapter == null) {
            return
        }
        val items: List<CharSequence> = adapter!!.getItems()
        var changePasswordItem: BaseSettings? = null
        var factoryResetItem: BaseSettings? = null
        // Every entry is cast to MoreSettingStrModel. This holds because callers reach this only
        // on the Lite mode-0 list.
        for (entry in items) {
            val menuItem = entry as MoreSettingStrModel
            if (menuItem.type == MoreSettingStrModel.TYPE_CHANGE_PASSWORD) {
                changePasswordItem = menuItem
            }
            if (menuItem.type == MoreSettingStrModel.TYPE_FACTORY_RESET) {
                factoryResetItem = menuItem
            }
        }
        changePasswordItem?.isEnabled = enabled
        factoryResetItem?.isEnabled = enabled
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Appends to the adapter's backing list without a notify of its own. In verifyPasswordState,
     * setMoreSettingsEnabled runs next and calls notifyDataSetChanged.
     */
    private fun addDeletePasswordItem() {
        val adapter = adapter ?: return
        val passwordItem = MoreSettingStrModel(
            MoreSettingStrModel.TYPE_DELETE_PASSWORD,
            getString(R.string.delete_password)
        )
        (adapter.getItems() as ArrayList<CharSequence?>).add(passwordItem)
    }

    private fun dismissLoadingDialog() {
        if (loadingDialog != null) {
            (loadingDialog!!.dismiss())
            loadingDialog = null
        }
    }

    /**
     * Leaves savedPassword unchanged when the Lite data is absent, so a failed delete may restore
     * an older value.
     */
    private fun cacheDevicePassword() {
        val pikaData =
            PikaLiteManager.getInstance().pikaData ?: return
        savedPassword = pikaData.password
    }

    /**
     * The progress shown here is closed by the delete-result observer, on success and on failure
     * alike.
     */
    private fun deletePassword() {
        showProgress(getString(R.string.delete_password))
        // Refreshing the copy right before the delete makes sure the value restored on failure is
        // the password in force at this moment.
        cacheDevicePassword()
        bindDeviceViewModel?.deletePassword(0)
        resetPasswordState()
    }

    /**
     * On success, a result of type 0 re-applies the local password reset and the rows are checked
     * again. On failure, the saved password is sent back to the device.
     */
    private fun observeDeletePasswordResult() {
        if (bindDeviceViewModel != null) {
            bindDeviceViewModel!!.getDeleteResult()
                ?.observe(this) { result ->
                    dismissProgress()
                    if (result.isSuccess) {
                        ToastUtils.show(
                            this,
                            R.string.del_success
                        )
                        // resetPasswordState has already run from deletePassword, so this repeats
                        // the same command and the same local update for type 0 results.
                        if (result.type == 0) {
                            resetPasswordState()
                        }
                        verifyPasswordState(
                            UserProfile.getInstance().getScooterAuthList()
                        )
                    } else {
                        ToastUtils.show(
                            this,
                            R.string.del_fail
                        )
                        // An empty or null saved password is not sent, so the device keeps
                        // whatever resetPasswordState wrote.
                        if (!TextUtils.isEmpty(savedPassword)) {
                            passwordViewModel?.changePassword(savedPassword!!)
                        }
                    }
                }
        }
    }

    private fun resetPasswordState() {
        // This runs from deletePassword before the server answers. On failure, the observer sends
        // back savedPassword, which deletePassword refreshes just before this call.
        PikaLiteEncoder.sendPassword("0F0F0F0F0F0F")
        // Only the local copy's password field is set. This constant is what verifyPasswordState
        // and checkLoginAndPermission compare against to skip ownership checks.
        val pikaData =
            PikaLiteManager.getInstance().pikaData ?: return
        pikaData.password = "151515151515"
    }

    /**
     * Runs on each resume for the Lite more-settings screen, observing the result of a new version
     * request built from the device's software and hardware versions and serial number.
     */
    private fun checkOtaVersion() {
        if (deviceType != DeviceTypeEnum.PIKA_LITE || mode != 0) return
        if (otaViewModel == null) return
        otaViewModel!!.requestLastVersionWithSn(
            PikaUtils.getSoftwareVersion(),
            PikaUtils.getHardwareVersion(), "PikaBoost2",
            PikaUtils.getDeviceSerialNumber()
        )
            ?.observe(this) { data ->
                if (adapter == null) return@observe
                val items: ArrayList<CharSequence> = adapter!!.getItemList() as ArrayList<CharSequence>
                if (data.success) {
                    val upgradeBean = data.mData ?: return@observe
                    // The badge appears only when both flags are the string "1". Any other
                    // response leaves the rows unchanged and does not clear a badge already set.
                    if ("1" == upgradeBean.is_need_upgrade && "1" == upgradeBean.prompt_type) {
                        for (entry in items) {
                            val badgeItem = entry as MoreSettingStrModel
                            if (badgeItem.type == MoreSettingStrModel.TYPE_UPGRADE) {
                                badgeItem.setShowBadge(true)
                                // Only the first upgrade row is badged, and its index is taken
                                // from the same list so the single-row redraw targets it.
                                val index = items.indexOf(badgeItem)
                                adapter?.notifyItemChanged(index)
                                break
                            }
                        }
                    }
                }
            }
    }

    /**
     * Each new list is stored in the user profile, which onResume reads back, and is used right
     * away to recheck the password rows.
     */
    private fun observeBindDeviceList() {
        if (bindDeviceViewModel != null) {
            bindDeviceViewModel!!.getScooterAuthList()
                ?.observe(this) {
                    val list = it as List<ScooterAuthInfo>?
                    UserProfile.getInstance().setScooterAuthList(list)
                    verifyPasswordState(list)
                }
        }
    }

    /**
     * Types other than these three do nothing. For Lite, handleBoostItemClick routes every
     * unlisted type here through checkLoginAndPermission.
     */
    private fun handlePasswordAction(type: Int) {
        if (type == MoreSettingStrModel.TYPE_CHANGE_PASSWORD) {
            PikaChangePasswordActivity.start(this, DeviceTypeEnum.PIKA_LITE)
        } else if (type == MoreSettingStrModel.TYPE_FACTORY_RESET) {
            val intent = Intent(this, PikaFactoryResetActivity::class.java)
            startActivity(intent)
        } else if (type == MoreSettingStrModel.TYPE_DELETE_PASSWORD) {
            deletePassword()
        }
    }

    /**
     * 检查是否已登录，并且存在权限
     */
    private fun checkLoginAndPermission(type: Int) {
        // Nothing happens, not even a toast, when the Lite data is missing.
        val pikaData =
            PikaLiteManager.getInstance().pikaData ?: return
        if (!UserProfile.getInstance().isLoggedIn) {
            ToastUtils.show(
                this, R.string.please_login_first
            )
            return
        }
        // Ownership here goes through UserProfile.hasScooter with the device MAC, while
        // verifyPasswordState scans the bound list directly.
        if (pikaData.password != "151515151515") {
            if (!NetworkUtils.isNetworkConnected(this)) {
                ToastUtils.show(
                    this, R.string.net_is_not_open
                )
                return
            }
            if (UserProfile.getInstance().hasScooter(pikaData.macAddress)) {
                handlePasswordAction(type)
            } else {
                ToastUtils.show(
                    this, R.string.not_have_permission_operation
                )
            }
            return
        }
        handlePasswordAction(type)
    }

    /**
     * Row position maps to the item's level, not to the position itself. isEnabled and isMuted
     * each stop the change with their own toast before anything is sent.
     */
    private fun setRidingMode(position: Int) {
        val item = adapter?.getItem(position) as? LevelSettings ?: return
        if (item.isEnabled) {
            ToastUtils.show(
                this, R.string.not_supported_in_this_region
            )
            return
        }
        if (item.isMuted) {
            ToastUtils.show(
                this, R.string.activate_the_brakes_first
            )
            return
        }
        viewModel?.setRidingMode(item.level)
        adapter?.setSelectedPosition(position)
    }

    /**
     * The tapped position is sent as is and also becomes the highlighted row.
     */
    private fun setSpeedLevel(position: Int) {
        viewModel?.setSpeedLevel(position)
        adapter?.setSelectedPosition(position)
    }

    private fun setRearLightMode(position: Int) {
        viewModel?.setLightLevel(position)
        adapter?.setSelectedPosition(position)
    }

    private fun setRegenerativeBraking(position: Int) {
        viewModel?.setRegenerativeBrakingLevel(position)
        adapter?.setSelectedPosition(position)
    }

    private fun setDampingLevel(position: Int) {
        adapter?.setSelectedPosition(position)
        viewModel?.setDampingLevel(position)
    }

    private fun setSlope(position: Int) {
        viewModel?.setAccelerationLevel(position)
        adapter?.setSelectedPosition(position)
    }

    private fun setAssistanceLevel(position: Int) {
        viewModel?.setAssistMode(position)
        if (deviceType == DeviceTypeEnum.PIKA_BOOST) {
            adapter?.setSelectedPosition(position)
        } else if (deviceType == DeviceTypeEnum.PIKA_LITE) {
            // For Lite the view model sends level position + 1, matching the level - 1 shift applied in
            // syncSettingsFromDevice, so row position stays highlighted.
            adapter?.setSelectedPosition(position)
        }
    }

    /**
     * The data source follows deviceType, so a Boost update on a Lite screen still reads the Lite
     * data. If the chosen data is null, nothing is selected.
     */
    private fun syncSettingsFromDevice() {
        val pikaData = if (deviceType == DeviceTypeEnum.PIKA_LITE) {
            PikaLiteManager.getInstance().pikaData ?: return
        } else {
            PikaManager.getInstance().scooterData ?: return
        }
        when (mode) {
            1 -> {
                // For Lite, the stored riding mode goes through PikaUtils.mapSpeedLevel before it
                // is used as a row index.
                if (deviceType === DeviceTypeEnum.PIKA_BOOST) {
                    adapter?.setSelectedPosition(pikaData.ridingMode)
                } else {
                    adapter?.setSelectedPosition(PikaUtils.mapSpeedLevel(pikaData.ridingMode))
                }
            }

            // Device values run opposite to the row order. A stored 0 highlights row 2, 2
            // highlights row 0, and 1 or any other value highlights row 1.
            2 -> adapter?.setSelectedPosition(
                when (pikaData.speedLevel) {
                    0 -> 2
                    2 -> 0
                    else -> 1
                }
            )

            3 -> {
                // Lite codes map to rows: 4→0, 5→1, 6→2, 0→3, 7→4. A code outside these yields -1
                // and keeps the current highlight. Boost values are used as the row index
                // directly.
                val selected: Int = if (deviceType == DeviceTypeEnum.PIKA_LITE) {
                    when (pikaData.rearLightMode) {
                        0 -> 3
                        4 -> 0
                        5 -> 1
                        6 -> 2
                        7 -> 4
                        else -> -1
                    }
                } else {
                    pikaData.rearLightMode
                }
                if (selected != -1) {
                    adapter?.setSelectedPosition(selected)
                }
            }

            // Same inversion as speed: a stored 0 highlights row 2, the last regenerative braking
            // option.
            4 -> adapter?.setSelectedPosition(
                when (pikaData.regenerativeBrakingLevel) {
                    0 -> 2
                    2 -> 0
                    else -> 1
                }
            )

            5 -> adapter?.setSelectedPosition(pikaData.dampingLevel)
            6 -> adapter?.setSelectedPosition(pikaData.slope)
            // Other device types leave the highlight unchanged. For Lite, a stored level of 3
            // highlights row 2.
            7 -> {
                if (deviceType == DeviceTypeEnum.PIKA_BOOST) {
                    adapter?.setSelectedPosition(pikaData.assistanceLevel)
                } else if (deviceType == DeviceTypeEnum.PIKA_LITE) { //Lite档位为1,2,3，转为0,1,2
                    adapter?.setSelectedPosition(pikaData.assistanceLevel - 1)
                }
            }
        }
    }

    private fun observeDeviceData() {
        // A brake-activation event on the riding-mode screen rebuilds the list before re-syncing,
        // so rows gated by isMuted in setRidingMode pick up the new state. All other Boost states
        // only re-sync.
        PikaManager.getInstance().stateLiveData.observe(this) { stateData ->
            if (stateData.state === PikaManager.PikaScooterStateData.ScooterState.RESP_BRAKE_ACTIVATION) {
                if (mode != 1) return@observe//仅响应驾驶模式的刹车
                loadAdapterList()
                syncSettingsFromDevice()
            } else {
                syncSettingsFromDevice()
            }
        }
        // Each Lite data update re-syncs the highlight, but does not recheck the password rows.
        PikaLiteManager.getInstance().pikaDataLive.observe(this) {
            syncSettingsFromDevice()
        }
        // Lite reports brake events on their own stream, handled the same way as the Boost brake
        // state above.
        PikaLiteManager.getInstance().brakeLive.observe(this) {
            if (mode != 1) return@observe//仅响应驾驶模式的刹车
            loadAdapterList()
            syncSettingsFromDevice()
        }
    }

    /**
     * The country label exists only on the more-settings list, so other modes return at once.
     */
    private fun initCountrySelected() {
        if (mode != 0) {
            return
        }
        val pikaData: PikaBaseData?
        pikaData = if (deviceType == DeviceTypeEnum.PIKA_BOOST) {
            PikaManager.getInstance().scooterData
        } else {
            PikaLiteManager.getInstance().pikaData
        }
        if (pikaData == null) {
            return
        }
        // The lookup by areaIndex runs in a coroutine on the main thread. A null item leaves the
        // current label in place.
        CoroutineScope(Dispatchers.Main).launch {
            val item = PikaUtils.getCountryItemByIndex(
                this@PikaCommonSelectorActivity,
                pikaData.areaIndex
            ) ?: return@launch
            val language = Locale.getDefault().language
            val display: CharSequence
            // Only a language code of exactly "zh" gets the Chinese name. Every other locale gets
            // the English one.
            display = if ((language == "zh")) item.cn else item.en

            adapter?.setCountry(display)
        }
    }

    private fun observeInstallationCalibration() {
        PikaLiteManager.getInstance().calibrationResultLive
            .observe(this) { status ->
                if (status == 0) return@observe
                // Any nonzero status ends the wait, whether the calibration passed or not, and
                // cancels the timeout so no failure toast follows.
                dismissLoadingDialog()
                handler.removeCallbacks(timeoutRunnable)
            }
    }

    /**
     * Despite the name, this handles mode-0 taps for both device types. Rows that are not
     * MoreSettingStrModel are ignored.
     */
    private fun handleBoostItemClick(position: Int) {
        val item = adapter?.getItem(position) ?: return
        if (item !is MoreSettingStrModel) {
            return
        }
        if (deviceType == DeviceTypeEnum.PIKA_BOOST) {
            // Boost navigation needs loaded scooter data. Types not matched below fall through
            // without any action.
            if (PikaManager.getInstance().scooterData == null) return
            val type = item.type
            if (type == MoreSettingStrModel.TYPE_UPGRADE) {
                val intent = Intent(this, PikaUpgradeActivity::class.java)
                startActivity(intent)
                return
            }
            if (type == MoreSettingStrModel.TYPE_DIAGNOSTICS) {
                val intent = Intent(this, PikaRunDiagnosticsActivity::class.java)
                startActivity(intent)
                return
            }
            if (type == MoreSettingStrModel.TYPE_CHANGE_PASSWORD) {
                val intent = Intent(this, PikaChangePasswordActivity::class.java)
                startActivity(intent)
                return
            }
            if (type == MoreSettingStrModel.TYPE_FACTORY_RESET) {
                val intent = Intent(this, PikaFactoryResetActivity::class.java)
                startActivity(intent)
                return
            }
            if (type == MoreSettingStrModel.TYPE_COUNTRY) {
                val intent = Intent(
                    this,
                    PikaCountryListActivity::class.java
                )
                startActivity(intent)
                return
            }
        } else if (deviceType == DeviceTypeEnum.PIKA_LITE) {
            // Lite navigates freely for these types. Password-related and unknown types go through
            // the login and permission check in the final branch.
            if (item.type == MoreSettingStrModel.TYPE_UPGRADE) {
                val intent = Intent(this, PikaLiteOtaActivity::class.java)
                startActivity(intent)
            } else if (item.type == MoreSettingStrModel.TYPE_DIAGNOSTICS) {
                PikaRunDiagnosticsActivity.start(
                    this,
                    DeviceTypeEnum.PIKA_LITE
                )
            } else if (item.type == MoreSettingStrModel.TYPE_COUNTRY) {
                PikaCountryListActivity.start(this, deviceType)
            } else if (item.type == MoreSettingStrModel.TYPE_HELP_FEEDBACK) {
                HelpFeedbackActivity.start(this, true)
            } else if (item.type == MoreSettingStrModel.TYPE_FAULT_DETECTION) {
                val intent = Intent(
                    this,
                    PikaFaultDetectionActivity::class.java
                )
                startActivity(intent)
            } else if (item.type == MoreSettingStrModel.TYPE_DEVICE_INFO) {
                val intent = Intent(
                    this,
                    Pika2DeviceInfoActivity::class.java
                )
                startActivity(intent)
            }else{
                checkLoginAndPermission(item.type)
            }
        }
    }

    override fun isSetupToolbar(): Boolean {
        return true
    }

    /**
     * Removing all callbacks drops a pending calibration timeout and the delayed bound-list
     * request, so neither runs after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        // The password view model needs an explicit release. The others are owned by this
        // activity's ViewModelProvider.
        passwordViewModel?.unregisterDecoder()
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        fun launch(ctx: Context, mode: Int) {
            launchForType(ctx, mode, DeviceTypeEnum.PIKA_BOOST)
        }

        /**
         * A Boost screen opens only with scooter data, and for any mode other than 0 only after
         * password verification. Otherwise the call returns silently. Lite opens without these
         * checks.
         */
        fun launchForType(ctx: Context, mode: Int, deviceType: DeviceTypeEnum) {
            if (deviceType == DeviceTypeEnum.PIKA_BOOST) {
                val data = PikaManager.getInstance().scooterData
                if (data == null || (!data.isVerifyPassword && mode != 0)) {
                    return
                }
            }
            val intent = Intent(ctx, PikaCommonSelectorActivity::class.java)
            intent.putExtra("mode", mode)
            intent.putExtra("deviceType", deviceType)
            ctx.startActivity(intent)
        }

        /**
         * Each read builds a new list from the current top activity's resources. The order
         * standard, low, ultra low gives positions 0, 1, 2.
         */
        val regenerativeBrakingOptions: ArrayList<CharSequence>
            get() {
                val ctx = ActivityStack.getInstance().currentActivity()
                val options = ArrayList<CharSequence>()
                options.add(ctx.resources.getString(R.string.pika_rb_standard))
                options.add(ctx.resources.getString(R.string.pika_rb_low))
                options.add(ctx.resources.getString(R.string.pika_rb_ultra_low))
                return options
            }

        val dampingOptions: ArrayList<CharSequence>
            get() {
                val ctx = ActivityStack.getInstance().currentActivity()
                val options = ArrayList<CharSequence>()
                options.add(ctx.resources.getString(R.string.low_level))
                options.add(ctx.resources.getString(R.string.medium_leve))
                options.add(ctx.resources.getString(R.string.height_level))
                return options
            }

        /**
         * The order high, medium, low fixes what each position means for setSpeedLevel and for the
         * inverted mapping in syncSettingsFromDevice.
         */
        fun getSpeedOptions(): ArrayList<CharSequence> {
            val ctx = ActivityStack.getInstance().currentActivity()
            val options = ArrayList<CharSequence>()
            options.add(ctx.resources.getString(R.string.pika_speed_high))
            options.add(ctx.resources.getString(R.string.pika_speed_medium))
            options.add(ctx.resources.getString(R.string.pika_speed_low))
            return options
        }

        /**
         * Feeds mode 7, the assistance-level screen. Boost gets three rows and Lite two, and any
         * other device type gets an empty list.
         */
        fun getRidingModeOptions(deviceType: DeviceTypeEnum): ArrayList<CharSequence> {
            val ctx = ActivityStack.getInstance().currentActivity()
            val options = ArrayList<CharSequence>()
            if (DeviceTypeEnum.PIKA_BOOST == deviceType) {
                options.add(ctx.resources.getString(R.string.low_level))
                options.add(ctx.resources.getString(R.string.medium_leve))
                options.add(ctx.resources.getString(R.string.heigh_level))
                return options
            }
            if (DeviceTypeEnum.PIKA_LITE == deviceType) {
                options.add(ctx.resources.getString(R.string.standard))
                options.add(ctx.resources.getString(R.string.power_ful))
            }
            return options
        }

        /**
         * Positions 0 to 2 from this list are passed straight to setAccelerationLevel.
         */
        fun getSlopeOptions(): ArrayList<CharSequence> {
            val ctx = ActivityStack.getInstance().currentActivity()
            val options = ArrayList<CharSequence>()
            options.add(ctx.resources.getString(R.string.low_level))
            options.add(ctx.resources.getString(R.string.medium_leve))
            options.add(ctx.resources.getString(R.string.heigh_level))
            return options
        }
    }
}
