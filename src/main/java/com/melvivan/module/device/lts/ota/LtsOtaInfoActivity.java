/*
 * Shows the LTS21 info screen and starts a firmware update from its button. The first tap creates
 * an OtaFirmwareManager, observes its download state and downloads the firmware to a fixed file in
 * the app's external files directory. On success the loading dialog closes, mInit is set and
 * LtsOtaActivity is launched with that path. Later taps on the same activity instance skip the
 * download and go straight to the update screen. A failed download shows a retry prompt, and the
 * manager is disposed when the activity is destroyed.
 */
package com.melvivan.module.device.lts.ota;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.melvivan.module.base.BaseActivity;
import com.melvivan.module.device.lts.ota.download.OtaFirmwareManager;
import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.elnoto.R;

import java.io.File;

import app.config.AppFlags;
import ui.dialog.StyledAlertBuilder;
import app.headset.DeviceManager;
import app.util3.SafeClickListener;

public class LtsOtaInfoActivity extends BaseActivity {

    private LoadingDialogFragment mLoadingDialogFragment;
    private OtaFirmwareManager otaFirmwareManager;
    /**
     * Set only after a successful download and never saved, so a re-created activity downloads
     * again on its first tap.
     */
    private boolean mInit;
    private String mFilePath;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_lts_ota_info;
    }

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle(getString(R.string.elnetro_lts21_info));
        setToolbarBackIcon(R.drawable.left_back_icon);
        TextView startUpdateTV=findViewById(R.id.act_lts_ota_start_tv);
        TextView hardVerTV=findViewById(R.id.elnetro_lts_hardware_version_tv);
        DeviceManager.getInstance().getLtsDevice();
        File f=getExternalFilesDir("tools");
        String localPath = f.getAbsolutePath();
        // A single fixed file name: every download writes to this path, and it is the path later
        // passed to LtsOtaActivity.
        mFilePath = localPath + File.separator +"lts21_fm.bin";
        startUpdateTV.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View view) {
                if(!mInit) {
                    // initDownload must run before downloadOtaFile, which uses the manager without
                    // a null check. initDownload creates the manager only once, so only one
                    // observer is ever registered.
                    initDownload();
                    downloadOtaFile();
                }else{
                    LtsOtaActivity.startLTS21Ota(LtsOtaInfoActivity.this,mFilePath);
                }
            }
        });
    }

    @Override
    protected boolean isSetupToolbar() {
        return true;
    }

    // Builds "V" followed by the characters in reverse order, separated by dots.
    private String formatVersion(String appVersion){
        StringBuilder s=new StringBuilder("V");
        int len=appVersion.length();
        for (int i=len-1;i>=0;i--){
            s.append(appVersion.charAt(i));
            if(i != 0) {
                s.append(".");
            }
        }
        return s.toString();
    }

    private void showLoadingDialog(){
        // Dismissing first means at most one loading dialog is shown and referenced, even if START
        // arrives twice.
        dismissLoadingDialog();
        mLoadingDialogFragment= LoadingDialogFragment.newInstance(null);
        // Not cancelable, so it stays until a SUCCESS or FAIL state dismisses it.
        mLoadingDialogFragment.setCancelable(false);
        mLoadingDialogFragment.show(getSupportFragmentManager(), "LoadingDialogFragment");
    }

    private void dismissLoadingDialog(){
        if(mLoadingDialogFragment!=null){
            mLoadingDialogFragment.dismiss();
            mLoadingDialogFragment=null;
        }
    }

    private void initDownload(){
        if(otaFirmwareManager==null){
            otaFirmwareManager=new OtaFirmwareManager();
            // Observed with the activity as lifecycle owner, so state changes are delivered only
            // while the activity is active and stop after it is destroyed.
            otaFirmwareManager.getDownloadData().observe(this, new Observer<OtaFirmwareManager.DownloadState>() {
                @Override
                public void onChanged(OtaFirmwareManager.DownloadState downloadState) {
                    if(downloadState!=null){
                        if(downloadState==OtaFirmwareManager.DownloadState.START){
                            showLoadingDialog();
                        }else if(downloadState==OtaFirmwareManager.DownloadState.SUCCESS){
                            dismissLoadingDialog();
                            mInit=true;
                            LtsOtaActivity.startLTS21Ota(LtsOtaInfoActivity.this,mFilePath);
                        }else if(downloadState==OtaFirmwareManager.DownloadState.FAIL){
                            dismissLoadingDialog();
                            new StyledAlertBuilder(LtsOtaInfoActivity.this)
                                    .setTitle(getString(R.string.req_fail))
                                    .setPositiveButton(R.string.elnetro_retry, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Retry reuses the existing manager and observer, so
                                            // the new attempt goes through the same START, SUCCESS
                                            // and FAIL handling.
                                            downloadOtaFile();
                                        }
                                    })
                                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    }
                }
            });
        }
    }

    private void downloadOtaFile() {
        String otaUrl;
        // The download source depends on the overseas build flag; either way the file lands at
        // mFilePath.
        if(AppFlags.isOverseas){
            otaUrl="https://t.firmware.example/De5qXT";
        }else {
            otaUrl = "https://t.firmware.example/Si5WjL";
        }
        otaFirmwareManager.download(mFilePath,otaUrl,false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is null if the start button was never tapped.
        if(otaFirmwareManager!=null){
            otaFirmwareManager.dispose();
        }
    }
}
