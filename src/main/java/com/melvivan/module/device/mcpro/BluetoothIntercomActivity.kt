/*
 * Shows a Bluetooth intercom menu under a titled toolbar, with two entries that both open
 * CreateBluetoothTalkActivity. The two entries differ only in the integer mode passed to start.
 */
package com.melvivan.module.device.mcpro

import android.view.LayoutInflater
import com.melvivan.databinding.ActivityBluetoothIntercomBinding
import com.melvivan.module.base.BaseViewBindingActivity
import com.elnoto.R

class BluetoothIntercomActivity : BaseViewBindingActivity<ActivityBluetoothIntercomBinding>() {
    override fun isSetupToolbar(): Boolean = true

    override fun inflateBinding(inflater: LayoutInflater): ActivityBluetoothIntercomBinding =
        ActivityBluetoothIntercomBinding.inflate(inflater)

    override fun initView() {
        super.initView()
        // The title comes from a string resource, unlike the literal titles used by the other two
        // screens.
        setToolbarTitle(getString(R.string.bluetooth_intercom))
        setToolbarBackIcon(R.drawable.left_back_icon)
        binding.createIntercomTv.setOnClickListener { CreateBluetoothTalkActivity.start (this, 0) }    // 创建对讲
        binding.joinTalkTv.setOnClickListener { CreateBluetoothTalkActivity.start(this, 1) }     // 加入对讲
    }
}
