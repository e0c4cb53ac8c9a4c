/*
 * Runs the upgrade screen. initView requests storage read permission, creates the view model and
 * wires the button, and initData then subscribes to the state and progress LiveData. Pressing the
 * button calls startUpgrade with a fixed relative file path, and each state change shows a toast.
 */
package com.melvivan.module.device.pika

import android.Manifest
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.melvivan.databinding.ActivityPikaUpgradeBinding
import com.melvivan.module.base.BaseViewBindingActivity
import app.util3.ToastUtils

class PikaUpgradeActivity:BaseViewBindingActivity<ActivityPikaUpgradeBinding>() {

    private var viewModel:PikaUpgradeViewModel?=null

    override fun inflateBinding(inflater: LayoutInflater): ActivityPikaUpgradeBinding {
        return ActivityPikaUpgradeBinding.inflate(inflater)
    }

    /**
     * Each listed state maps to its own toast, and any other value falls through to the
     * not-started message.
     */
    private fun observeUpgradeState(){
        viewModel?.getStateLiveData()?.observe(this){
            when(it){
                PikaUpgradeViewModel.UpgradeState.FILE_NOT_FOUND -> ToastUtils.showToast("升级文件没找到",this)
                PikaUpgradeViewModel.UpgradeState.FAILED -> ToastUtils.showToast("升级失败",this)
                PikaUpgradeViewModel.UpgradeState.UPGRADING -> ToastUtils.showToast("升级中",this)
                PikaUpgradeViewModel.UpgradeState.COMPLETED -> ToastUtils.showToast("升级完成",this)
                else -> ToastUtils.showToast("未开始",this)
            }
        }
    }

    private fun observeUpgradeProgress(){
        viewModel?.getProgressLiveData()?.observe(this){
        }
    }

    /**
     * The observers attach only if initView has already set viewModel; otherwise the safe calls
     * register nothing.
     */
    override fun initData() {
        super.initData()

        observeUpgradeState()
        observeUpgradeProgress()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if(v==null) return
        // Only the upgrade button starts an upgrade, and the path is passed as given for the view
        // model to resolve.
        if (v == binding.upgradeBtn) {
            viewModel?.startUpgrade("ota/E_Bike413_1.0.0.2.bin")
        }
    }

    override fun initView() {
        super.initView()
        // 申请存储权限
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The request uses code 0, and its result is not awaited, so the view model and button
            // are set up whether or not permission is granted.
            ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 0)
        }

        viewModel= ViewModelProvider(this)[PikaUpgradeViewModel::class.java]
        binding.upgradeBtn.setOnClickListener(this)
    }
}
