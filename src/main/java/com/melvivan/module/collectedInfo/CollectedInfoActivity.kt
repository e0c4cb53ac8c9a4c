/*
 * Shows the entries collected for the user in a vertical list, or a hint when there are none.
 * initView attaches the adapter and sets up the toolbar. initData queries by user id when logged
 * in and fetches all entries otherwise. Both queries hand their list to submitList, which refills
 * the adapter and toggles the hint.
 */
package com.melvivan.module.collectedInfo

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.user.UserProfile
import com.melvivan.databinding.ActivityUserInfoCollectedBinding
import com.melvivan.module.adpater.CollectedInfoListAdapter
import com.melvivan.module.base.BaseViewBindingActivity
import com.melvivan.module.userInfoCollect.CollectUserInfoDataHandler
import com.elnoto.R
import entity.CollectedEntity

class CollectedInfoActivity : BaseViewBindingActivity<ActivityUserInfoCollectedBinding>() {
    /**
     * Created once with the activity, so the adapter attached in initView is the same one that
     * submitList refills.
     */
    private val adapter = CollectedInfoListAdapter()

    public override fun isSetupToolbar(): Boolean {
        return true
    }

    override fun initView() {
        binding.rvUserInfoCollected.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.rvUserInfoCollected.adapter = adapter
        setToolbarTitle("已收集信息")
        setToolbarBackIcon(R.drawable.left_back_icon)
    }

    override fun initData() {
        super.initData()
        if (UserProfile.getInstance().isLoggedIn) {
            // 获取用户已登录的情况下查询账号下收集的数据
            val userId = UserProfile.getInstance().userId
            CollectUserInfoDataHandler.getAllDataByUserId(userId.toLong()) { submitList(it) }
        } else {
            // 获取未登录状态下的数据
            CollectUserInfoDataHandler.getAllData { submitList(it) }
        }
    }

    private fun submitList(list: List<CollectedEntity>) {
        adapter.replaceItems(list)
        // An empty result, such as zero entries, shows the hint; any entry hides it with GONE so
        // it takes no layout space.
        if (list.isEmpty()) {
            binding.tvHint.visibility = View.VISIBLE
        } else {
            binding.tvHint.visibility = View.GONE
        }
    }
}
