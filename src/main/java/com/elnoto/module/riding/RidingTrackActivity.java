/*
 * Shows the track of one saved ride and handles sharing its image. initPage needs a
 * KEY_HISTORY_TRACK_RECORD_ID extra and passes it with KEY_FROM_RIDING_PAGE to a
 * RidingTrackGoogleFragment or RidingTrackAmapFragment. When the share dialog reports a choice,
 * onItemClick either saves the image into DCIM/Camera on a TaskExecutor task or registers
 * ShareResultReceiver and starts ThirdPlatformActivity. The receiver shows a toast for success or
 * failure, reports a success to RidingResponse when the user is logged in and online, and then
 * unregisters itself. onDestroy also unregisters it, covering a share that never sends a result.
 */
package com.elnoto.module.riding;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;

import androidx.fragment.app.y;

import com.melvivan.broadcast.SafeBroadcastReceiver;
import com.melvivan.widget.dialog.ShareDialogFragment;
import com.elnoto.R;
import com.elnoto.application.AppConfig;
import com.elnoto.engine.user.UserManager;
import com.elnoto.model.ShareBean;
import com.elnoto.module.base.BaseActivity;
import com.elnoto.module.riding.map.RidingTrackAmapFragment;
import com.elnoto.module.riding.map.RidingTrackGoogleFragment;
import com.elnoto.module.thirdplatform.ThirdPlatformActivity;
import com.elnoto.net.request.RidingResponse;
import com.lorvitia.shareauth.ShareAuthPlatformType;

import java.io.File;

import lib.base.task.TaskExecutor;
import lib.base.util.Logger;
import lib.base.util.NetworkUtils;

public class RidingTrackActivity extends BaseActivity implements ShareDialogFragment.OnShareItemClickListener {
    private Logger logger = new Logger("RidingTrackActivity");
    /**
     * Starts true and is cleared by the first report. Later successes in the same activity still
     * show the toast but send nothing.
     */
    private boolean pendingUpload = true;
    private final class ShareResultReceiver extends SafeBroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.smartriding.SHARE_FAILED_ACTION".equals(intent.getAction())) {
                showToastRes(R.string.share_fail);
            } else if ("com.smartriding.SHARE_SUCCESS_ACTION".equals(intent.getAction())) {
                showToastRes(R.string.share_success);
                // A success while logged out or offline is never reported afterwards, because the
                // receiver is removed right below.
                if (UserManager.getInstance().isLoggedIn() && NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    if(pendingUpload){// only once per activity
                        pendingUpload = false;
                        RidingResponse.getInstance().reportShare();
                    }
                }
            } else if ("com.smartriding.SHARE_CANCEL_ACTION".equals(intent.getAction())) {
                logger.debug("取消分享=============");
            }
            // Each receiver handles a single result and removes itself after any of the three
            // actions, so the next share needs a fresh registration.
            unregisterShareReceiver();
        }
    }

    private void saveImageAndShare(String path) {
        // The public DCIM/Camera folder is created, with any missing parents, before the
        // background task gets it as its target.
        File parentFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera");
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        // Saving runs through TaskExecutor rather than inline, and this path registers no receiver
        // because no share activity is started.
        TaskExecutor.getInstance().execute(new SaveImageTask(this, path, parentFile));
    }

    private ShareResultReceiver shareReceiver;

    private void registerShareReceiver() {
        // Any previous receiver is removed first, so two quick shares never leave two receivers
        // registered.
        unregisterShareReceiver();
        shareReceiver = new ShareResultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.smartriding.SHARE_SUCCESS_ACTION");
        intentFilter.addAction("com.smartriding.SHARE_CANCEL_ACTION");
        intentFilter.addAction("com.smartriding.SHARE_FAILED_ACTION");
        // Registration uses the application context. This is why onDestroy must unregister it, or
        // it would outlive the page.
        shareReceiver.registerBroadcastReceiver(getApplicationContext(), intentFilter);
    }

    private void unregisterShareReceiver() {
        if (null != shareReceiver) {
            shareReceiver.unregisterBroadcastReceiver(getApplicationContext());
            shareReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterShareReceiver();
    }

    @Override
    protected int getLayoutId() {
        return 2131492914;
    }

    @Override
    protected void initPage() {
        super.initPage();
        isActive = true;
        Intent intent = getIntent();
        if (null != intent) {
            // -1 marks a missing id, and with it the page finishes before any fragment is created.
            long rid = intent.getLongExtra("KEY_HISTORY_TRACK_RECORD_ID", -1L);
            boolean fromRidingPage = intent.getBooleanExtra("KEY_FROM_RIDING_PAGE", false);
            if (rid == -1L) {
                finish();
                return;
            }
            // Both map variants receive the same bundle holding the record id and the
            // from-riding-page flag.
            Bundle bundle = new Bundle();
            bundle.putLong("KEY_HISTORY_TRACK_RECORD_ID", rid);
            bundle.putBoolean("KEY_FROM_RIDING_PAGE", fromRidingPage);
            RidingTrackFragment fragment = AppConfig.useGoogleMap ?
                    RidingTrackGoogleFragment.newInstance(bundle) : RidingTrackAmapFragment.newInstance(bundle);
            y transaction = getSupportFragmentManager().a();

            transaction.a(2131296290, fragment);
            transaction.a();
        } else {
            finish();
        }
    }

    @Override
    public void onItemClick(ShareBean bean) {
        logger.debug("onItemClick " + bean);
        // share type 1 saves the image locally
        if (bean.shareType == 1) {
            saveImageAndShare(bean.filePath);
        } else {
            Intent intent = new Intent(getApplicationContext(), ThirdPlatformActivity.class);
            intent.setAction("share");
            intent.putExtra("SHARE_TYPE", bean.shareType);
            intent.putExtra("CONTENT_IMG_LOCAL_URL", bean.filePath);
            intent.putExtra("TITLE",
                    getString(R.string.ride_title));
            // Only Sina, Qzone and Facebook also get CONTENT_TEXT, set to the same ride_title
            // string as TITLE. Other platforms get the title and the image path only.
            if (ShareAuthPlatformType.Sina.getValue() == bean.shareType || ShareAuthPlatformType.Qzone.getValue() == bean.shareType
                    || ShareAuthPlatformType.Facebook.getValue() == bean.shareType) {
                intent.putExtra("CONTENT_TEXT",
                        getString(R.string.ride_title));
            }
            // The receiver is registered before startActivity, so a result broadcast sent quickly
            // by ThirdPlatformActivity is not missed.
            registerShareReceiver();
            startActivity(intent);
        }
    }
}
