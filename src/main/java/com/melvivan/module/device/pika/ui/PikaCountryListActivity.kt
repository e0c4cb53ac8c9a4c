/*
 * Shows a country/region list with letter headings, takes the user's choice and sends that area's
 * speed limit to the scooter. For PIKA_BOOST the list comes only from the bundled JSON via
 * PikaUtils. For other types the view model's disk cache is used, falling back to the bundled
 * JSON, and a refresh is requested. Each list goes through applyCountryList: sort by pinyin, add
 * headings, move "Other" and the off-road entry (code containing "10086"), then hand it to
 * countryAdapter. A tap on a country opens a disclaimer dialog; accepting it calls applySelection
 * and closes the screen.
 */
package com.melvivan.module.device.pika.ui

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.util3.CountrySorter
import app.util3.DeviceUtils
import com.elnetro.ble.DeviceTypeEnum
import com.melvivan.api.retrofit.model.CountryLimit
import com.melvivan.api.retrofit.model.PikaSpeedLimit
import com.melvivan.databinding.ActivityPikaCountryListBinding
import com.melvivan.module.base.BaseViewBindingActivity
import com.melvivan.module.device.pika.PikaManager
import com.melvivan.module.device.pika.adapter.PikaCountryListAdapter
import com.melvivan.module.device.pika.adapter.PikaCountryListIndexAdapter
import com.melvivan.module.device.pika.utils.PikaUtils
import com.melvivan.module.device.pika.viewmodel.PikaCountryListViewModel
import com.melvivan.module.device.pikalite.PikaLiteEncoder
import com.melvivan.module.device.pikalite.config.Pika2Config
import com.melvivan.module.device.pikalite.manager.PikaLiteManager
import com.melvivan.widget.dialog.CommAlertDialog
import com.elnoto.R
import sms.util.SmsHelper
import kotlinx.coroutines.launch
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * 国家列表
 */
class PikaCountryListActivity : BaseViewBindingActivity<ActivityPikaCountryListBinding>() {

    /**
     * Stays PIKA_BOOST unless initView finds a "deviceType" extra. initData branches on this
     * field, so it is only correct if initView has already run.
     */
    private var deviceType = DeviceTypeEnum.PIKA_BOOST //设备类型
    /**
     * Assigned only in initData's non-PIKA_BOOST branch, so PIKA_BOOST paths must not touch it.
     */
    private lateinit var pikaCountryListViewModel: PikaCountryListViewModel

    private val indexAdapter = PikaCountryListIndexAdapter()
    private val countryAdapter = PikaCountryListAdapter()
    /**
     * Runs the loading coroutines on the main thread so adapter updates happen there; cancelled in
     * onDestroy.
     */
    private val uiScope = MainScope()

    override fun onDestroy() {
        uiScope.cancel()
        super.onDestroy()
    }

    override fun isSetupToolbar(): Boolean = true

    companion object Launcher {

        /**
         * 跳转国家列表选择界面
         * @param deviceType 设备类型
         */
        fun start(context: Context, deviceType: DeviceTypeEnum) {
            val intent = Intent(context, PikaCountryListActivity::class.java)
            intent.putExtra("deviceType", deviceType)
            context.startActivity(intent)
        }
    }

    /**
     * Index 1 is the slot right after the leading "#" heading. The loop breaks right after
     * changing the list, so iteration never continues over a modified list.
     */
    private fun moveOffRoadEntryToFront(list: ArrayList<CountryLimit>) {
        for (countryLimit in list) {
            if (countryLimit.code.contains("10086")) {
                list.remove(countryLimit)
                list.add(1, countryLimit)
                break
            }
        }
    }

    /**
     * Only the first match is moved. For example, [#, A, Austria, O, Other] becomes [#, Other, A,
     * Austria, O].
     */
    private fun moveOtherToFront(list: ArrayList<CountryLimit>) {
        for (countryLimit in list) {
            if (countryLimit.name == "其它" || countryLimit.name == "Other") {
                list.remove(countryLimit)
                list.add(1, countryLimit)
                break
            }
        }
    }

