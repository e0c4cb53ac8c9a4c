/*
 * Shows the installed app version. When the intent carries a non-empty key_app_download_url, it
 * also shows a download button that starts DownloadApkService with that URL. The button's state
 * follows the static DownloadApkService.isDownloading flag, checked in initData and again in every
 * onResume. WRITE_EXTERNAL_STORAGE is declared as required and is checked again in startDownload
 * before the service is started.
 */
package com.elnoto.module.me.setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lib.common.utils.AppUtils;

import com.elnoto.R;
import com.elnoto.module.base.BaseActivity;
import com.elnoto.servers.DownloadApkService;

public class AppVersionUpdateActivity extends BaseActivity {
    private TextView updateTipView;
    private TextView downloadButton;
    /**
     * Null when the extra is absent; it is passed to the service as KEY_DOWNLOAD_APP_URL.
     */
    private String downloadUrl;

    @Override
    protected String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_update;
    }

    @Override
    protected void initViews() {
        ImageView backButton = findViewOf(R.id.iv_header_bar_back);
        backButton.setOnClickListener(new AppVersionBackListener(this));
        backButton.setImageResource(R.drawable.selector_back);
        TextView titleView = findViewOf(R.id.tv_header_bar_title);
        titleView.setText(getString(R.string.me_menu_version));
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            downloadUrl = intent.getStringExtra("key_app_download_url");
        }
        // An empty or missing URL hides the button and leaves the update tip at its layout text.
        if (!TextUtils.isEmpty(downloadUrl)) {
            downloadButton.setVisibility(View.VISIBLE);
            updateTipView.setText(getString(R.string.update_tip));
        } else {
            downloadButton.setVisibility(View.GONE);
        }
        downloadButton.setOnClickListener(new DownloadClickListener(this));
        // If a download is already running, the button starts disabled with the loading text.
        if (DownloadApkService.isDownloading) {
            downloadButton.setEnabled(false);
            downloadButton.setText(getString(R.string.me_menu_loading));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every return to the screen, so the button is re-enabled once the flag
        // clears; this runs even when the button is hidden.
        if (DownloadApkService.isDownloading) {
            downloadButton.setEnabled(false);
            downloadButton.setText(getString(R.string.me_menu_loading));
        } else {
            downloadButton.setEnabled(true);
            downloadButton.setText(getString(R.string.me_menu_download));
        }
    }

    final void startDownload() {
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(getApplicationContext(), DownloadApkService.class);
            intent.putExtra("KEY_DOWNLOAD_APP_URL", downloadUrl);
            startService(intent);
            // Disabled at once rather than waiting for the service, so a second tap cannot start
            // another download before onResume reads the flag.
            downloadButton.setEnabled(false);
            downloadButton.setText(getString(R.string.me_menu_loading));
        } else {
            requestPermissions2();
        }

    }

    @Override
    protected void initPage() {
        super.initPage();
        isActive = true;
        updateTipView = findViewOf(R.id.tv_update_tip);
        TextView versionNameTextView = findViewOf(R.id.tv_update_version_name);
        downloadButton = findViewOf(R.id.tv_update_download);
        try {
            // On NameNotFoundException the stack trace is printed and the view keeps its layout
            // text.
            versionNameTextView.setText("v" + AppUtils.getVersionName(getApplicationContext()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }
}
