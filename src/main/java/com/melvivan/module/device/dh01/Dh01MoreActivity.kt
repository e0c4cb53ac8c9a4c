/*
 * Offers the DH01 device's extra features as two entries under a toolbar with a back icon. One
 * opens the fence screen; the other starts a firmware upgrade through JieliOtaActivity for the
 * DH01LH device type.
 */
package com.melvivan.module.device.dh01

import android.content.Intent
import android.view.LayoutInflater
import com.elnetro.ble.DeviceTypeEnum
import com.melvivan.databinding.ActivityDh01MoreBinding
import com.melvivan.module.base.BaseViewBindingActivity
import com.melvivan.module.device.dh01.fence.FenceActivity
import com.melvivan.module.device.ota.jieliota.JieliOtaActivity
import com.elnoto.R

/**
 * dh01的更多模块。里面包括围栏，固件升级
 */
class Dh01MoreActivity : BaseViewBindingActivity<ActivityDh01MoreBinding>() {
    override fun isSetupToolbar(): Boolean {
        return true
    }

    /**
     * The inflater is force-unwrapped, so a null argument fails with a NullPointerException before
     * any view is built.
     */
    override fun inflateBinding(inflater: LayoutInflater?): ActivityDh01MoreBinding =
        ActivityDh01MoreBinding.inflate(inflater!!)

    override fun initView() {
        super.initView()
        setToolbarTitle("更多")
        setToolbarBackIcon(R.drawable.left_back_icon)

        binding.dh01Map.setOnClickListener { startActivity(Intent(this, FenceActivity::class.java)) }
        binding.dh01Ota.setOnClickListener { JieliOtaActivity.launch(this, DeviceTypeEnum.DH01LH) }
    }
}
