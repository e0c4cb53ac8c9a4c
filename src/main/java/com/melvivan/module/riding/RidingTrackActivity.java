/*
 * Shows the track of one riding record, whose id arrives in the intent, and handles the share
 * choices offered on that screen. initView picks one of two map wrapper fragments by
 * AppFlags.HAS_GOOGLE and passes it the id and origin flag; a missing id closes the screen. A
 * share of type 1 saves the image to the photo album. Other types launch ThirdPlatformActivity and
 * register a one-shot ShareResultReceiver that toasts the outcome and unregisters itself.
 */
package com.melvivan.module.riding;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;

import com.melvivan.application.ElnetroApp;
import com.melvivan.broadcast.SafeBroadcastReceiver;
import com.melvivan.engine.riding.RidingRecordManager;
import com.melvivan.model.ShareBean;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.module.riding.map.GaodeTrackWrapperFragment;
import com.melvivan.module.riding.map.GoogleTrackWrapperFragment;
import com.melvivan.module.thirdplatform.ThirdPlatformActivity;
import com.melvivan.widget.dialog.ShareDialogFragment;
import com.lorvitia.shareauth.ShareAuthPlatformType;

import app.executor.PriorityRunnable;
import app.executor.ThreadPools;

import app.user.UserProfile;

import java.io.File;

import files.share.FileUriUtils;

import app.util3.AppUtils;
import app.util3.ImageFileUtils;
import app.util3.LogUtils;
import app.util3.Logger2;
import util.NetworkUtils;

import app.config.AppFlags;

/**
 * 说明：骑行详情
 */
public class RidingTrackActivity extends BaseActivity implements ShareDialogFragment.ShareItemClickListener{

    private RidingTrackFragment trackFragment;
    //分享相关变量
    private boolean shareHandled=true;
    private ShareResultReceiver shareReceiver;
    private Logger2 logger=new Logger2("RidingTrackActivity");

    @Override
    protected int attachLayoutRes() {
        return com.elnoto.R.layout.activity_riding_track;
    }

    @Override
    protected int getNavBarColor() {
        return getResources().getColor(com.elnoto.R.color.color_black);
    }