    /**
     * Expects the list already sorted by pinyin, so each first letter forms one run. For example,
     * Austria, Belgium, Brazil gives [#, A, Austria, B, Belgium, Brazil]. A heading is added only
     * when the uppercased first pinyin letter differs from the previous one.
     */
    private fun buildIndexedList(list: ArrayList<CountryLimit>): ArrayList<CountryLimit> {
        val newList = ArrayList<CountryLimit>()

        // 添加#索引项
        val index = CountryLimit("", "", "", "", "")
        index.isIndex = true
        index.cn = "#"
        index.en = "#"
        newList.add(index)

        var character = ""
        for (countryLimit in list) {
            val name = CountrySorter.toPinyin(countryLimit.name).uppercase()
            val ch = name.subSequence(0, 1).toString()
            // 添加"A" "B"等索引
            if (TextUtils.isEmpty(character)) {
                val heading = CountryLimit("", "", "", "", "")
                heading.isIndex = true
                heading.cn = ch
                heading.en = ch
                newList.add(heading)
                character = ch
            } else if (character != ch) {
                val heading = CountryLimit("", "", "", "", "")
                heading.isIndex = true
                heading.cn = ch
                heading.en = ch
                newList.add(heading)
                character = ch
            }
            countryLimit.isIndex = false
            newList.add(countryLimit)
        }

        return newList
    }

    private fun onCountrySelected(position: Int, countryLimit: CountryLimit) {
        // Headings are list rows too, so tapping one does nothing.
        if (countryLimit.isIndex) return
        // A cruise value of "1" becomes "01"; anything else becomes "00". The adapter position,
        // headings included, is forwarded as the area index.
        showDisclaimerDialog(countryLimit.speed.toInt(), if (countryLimit.cruise == "1") "01" else "00", position, countryLimit.code)
    }

    override fun initData() {
        super.initData()
        if (deviceType == DeviceTypeEnum.PIKA_BOOST) {
            initLocalData()
        } else {
            pikaCountryListViewModel = ViewModelProvider(this).get(PikaCountryListViewModel::class.java)
            uiScope.launch {
                // When a cache exists, its last_update_time is sent with the refresh request and
                // the cached list is shown at once. When there is none, the bundled list is shown
                // and 0 is sent.
                val model = pikaCountryListViewModel.loadSpeedLimitFromDisk()
                if (null == model) {
                    initLocalData()
                    pikaCountryListViewModel.getCountryList(0)
                } else {
                    pikaCountryListViewModel.getCountryList(model.last_update_time.toInt())
                    // 加载本地缓存
                    applySpeedLimit(model)
                }
            }
        }
    }

    private fun applySpeedLimit(model: PikaSpeedLimit) {
        val list = model.limit_list
        applyCountryList(list)
    }

    private fun applyCountryList(list: ArrayList<CountryLimit>) {
        // Sorting must come before buildIndexedList, or the same letter heading would be emitted
        // more than once.
        list.sortBy { CountrySorter.toPinyin(it.name) }
        var newList = buildIndexedList(list)
        // filterCountryList runs after this. When off-road is allowed, the off-road entry ends at
        // index 1 and "Other" shifts to index 2.
        moveOtherToFront(newList)
        filterCountryList(newList)
        countryAdapter.addCountries(newList)
    }

    private fun initLocalData() {
        uiScope.launch {
            val list = PikaUtils.getSpeedListJson(this@PikaCountryListActivity)
            val data = ArrayList<CountryLimit>()
            list.forEach {
                // The display name is picked by app language and passed as both name arguments.
                // The "+" is stripped from the code.
                val name = if (DeviceUtils.isChineseLanguage(this@PikaCountryListActivity)) it.cn else it.en
                val speed = it.speed
                val code = it.code.replace("+", "")
                val cruise = it.cruise
                val countryLimit = CountryLimit(name, name, code, speed, cruise)
                data.add(countryLimit)
            }
            applyCountryList(data)
        }
    }

    private fun filterCountryList(list: ArrayList<CountryLimit>) {
        // If no PikaLite data is loaded, the list is left unchanged, including any off-road entry.
        val pikaLiteData = PikaLiteManager.getInstance().getPikaData() ?: return
        val allowOffRoad = Pika2Config.supportsOffRoad(pikaLiteData.versionType)
        if (allowOffRoad) {
            moveOffRoadEntryToFront(list)
        } else {
            // 移除离路限速条目
            for (countryLimit in list) {
                if (countryLimit.code.contains("10086")) {
                    list.remove(countryLimit)
                    break
                }
            }
        }
    }

