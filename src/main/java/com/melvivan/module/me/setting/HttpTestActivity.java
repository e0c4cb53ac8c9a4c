/*
 * Switches the app's server configuration. Two buttons turn ServerConfig test mode off or on and
 * leave the screen open. Three region buttons reset or switch ServerConfig, record the choice as
 * an int under the "http" preference, and close the screen.
 */
package com.melvivan.module.me.setting;

import android.view.View;

import com.melvivan.module.base.BaseActivity;
import com.elnoto.R;

import app.config.ServerConfig;

import app.pref.SharedPrefs;

public class HttpTestActivity extends BaseActivity {
    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_http_test;
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.tv_release).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The test-mode buttons neither write the preference nor finish the activity.
                ServerConfig.disableTestMode();
            }
        });
        findViewById(R.id.tv_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServerConfig.enableTestMode();
            }
        });

        findViewById(R.id.tv_hk).setOnClickListener(v -> {
            ServerConfig.reloadDefault();
            // Stores 1 for the default configuration, and the USA and Germany buttons store 2 and
            // 3, so the last choice is kept under the single "http" key.
            SharedPrefs.putInt(getApplicationContext(), "http", 1);
            finish();
        });

        findViewById(R.id.tv_usa).setOnClickListener(v -> {
            ServerConfig.switchToUsa();
            SharedPrefs.putInt(getApplicationContext(), "http", 2);
            finish();
        });

        findViewById(R.id.tv_eur).setOnClickListener(v -> {
            ServerConfig.switchToGermany();
            SharedPrefs.putInt(getApplicationContext(), "http", 3);
            finish();
        });
    }

}
