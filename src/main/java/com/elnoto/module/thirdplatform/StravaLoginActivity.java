/*
 * Opens a Strava sign-in page in a WebView. initPage finds the view and configures it with
 * JavaScript on, a fixed user agent string and a StravaWebViewClient, then loads the URL from the
 * StravaLoginActivity.EXTRA_LOGIN_URL extra. initPage does not call super.initPage.
 */
package com.elnoto.module.thirdplatform;

import android.annotation.SuppressLint;
import android.webkit.WebView;

import com.elnoto.R;
import com.elnoto.module.base.BaseActivity;

public class StravaLoginActivity extends BaseActivity {

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString("Mozilla/5.0 Google");

        webView.setWebViewClient(new StravaWebViewClient(this));
    }

    private void loadLoginUrl() {
        // configureWebView must run first, so the client is already attached for this first load.
        String url = getIntent().getStringExtra("StravaLoginActivity.EXTRA_LOGIN_URL");
        webView.loadUrl(url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.strava_webview;
    }

    @Override
    protected void initPage() {
        webView = (WebView) findViewById(R.id.webView);
        configureWebView();
        loadLoginUrl();
    }
}