    @Override
    protected boolean isKeepDefaultFontScale() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        isTriggerExitAnim=true;
        Intent intent=getIntent();
        if(null!=intent){
            long recordId=intent.getLongExtra("KEY_HISTORY_TRACK_RECORD_ID",-1L);
            boolean fromRiding = intent.getBooleanExtra("KEY_FROM_RIDING_PAGE", false);
            // -1 is the default when the extra is absent, so a caller without a record id closes
            // the screen at once.
            if(-1L==recordId){
                finish();
                return;
            }
            Bundle bundle=new Bundle();
            bundle.putLong("KEY_HISTORY_TRACK_RECORD_ID",recordId);
            bundle.putBoolean("KEY_FROM_RIDING_PAGE",fromRiding);
            // Both wrappers receive the same bundle; only the map implementation differs.
            if(AppFlags.HAS_GOOGLE){
                trackFragment =GoogleTrackWrapperFragment.newInstance(bundle);
            }else {
                trackFragment= GaodeTrackWrapperFragment.newInstance(bundle);
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(com.elnoto.R.id.act_riding_track_container,trackFragment).commit();
        }else{
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterShareReceiver();
    }

    @Override
    public void onShareItemClick(ShareBean bean) {
        //需要一个广播监听分享完成
        logger.d("onItemClick "+bean);
        int shareType=bean.shareType;
        // Saving to the album needs no receiver, so it returns before the share intent is built.
        if(shareType==1){
            savePictureToAlbum(bean.filePath);
            return;
        }
        Intent shareIntent=new Intent(this, ThirdPlatformActivity.class);
        shareIntent.setAction("share");
        shareIntent.putExtra("SHARE_TYPE",shareType);
        shareIntent.putExtra("CONTENT_IMG_LOCAL_URL", bean.filePath);
        shareIntent.putExtra("TITLE",getString(io.agora.rtc.R.string.app_name));
        // Three platform types also get the app name as text content.
        if(ShareAuthPlatformType.Sina.getKey()==shareType||
                ShareAuthPlatformType.Qzone.getKey()==shareType||
                ShareAuthPlatformType.Facebook.getKey()==shareType){
            shareIntent.putExtra("CONTENT_TEXT",getString(io.agora.rtc.R.string.app_name));
        }
        //注册广播
        registerShareReceiver();
        // The receiver is registered before launching, so a result broadcast sent quickly is not
        // missed.
        startActivity(shareIntent);
    }

    /**
     * 注册广播
     */
    private void registerShareReceiver(){
        // Any earlier receiver is removed first, so at most one is registered at a time.
        unregisterShareReceiver();
        shareReceiver=new ShareResultReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.livallsports.SHARE_SUCCESS_ACTION");
        filter.addAction("com.livallsports.SHARE_CANCEL_ACTION");
        filter.addAction("com.livallsports.SHARE_FAILED_ACTION");
        // Registered on the application context, the same context unregisterShareReceiver uses to
        // remove it.
        shareReceiver.registerBroadcastReceiver(getApplicationContext(),filter);
    }

    private void savePictureToAlbum(String localPath){
        LogUtils.d("savePictureToAlbum=="+localPath);
        // When MediaStore is to be used, the image is inserted directly and the toast shown
        // without the copy below.
        if(AppUtils.shouldUseMediaStore()){
            ImageFileUtils.insertImageToMediaStore(localPath);
            runOnUiThread(this::showSaveSuccessToast);
            return;
        }
        // Otherwise the file is copied into DCIM/Camera on public external storage, and the folder
        // is created when it is absent.
        final File albumDir= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM+"/Camera");
        if(!albumDir.exists()){
            albumDir.mkdirs();
        }
        ThreadPools.getThreadPool().execute(new PriorityRunnable(){
            @Override
            public void run() {
                super.run();
                try {
                    File sourceFile=new File(localPath);
                    File newFile=new File(albumDir.getAbsoluteFile(),sourceFile.getName());
                    // An existing file of the same name is deleted so the copy replaces it.
                    if(newFile.exists()){
                        newFile.delete();
                    }
                    boolean result = ImageFileUtils.copyFile(sourceFile, newFile);
                    // The media scan and toast happen only when the copy succeeded and the
                    // activity has not finished; a failed copy or an exception shows no message.
                    if(result&&!isFinished){
                        //通知媒体库扫描新文件
                        Uri fileUri = FileUriUtils.getFileUri(ElnetroApp.appContext, newFile);
                        ElnetroApp.appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                        // This runs on a pool thread, so the toast is posted to the UI thread.
                        runOnUiThread(this::showFinishToast);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void showFinishToast(){
                toast(com.elnoto.R.string.finish);
            }
        });
    }

    /**
     * 显示保存成功
     */
    private void showSaveSuccessToast(){
        toast(com.elnoto.R.string.finish);
    }

    private void unregisterShareReceiver(){
        if(null!=shareReceiver){
            shareReceiver.unregisterBroadcastReceiver(getApplicationContext());
            shareReceiver=null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 监听分享结果
     */
    private final class ShareResultReceiver extends SafeBroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Failure and success each show a toast, and cancel is only logged; in every case the
            // receiver then unregisters, so each registration handles a single result.
            if("com.livallsports.SHARE_FAILED_ACTION".equals(intent.getAction())) {
                toast(com.elnoto.R.string.share_failure_label);
            }else if("com.livallsports.SHARE_SUCCESS_ACTION".equals(intent.getAction())) {
                toast(com.elnoto.R.string.share_sucess_label);
                //分享成功获取积分数据信息（必须登录了且有网的情况下）
                if(UserProfile.getInstance().isLoggedIn()
                        &&NetworkUtils.isNetworkConnected(getApplicationContext())&&shareHandled){
                    // Cleared before the request so that another success cannot start a second
                    // one.
                    shareHandled=false;
                    RidingRecordManager.getInstance().acquireUserCredits();
                }
            }else if("com.livallsports.SHARE_CANCEL_ACTION".equals(intent.getAction())){
                logger.d("取消分享=============");
            }
            //记得取消监听
            unregisterShareReceiver();
        }
    }
}
