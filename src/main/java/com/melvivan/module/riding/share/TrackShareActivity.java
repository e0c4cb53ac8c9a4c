/*
 * Hosts the share screen and carries out the share target picked in ShareDialogFragment. initView
 * chooses between the ride track fragment and the moon event fragment from the launch extras.
 * onShareItemClick branches on the share type. It may first stamp a logo and QR code onto the
 * image. It then saves to the album, hands off to the system share sheet, opens community
 * publishing, or starts the third-party platform activity. Only that last route registers
 * ShareResultReceiver, which reports the outcome, grants share credits at most once per activity
 * and finishes the activity on success.
 */
package com.melvivan.module.riding.share;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.melvivan.application.ElnetroApp;
import com.melvivan.broadcast.SafeBroadcastReceiver;
import com.melvivan.engine.riding.RidingRecordManager;
import com.melvivan.model.ShareBean;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.module.community.activity.PublishActivity;
import com.melvivan.module.community.data.PublishData;
import com.melvivan.module.me.LoginActivity;
import com.melvivan.module.thirdplatform.ThirdPlatformActivity;
import com.melvivan.widget.dialog.ShareDialogFragment;
import com.elnoto.R;
import com.lorvitia.shareauth.ShareAuthPlatformType;

import app.executor.PriorityRunnable;
import app.executor.ThreadPools;
import app.user.UserProfile;

import app.util3.AndroidUtils;
import app.util3.AppUtils;
import app.util3.ImageFileUtils;
import app.util3.LogUtils;
import util.NetworkUtils;
import app.util3.ShareUtils;

import files.share.FileUriUtils;

import java.io.File;
import java.util.ArrayList;

public class TrackShareActivity extends BaseActivity implements ShareDialogFragment.ShareItemClickListener {
    /**
     * Intent extra for the share mode; initView defaults it to true, so an intent without it opens
     * the ride track fragment.
     */
    private static final String KEY_TRACK_SHARE = "key_track_share";
    /**
     * Holds at most one receiver, because registerShareReceiver unregisters the old one before
     * replacing it.
     */
    private SafeBroadcastReceiver shareReceiver;
    //是否是行程分享
    private boolean isTrackShare;
    //是否等待分享，分享成功只加一次积分
    private boolean pendingShare = true;

    /**
     * Stamps the logo 20dp/18dp in from the top-left and the QR code 20dp/18dp in from the
     * bottom-right, all on the calling thread. It writes the result to the share image file and
     * points filePath there, so the later branches share the stamped copy. E.g. a 1080px-wide
     * image, a 200px QR code and 20dp = 60px put the QR left edge at 1080-200-60 = 820.
     */
    private void addWatermark(ShareBean shareImageInfoToSend) {
        if (!TextUtils.isEmpty(shareImageInfoToSend.filePath)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A mutable bitmap is required because the Canvas draws straight onto the decoded
            // source.
            options.inMutable = true;
            Bitmap source = BitmapFactory.decodeFile(shareImageInfoToSend.filePath, options);
            int sourceHeight = source.getHeight();
            int sourceWidth = source.getWidth();

            Canvas canvas = new Canvas(source);

            Bitmap qrCode = BitmapFactory.decodeResource(getResources(),
                    R.drawable.cycling_moon_qrcode_icon);

            Bitmap logo = BitmapFactory.decodeResource(getResources(),
                    R.drawable.share_logo_white);

            float qrLeft = sourceWidth - qrCode.getWidth() - AndroidUtils.dp2px(getApplicationContext(), 20);
            float qrTop = sourceHeight - qrCode.getHeight() - AndroidUtils.dp2px(getApplicationContext(), 18);

            canvas.drawBitmap(logo, AndroidUtils.dp2px(getApplicationContext(), 20),
                    AndroidUtils.dp2px(getApplicationContext(), 18), null);
            canvas.drawBitmap(qrCode, qrLeft, qrTop, null);
            File newImage = ImageFileUtils.getShareImageFile(getApplicationContext());
            // An existing share file is deleted first so the saved bitmap replaces it.
            if (newImage.exists()) {
                newImage.delete();
            }
            shareImageInfoToSend.filePath = newImage.getAbsolutePath();
            ImageFileUtils.saveBitmap(source, newImage.getAbsolutePath());
        }
    }

    private void showSaveSuccess() {
        toast(R.string.finish);
    }

    private void registerShareReceiver() {
        // Unregistering first prevents two receivers from handling the same result.
        unregisterShareReceiver();
        shareReceiver = new ShareResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.livallsports.SHARE_SUCCESS_ACTION");
        filter.addAction("com.livallsports.SHARE_CANCEL_ACTION");
        filter.addAction("com.livallsports.SHARE_FAILED_ACTION");
        shareReceiver.registerBroadcastReceiver(getApplicationContext(), filter);
    }


