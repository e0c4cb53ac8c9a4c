/*
 * Lets the user set the scooter's slope value from 0 to 100 with a seek bar. The seek bar starts
 * at the slope cached in PikaManager's scooter data. On save, the value is hex-encoded into a
 * command to the device and written back into the cached data, so the screen reopens at the saved
 * value.
 */
package com.melvivan.module.device.pika.ui

import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import com.melvivan.databinding.ActivityPikaSlopeBinding
import com.melvivan.module.base.BaseViewBindingActivity
import com.melvivan.module.device.pika.PikaManager
import com.elnoto.R
import sms.util.SmsHelper

class PikaSlopeActivity : BaseViewBindingActivity<ActivityPikaSlopeBinding>() {
    override fun inflateBinding(inflater: LayoutInflater): ActivityPikaSlopeBinding =
        ActivityPikaSlopeBinding.inflate(inflater)

    override fun isSetupToolbar(): Boolean = true

    override fun initData() {
        super.initData()
        val manager = PikaManager.getInstance()
        val scooterData = manager.scooterData
        if(scooterData != null){
            binding.slopeSeekBar.progress = scooterData.slope
        }
    }

    override fun initView() {
        super.initView()
        setToolbarBackIcon(R.drawable.left_back_icon)
        setToolbarTitle(getString(R.string.slope))

        // The maximum is 100, so every saved value lies between 0 and 100.
        binding.slopeSeekBar.max = 100
        binding.slopeSeekBar.setOnSeekBarChangeListener(object:SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val slopeLabel = getString(R.string.slope)
                // Also fires when progress is set in code, so the label follows the value loaded
                // in initData once the listener is attached.
                binding.slopeTv.text = slopeLabel + ":" + progress + "\u00B0"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        binding.saveBtn.setOnClickListener {
            onSaveClick(it)
        }
    }

    private fun onSaveClick(view: View) {
        val progress = binding.slopeSeekBar.progress
        // Hex-encoded by SmsHelper.toPaddedHex with a width argument of 2, then appended to
        // "AC3601".
        val slopeHex = SmsHelper.toPaddedHex(progress.toLong(), 2)
        PikaManager.getInstance().sendCommand("AC3601$slopeHex",true)
        val scooterData = PikaManager.getInstance().scooterData
        if(scooterData != null){
            // The cached value is updated without waiting for any reply from the device.
            scooterData.slope = progress
        }
        finish()
    }
}
