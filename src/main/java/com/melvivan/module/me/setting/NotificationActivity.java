/*
 * Lists push notification settings from PushManager and hands any changes back to it when the
 * screen closes. initData asks the manager to load the configuration, then observes its item list
 * with this activity as owner and passes each non-null list to the adapter. onDestroy calls
 * syncPushConfig after the base cleanup.
 */
package com.melvivan.module.me.setting;

import androidx.recyclerview.widget.RecyclerView;

import app.push.PushManager;

import com.melvivan.module.adpater.PushConfigAdapter;
import com.melvivan.module.base.BaseActivity;
import com.elnoto.R;

import java.util.List;

public class NotificationActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private PushConfigAdapter adapter;

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle(getString(R.string.notify_setting));
        setToolbarBackIcon(R.drawable.left_back_icon);
        recyclerView = findViewById(R.id.content_rv);
    }

    @Override
    protected boolean isSetupToolbar() {
        return true;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_notification;
    }

    @Override
    protected void initData() {
        recyclerView.setItemAnimator(null);
        adapter = new PushConfigAdapter();
        recyclerView.setAdapter(adapter);
        PushManager.getInstance().loadPushConfig();
        PushManager.getInstance().getPushItems().observe(this,this::applyPushConfigs);
    }

    /**
     * A null list is ignored, so the rows already shown stay in place.
     */
    private void applyPushConfigs(List applyPushConfigs) {
        if(applyPushConfigs!=null){
            adapter.setItems(applyPushConfigs);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //退出的时候同步一下配置
        PushManager.getInstance().syncPushConfig();
    }
}
