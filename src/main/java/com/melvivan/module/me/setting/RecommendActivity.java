/*
 * Lets the user share the text shown on screen through a share dialog, and reports the outcome
 * with a toast. The send button opens ShareDialogFragment. The chosen item comes back through
 * onShareItemClick, which registers a result receiver and then starts ThirdPlatformActivity with
 * the share type and text. The receiver is the only shared state: it is replaced on every new
 * share, removes itself after the first result broadcast, and is removed again in onDestroy if
 * still present.
 */
package com.melvivan.module.me.setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvivan.broadcast.SafeBroadcastReceiver;
import com.melvivan.model.ShareBean;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.module.thirdplatform.ThirdPlatformActivity;
import com.melvivan.widget.dialog.ShareDialogFragment;
import com.elnoto.R;
import com.lorvitia.shareauth.ShareAuthPlatformType;

import app.util3.Logger2;

/**
 * 推荐给好友
 */

public class RecommendActivity extends BaseActivity implements ShareDialogFragment.ShareItemClickListener {
    private TextView shareTextView;
    private final Logger2 logger = new Logger2("RecommendActivity");
    /**
     * Non-null only between the start of a share and either its result arriving or the activity
     * being destroyed.
     */
    private ShareResultReceiver shareReceiver;

    @Override
    protected void initView() {
        super.initView();
        TextView sendTextView = customFindViewById(R.id.act_recommend_send_tv);
        shareTextView = customFindViewById(R.id.act_recommend_share_tv);
        sendTextView.setOnClickListener(this);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_recommend;
    }

    @Override
    protected void initBar() {
        ImageView leftIv = customFindViewById(R.id.top_bar_left_iv);
        leftIv.setOnClickListener(this);
        leftIv.setImageResource(R.drawable.left_back_icon);
        TextView titleTv = customFindViewById(R.id.top_bar_title_tv);
        titleTv.setText(getString(R.string.recommend));
    }

    /**
     * The back icon and the send text both use this activity as their click listener, so the view
     * id decides the action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_left_iv:
                onBackPressed();
                break;
            case R.id.act_recommend_send_tv:
                showShareDialog();
                break;
        }
    }

    private void showShareDialog() {
        ShareDialogFragment.newTextInstance(shareTextView.getText().toString()).show(getSupportFragmentManager(), "Recommend");
    }

    private final class ShareResultReceiver extends SafeBroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A cancel only writes a log line, while failure and success each show a toast. All
            // three outcomes then release the receiver.
            if ("com.livallsports.SHARE_FAILED_ACTION".equals(intent.getAction())) {
                toast(R.string.share_failure_label);
            } else if ("com.livallsports.SHARE_SUCCESS_ACTION".equals(intent.getAction())) {
                toast(R.string.share_sucess_label);
            } else if ("com.livallsports.SHARE_CANCEL_ACTION".equals(intent.getAction())) {
                logger.log("取消分享=============");
            }
            //每次完成后注销
            RecommendActivity.this.releaseShareReceiver();
        }
    }

    @Override
    public void onShareItemClick(ShareBean shareBean) {
        int shareType = shareBean.shareType;
        // A share type of 1 returns here without registering a receiver or starting the platform
        // screen.
        if (shareType == 1) return;
        Intent intent = new Intent(this, ThirdPlatformActivity.class);
        intent.setAction("share");
        intent.putExtra("SHARE_TYPE", shareType);
        intent.putExtra("CONTENT_TEXT",shareBean.shareText);
        intent.putExtra("TITLE",getString(io.agora.rtc.R.string.app_name));
        //sina需要特斯处理
        if (ShareAuthPlatformType.Sina.getKey() == shareType|| ShareAuthPlatformType.Qzone.getKey()==shareType||
                ShareAuthPlatformType.Facebook.getKey()==shareType) {
            // For the three platform types checked, this second putExtra replaces the shared text
            // with the app name under the same key.
            intent.putExtra("CONTENT_TEXT",getString(io.agora.rtc.R.string.app_name));
        }
        //注册广播
        registerShareReceiver();
        // The receiver is registered before the platform screen starts, so a result broadcast sent
        // while that screen runs is not missed.
        startActivity(intent);
    }

    private void registerShareReceiver() {
        // Releasing first means a second share, started before the first one reports, does not
        // leave two receivers registered.
        releaseShareReceiver();
        shareReceiver = new ShareResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.livallsports.SHARE_SUCCESS_ACTION");
        filter.addAction("com.livallsports.SHARE_CANCEL_ACTION");
        filter.addAction("com.livallsports.SHARE_FAILED_ACTION");
        // The application context is used here and in both unregister paths, so registering and
        // unregistering go through the same context.
        shareReceiver.registerBroadcastReceiver(getApplicationContext(), filter);
    }

    private void releaseShareReceiver() {
        if (shareReceiver != null) {
            shareReceiver.unregisterBroadcastReceiver(getApplicationContext());
            shareReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareReceiver != null) {
            shareReceiver.unregisterBroadcastReceiver(getApplicationContext());
            shareReceiver = null;
        }
    }


}