    private final class ShareResultReceiver extends SafeBroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.livallsports.SHARE_FAILED_ACTION".equals(intent.getAction())) {
                toast(R.string.share_failure_label);
            } else if ("com.livallsports.SHARE_SUCCESS_ACTION".equals(intent.getAction())) {
                toast(R.string.share_sucess_label);
                // Credits are requested only while logged in and online, and pendingShare limits
                // that to the first successful share in this activity.
                if (UserProfile.getInstance().isLoggedIn()
                        && NetworkUtils.isNetworkConnected(getApplicationContext())) {
                    if (pendingShare) {
                        pendingShare = false;
                        RidingRecordManager.getInstance().acquireUserCredits();
                    }
                }
                // After success the receiver is removed and the activity closes; failure only
                // shows a toast and cancel does nothing, so in both cases the receiver stays
                // registered.
                unregisterShareReceiver();
                TrackShareActivity.this.finish();
            } else if ("com.livallsports.SHARE_CANCEL_ACTION".equals(intent.getAction())) {

            }
        }
    }

    private void savePictureToAlbum(final String path) {
        LogUtils.debug("savePictureToAlbum==" + path);
        // With scoped storage the image goes straight into MediaStore on the calling thread;
        // otherwise it is copied into the public DCIM/Camera folder on a pool thread.
        if (AppUtils.isScopedStorage()) {
            ImageFileUtils.insertImageToMediaStore(path);
            runOnUiThread(this::showSaveSuccess);
        } else {
            final File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            ThreadPools.getThreadPool().execute(new PriorityRunnable() {
                @Override
                public void run() {
                    super.run();
                    try {
                        File sourceFile = new File(path);
                        File dstFile = new File(dir.getAbsoluteFile(), sourceFile.getName());
                        // A file of the same name in the camera folder is replaced.
                        if (dstFile.exists()) {
                            dstFile.delete();
                        }
                        if (ImageFileUtils.copyFile(sourceFile, dstFile)) {
                            // Once the activity has finished, the copy is kept but no scan
                            // broadcast or toast follows.
                            if (isFinished) {//停止
                                return;
                            }
                            Uri localUri = FileUriUtils.getFileUri(ElnetroApp.appContext, dstFile);
                            // The media scanner broadcast makes the copied file visible to gallery
                            // apps.
                            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
                            ElnetroApp.appContext.sendBroadcast(localIntent);
                            runOnUiThread(this::showToastFinish);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure in the copy is reported on the UI thread with the share
                        // failure message.
                        runOnUiThread(() -> toast(R.string.share_failure_label));
                    }
                }

                private void showToastFinish() {
                    toast(R.string.finish);
                }
            });
        }
    }

    /**
     * Only the mode is set here; the key_team_name and key_mileage_val extras read in initView
     * arrive as null, so the moon fragment falls back to the user profile.
     */
    public static void launch(Context context, boolean isTrackShare) {
        Intent intent = new Intent(context, TrackShareActivity.class);
        intent.putExtra(KEY_TRACK_SHARE, isTrackShare);
        context.startActivity(intent);
    }

    private void unregisterShareReceiver() {
        if (shareReceiver != null) {
            shareReceiver.unregisterBroadcastReceiver(getApplicationContext());
            shareReceiver = null;
        }
    }

    @Override
    public void onShareItemClick(ShareBean shareBean) {
        int shareTargetType = shareBean.shareType;
        // Watermarking applies only to the moon event share, and never to the community target
        // (type 3).
        if (!isTrackShare && shareTargetType != 3) {//3表示社区
            //添加二维码
            addWatermark(shareBean);
        }
        // Type 1 saves the image, watermarked if the step above applied, to the album.
        if (shareTargetType == 1) {
            savePictureToAlbum(shareBean.filePath);
            return;
        }

        // Type 0 uses the system share: an image when a file path is present, otherwise the text,
        // and nothing when both are empty.
        if (shareTargetType == 0) {
            if (!TextUtils.isEmpty(shareBean.filePath)) { // 分享文件
                //图片
                ShareUtils.shareImage(getApplicationContext(), shareBean.filePath, shareBean.shareText, shareBean.linkUrl, null);

            } else { // 分享文案
                String text = shareBean.shareText;
                if (!TextUtils.isEmpty(text)) {
                    ShareUtils.shareText(getApplicationContext(), text, null);
                }

            }
            return;
        }

        if (shareBean.shareType == 3) {
            // Logged-out users are sent to login and this share request is dropped.
            if (!UserProfile.getInstance().isLoggedIn()) {
                LoginActivity.start(getApplicationContext());
                return;
            }

            // The image goes to community publishing as a single PublishData of type 1 that points
            // at the file path.
            ArrayList<PublishData> publishDatas = new ArrayList<>(1);
            PublishData publishData = new PublishData();
            publishData.type = 1;
            publishData.url = shareBean.filePath;
            publishDatas.add(publishData);
            PublishActivity.startFromShare(this, publishDatas, true);
            return;
        }

        // 第三方平台
        Intent intent = new Intent(this, ThirdPlatformActivity.class);
        intent.setAction("share");
        intent.putExtra("SHARE_TYPE", shareTargetType);
        intent.putExtra("CONTENT_IMG_LOCAL_URL", shareBean.filePath);
        intent.putExtra("TITLE", getString(io.agora.rtc.R.string.app_name));
        // Only these three platform types get the app name as body text; every platform gets it as
        // the title.
        if (ShareAuthPlatformType.Sina.getKey() == shareTargetType || ShareAuthPlatformType.Qzone.getKey() == shareTargetType
                || ShareAuthPlatformType.Facebook.getKey() == shareTargetType) {
            String text = getString(io.agora.rtc.R.string.app_name);
            intent.putExtra("CONTENT_TEXT", text);
        }
        // The receiver is registered before the platform activity starts, so its result broadcast
        // is not missed.
        registerShareReceiver();
        startActivity(intent);
    }


    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_track_share;
    }

    @Override
    protected void initView() {
        setStatusBarColor(R.color.white);
        Intent intent = getIntent();
        isTrackShare = intent.getBooleanExtra(KEY_TRACK_SHARE, true);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.act_track_share_container, isTrackShare ? TrackShareFragment.newInstance() :
                        CyclingMoonShareFragment.newInstance(intent.getStringExtra("key_team_name"), intent.getStringExtra("key_mileage_val")), "TrackShareFragment")
                .commit();
    }

    @Override
    protected boolean isKeepDefaultFontScale() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any receiver still registered from a third-party share that did not report
        // success.
        unregisterShareReceiver();
    }
}