    /**
     * cruise "00" sets isAllowCruise to true and "01" sets it to false. On PIKA_BOOST the command
     * is sent before the cached scooterData is updated. On the other path the local data is
     * updated first.
     */
    private fun applySelection(speed: Int, cruise: String, areaIndex: Int) {
        if (deviceType == DeviceTypeEnum.PIKA_BOOST) {
            // The speed is two-character lowercase hex, e.g. speed 25 -> "19" and speed 10
            // -> "0a", followed by the two-character cruise flag.
            PikaManager.getInstance()
                .sendCommand("AC35${SmsHelper.toPaddedHex(areaIndex.toLong(), 2)}${speed.toString(16).padStart(2, '0')}${cruise}", true)
            // 先更新本地的状态
            if (null != PikaManager.getInstance().scooterData) {
                // Only patched when scooterData exists; the command above is sent either way.
                PikaManager.getInstance().scooterData.isAllowCruise = "00" == cruise
                PikaManager.getInstance().scooterData.areaIndex = areaIndex
            }
        } else {
            val pikaLiteData = PikaLiteManager.getInstance().getPikaData()
            if (null != pikaLiteData) {
                pikaLiteData.isAllowCruise = "00" == cruise
                pikaLiteData.areaIndex = areaIndex
            }
            // Receives the boolean and decimal speed directly; the hex string is built only on the
            // PIKA_BOOST path.
            PikaLiteEncoder.sendAreaSpeedLimit(areaIndex, "00" == cruise, speed)
        }
    }

    private fun showDisclaimerDialog(speed: Int, cruise: String, position: Int, code: String) {
        // The off-road entry shows a different message from the standard disclaimer.
        val res = if (code.contains("10086")) R.string.pika_off_road_mode else R.string.pika_disclaimer

        val dialog = CommAlertDialog.withFocusable(true)
        dialog.setNegativeText(getString(R.string.cancel))
        dialog.setMessage(getString(res))
        dialog.setPositiveText(getString(R.string.i_accept))
        // Not cancelable, so the dialog closes only through one of its two buttons.
        dialog.setCancelable(false)
        dialog.setListener(object : CommAlertDialog.AlertButtonListener {
            override fun onPositive() {
                applySelection(speed, cruise, position)
                dialog.dismiss()
                // Accepting sends the selection and closes the list. Cancelling only dismisses the
                // dialog, leaving the list open for another choice.
                finish()
            }

            override fun onNegative() {
                dialog.dismiss()
            }
        })
        dialog.show(supportFragmentManager, "pika_disclaimer")
    }

    override fun initView() {
        super.initView()
        setToolbarBackIcon(R.drawable.left_back_icon)
        setToolbarTitle(getString(R.string.country_region))
        // Without the extra, the PIKA_BOOST default is kept.
        if (intent.getSerializableExtra("deviceType") != null) {
            deviceType = intent.getSerializableExtra("deviceType") as DeviceTypeEnum
        }
        binding.rvIndex.layoutManager = LinearLayoutManager(this)
        binding.rvIndex.adapter = indexAdapter
        binding.rvCountry.layoutManager = LinearLayoutManager(this)
        binding.rvCountry.adapter = countryAdapter

        indexAdapter.setOnIndexClickListener(object : PikaCountryListIndexAdapter.OnIndexClickListener {
            override fun onIndexSelected(position: Int, index: String) {
                // A negative result means no heading with that text is in the list, so the list
                // does not scroll.
                val pos = countryAdapter.findPositionForIndex(index)
                if (pos >= 0) {
                    binding.rvCountry.scrollToPosition(pos)
                }
            }
        })

        countryAdapter.setOnCountryClickListener(object : PikaCountryListAdapter.OnCountryClickListener {
            override fun onCountrySelected(position: Int, country: CountryLimit) {
                this@PikaCountryListActivity.onCountrySelected(position, country)
            }
        })
    }

    override fun inflateBinding(inflater: LayoutInflater): ActivityPikaCountryListBinding {
        return ActivityPikaCountryListBinding.inflate(inflater)
    }
}
