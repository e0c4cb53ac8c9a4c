/*
 * Shows the installed version and, when started with a download URL extra, an update button. A tap
 * acts only when the network is connected and DownloadApkService.isDownloading is false. Google
 * Play builds open the store page, and other builds start DownloadApkService with the URL, asking
 * for storage permission first below API 29 when it is missing. onResume re-reads the service flag
 * so the button reflects a download started earlier or finished while away.
 */
package com.melvivan.module.me.setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvivan.module.base.BaseActivity;
import com.melvivan.servers.DownloadApkService;
import com.elnoto.R;

import app.config.AppFlags;

import app.util3.AppUtils;
import util.NetworkUtils;

public class AppVersionUpdateActivity extends BaseActivity {
    private TextView checkUpdateTv;
    private TextView appVersionDesTv;
    private String downloadUrl;
    private TextView appVersionTv;
    private long lastClickTime = 0;
    private int clickCount = 0;

    @Nullable
    @Override
    protected String[] getPermissionsToRequest() {
        // Passed to the base class as the permissions this screen asks for.
        return new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_version_update;
    }

    @Override
    protected void initBar() {
        ImageView topBarLeft = customFindViewById(R.id.top_bar_left_iv);
        topBarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        topBarLeft.setImageResource(R.drawable.left_back_icon);
        TextView topBarTitle = customFindViewById(R.id.top_bar_title_tv);
        topBarTitle.setText(getString(R.string.version));
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            downloadUrl = intent.getStringExtra("key_app_download_url");
        }

        // A null or empty URL hides the button. The new-version hint is set only when a URL
        // exists.
        if (!TextUtils.isEmpty(downloadUrl)) {
            checkUpdateTv.setVisibility(View.VISIBLE);
            appVersionDesTv.setText(getString(R.string.check_new_version_hint));
        } else {
            checkUpdateTv.setVisibility(View.GONE);
        }

        checkUpdateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                    // Taps during a running download are ignored without any message.
                    if (!DownloadApkService.isDownloading) {
                        startApkDownload();
                    }
                } else {
                    toast(getString(R.string.net_is_not_open));
                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        isTriggerExitAnim = true;
        appVersionDesTv = customFindViewById(R.id.app_version_des_tv);
        appVersionTv = customFindViewById(R.id.app_version_tv);
        checkUpdateTv = customFindViewById(R.id.check_version_update_tv);
        appVersionTv.setOnClickListener(this);
        try {
            String appVersionName = AppUtils.getVersionName(getApplicationContext());
            // Adds a "v" prefix to the version name, so a name like 2.1.0 is shown as v2.1.0.
            appVersionName = "v" + appVersionName;
            appVersionTv.setText(appVersionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Calls the base handler first, then adds this screen's own response to the version view.
        super.onClick(v);
        if (v == appVersionTv) {
            onVersionClick();
        }
    }

    private void onVersionClick() {
    }

    private void startApkDownload() {
        // GooglePlay版本下，打开Google Play链接
        if (AppFlags.isGooglePlay) {
            String gpUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
            openUrlInBrowser(gpUrl);
            return;
        }
        //在Android10中不在需要存储权限
        if (!hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT < 29) {
            requestPermissions();
        } else {
            Intent intent = new Intent(getApplicationContext(), DownloadApkService.class);
            // The URL goes to the service under this extra key.
            intent.putExtra("KEY_DOWNLOAD_APP_URL", downloadUrl);
            startService(intent);
            // Disables the button right after starting so a second tap cannot launch another
            // download. onResume re-enables it once the flag clears.
            checkUpdateTv.setEnabled(false);
            checkUpdateTv.setText(getString(R.string.app_download_ing));
        }
    }

    private void openUrlInBrowser(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // NEW_TASK lets the browser activity start in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When no app can handle the link, nothing happens and no message is shown.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the static service flag on each resume keeps the button in step with a download
        // that started or finished while the screen was hidden.
        if (DownloadApkService.isDownloading) {
            checkUpdateTv.setEnabled(false);
            checkUpdateTv.setText(getString(R.string.app_download_ing));
        } else {
            checkUpdateTv.setEnabled(true);
            checkUpdateTv.setText(getString(R.string.app_update));
        }
    }
}
