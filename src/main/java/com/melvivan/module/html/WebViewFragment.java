/*
 * Hosts a WebView in a fragment, configures it, and loads the subclass's getLoadUrl result once
 * the view is built and the network is up. PageClient tracks load state in pageLoaded, currentUrl
 * and retryUrl and treats two bundled asset pages as a loading placeholder and a failure page.
 * JsBridge lets page script report a URL, log data or ask for a reload from the failure page.
 * ChromeClient drives the progress bar and title callback and opens the system file chooser, whose
 * result returns through onActivityResult. Whether to clear the cache is decided on attach from a
 * stored timestamp, and the cache is cleared in onDestroy.
 */
package com.melvivan.module.html;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.melvivan.application.ElnetroApp;
import com.melvivan.module.base.BaseFragment;
import com.melvivan.widget.WebViewWithProgress;
import com.elnoto.R;

import webview.callback.WebViewCallback;
import app.config.AppFlags;
import app.pref.SharedPrefs;
import app.util3.Logger2;
import util.NetworkUtils;

public abstract class WebViewFragment extends BaseFragment {
    private Logger2 logger = new Logger2("WebViewFragment");

    private WebViewWithProgress webViewContainer;
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Index 0 is the loading placeholder and index 1 the failure page; filled in initOnAttach and
     * read by PageClient and JsBridge, so it must be set before the first page event.
     */
    private String[] loadingPages;
    /**
     * retryUrl holds the last real page started while retryCount was zero, so the failure page can
     * reload it.
     */
    private String currentUrl, retryUrl;
    /**
     * Goes from 0 to 1 once the placeholder has been swapped for the real URL; after that
     * onPageStarted no longer records retryUrl.
     */
    private int retryCount;
    /**
     * True only from onPageFinished until the next page start or load error.
     */
    private boolean pageLoaded = false;

    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending file chooser callback; it is answered once and then nulled so a later result cannot
     * reach a stale request.
     */
    private ValueCallback<Uri[]> uploadMessageArray;
    protected String url;
    private WebViewCallback jsListener;

    private int progressStyle;

    /**
     * Set by updateCachePeriod on attach and acted on in onDestroy.
     */
    private boolean shouldClearCache;


    private void clearWebCache() {
        if (webView != null) {
            webView.clearCache(true);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        WebSettings settings = webView.getSettings();
        webView.requestFocusFromTouch();
        // Exposes JsBridge to page script under the name jsBridge; requireContext throws if the
        // fragment is not attached.
        webView.addJavascriptInterface(new JsBridge(requireContext()), "jsBridge");
        webView.setNetworkAvailable(true);
        // Enable Javascript
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        // 自适应屏幕
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        //设置可缩放
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        //强制单列显示
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.supportMultipleWindows();
        //加载方式
        if (getLoadUrl() != null && getLoadUrl().contains("captcha")) {//打开验证码
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        settings.setAllowFileAccess(true);
        settings.setNeedInitialFocus(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadsImagesAutomatically(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            logger.info("onProgressChanged" + newProgress);
            super.onProgressChanged(view, newProgress);
            updateProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            onTitleChanged(title);
        }


        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // The callback is kept until onActivityResult answers it; returning true tells WebView
            // the app will deliver the result.
            uploadMessageArray = filePathCallback;
            openFileChooser();
            return true;
        }

        private void openFileChooser() {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            // Request code 1 is what onActivityResult and handleFileResult match on.
            startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
        }
    }

    class PageClient extends WebViewClient {

        private void clearHistoryDelayed() {
            logger.debug("onPageFinished : clearHistory");
            if (webView == null) return;
            webView.clearHistory();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            logger.debug("onPageFinished : " + url);
            logger.info("onPageFinished : " + view.getTitle());
            if (webView != null) {
                // State changes only while the view is alive, so a callback after onDestroy
                // changes nothing.
                currentUrl = url;
                pageLoaded = true;
                onPageLoaded();
                // When the failure page finishes, history is cleared a second later so goBack and
                // canGoBack no longer reach the pages before it.
                if (loadingPages[1].equals(url)) {
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clearHistoryDelayed();
                        }
                    }, 1000);
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Example: the placeholder starts with retryCount 0, so the real URL is loaded and
            // retryCount becomes 1; until then any other page except the failure page is recorded
            // in retryUrl.
            if (retryCount == 0) {
                if (loadingPages[0].equals(url)) {
                    webView.loadUrl(getLoadUrl());
                    retryCount++;
                } else if (!loadingPages[1].equals(url)) {
                    retryUrl = url;//记录实际处于错误页面的地址
                }
            }
            // Every new start marks the page as not loaded, which blocks JsBridge reloads until it
            // finishes.
            pageLoaded = false;
            logger.debug("onPageStarted : " + url);
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A load error clears pageLoaded; only a later onPageFinished sets it again.
            pageLoaded = false;
            logger.info("onReceivedError errorCode==: " + errorCode + "; description==" + description + ": failingUrl==" + failingUrl);
        }


        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            pageLoaded = false;
            if (null != errorResponse) {
                logger.debug("onReceivedHttpError : " + errorResponse.getReasonPhrase());
            }
            logger.debug("onReceivedHttpError : " + request + ",errorResponse:" + errorResponse);
        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The base implementation cancels the load, so a page with a certificate error is not
            // shown.
            super.onReceivedSslError(view, handler, error);
            pageLoaded = false;
            logger.debug("onReceivedSslError : " + error);
        }

    }

    public class JsBridge {
        private Context appContext;

        public JsBridge(Context context) {
            appContext = context.getApplicationContext();
        }

        @JavascriptInterface
        public void ask(String arg) {
            if (isDestroyed) return;
            // The argument arrives Base64 encoded and is decoded with the platform default charset
            // before going to jsListener.onUrlChanged.
            arg = new String(Base64.decode(arg, Base64.DEFAULT));
            logger.debug("ask : " + arg);
            if (jsListener != null) {
                jsListener.onUrlChanged(webView, arg);
            }
        }

        @JavascriptInterface
        public void getData(String arg) {
            System.out.println(arg);
            logger.debug("getData : " + arg);
        }

        @JavascriptInterface
        public void reload() {
            logger.debug("reload : " + retryUrl);
            if (isDestroyed) return;
            // Posted to the WebView's thread because WebView methods must run there, while the
            // bridge call arrives on a background thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    reloadIfNeeded();
                }
            });
        }

        private void reloadIfNeeded() {
            // Reloads only when the failure page has fully loaded and the network is connected:
            // retryUrl if one was recorded, otherwise the original load URL.
            if (pageLoaded) {
                if (loadingPages[1].equals(webView.getUrl())) {
                    if (NetworkUtils.isNetworkConnected(appContext)) {
                        if (TextUtils.isEmpty(retryUrl)) {
                            webView.loadUrl(getLoadUrl());
                        } else {
                            webView.loadUrl(retryUrl);
                        }
                    }
                }
            }
        }
    }


    public void setJsListener(WebViewCallback listener) {
        jsListener = listener;
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    protected abstract void onPageLoaded();

    protected abstract String getLoadUrl();

    public WebView getWebView() {
        return webView;
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }


    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_webview;
    }

    protected abstract void onTitleChanged(final String title);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 comes from openFileChooser; other codes, or results with no pending
        // callback, are ignored.
        if (requestCode == 1 && (uploadMessage != null || uploadMessageArray != null)) {
            // A cancelled pick or a missing intent yields null.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (uploadMessageArray != null) {//针对5.0+的打开系统文件选择器-->就跑这里面来了
                handleFileResult(requestCode, resultCode, intent);
            } else {
                if (uploadMessage != null) {//针对低版本
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }

            }
        }

    }

    private void handleFileResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1) {
            if (null != uploadMessageArray) {
                Uri[] results = null;
                if (resultCode == Activity.RESULT_OK) {
                    if (intent != null) {
                        String dataString = intent.getDataString();
                        ClipData clipData = intent.getClipData();
                        // Example: two files picked through ClipData give a two-element array, but
                        // if the intent also carries a data string, that single URI replaces the
                        // array.
                        if (clipData != null) {
                            results = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                results[i] = item.getUri();
                            }
                        }
                        if (dataString != null)
                            results = new Uri[]{Uri.parse(dataString)};
                    }
                }
                // A null array tells WebView the pick was cancelled; the callback is then dropped
                // so each request is answered once.
                uploadMessageArray.onReceiveValue(results);
                uploadMessageArray = null;
            }
        }
    }


    @Override
    public void onDestroy() {
        // The view is detached from its container before being destroyed, then the fields are
        // nulled so later callbacks that check webView do nothing.
        webViewContainer.removeView(webView);
        if (webView != null) {
            if (shouldClearCache) {
                clearWebCache();
            }
            webView.removeAllViews();
            webView.destroy();
        }
        webView = null;
        progressBar = null;
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // Pauses the WebView together with the fragment; onResume resumes it.
            webView.onPause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void initOnAttach() {
        loadingPages = new String[]{
                "file:///android_asset/webview/loading.html",
                "file:///android_asset/webview/load_fail.html",
        };
        updateCachePeriod();
    }

    @Override
    protected void initView() {
        webViewContainer = customFindViewById(R.id.webview_with_progress);
        webView = webViewContainer.getWebView();
        progressBar = webViewContainer.getProgressBar_();
        progressStyle = webViewContainer.getScrollBarStyle();
        initWebSettings();
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new ChromeClient());
        // Appends one of two suffixes, chosen by AppFlags.isSmartRiding, to the default user agent
        // string before any page loads.
        String settingsUserAgentString = webView.getSettings().getUserAgentString();
        String newUserAgent;
        if (AppFlags.isSmartRiding) {
            newUserAgent = settingsUserAgentString + " SmartRiding 2.1.5";
        } else {
            newUserAgent = settingsUserAgentString + " MelviVan 2.1.5";
        }

        Log.d("UserAgentString", "" + newUserAgent);
        webView.getSettings().setUserAgentString(newUserAgent);

        // Without a network nothing is loaded here, and the view stays blank until something else
        // loads a URL.
        if (NetworkUtils.isNetworkConnected(ElnetroApp.appContext)) {//只有在有网状态下才加载地址
            webView.loadUrl(getLoadUrl());
        }
    }

    //判断缓存周期
    private void updateCachePeriod() {
        shouldClearCache=false;
        // Times are in seconds and the period is 7200. Example: stored 1000 and now 8300 give 7300
        // ≥ 7200, so the cache is marked for clearing and 8300 is stored. With nothing stored (0)
        // the current time is saved and nothing is cleared; within the period the stored time
        // stays unchanged.
        long lastCacheTime = SharedPrefs.getLong(ElnetroApp.appContext, "key_cache_period", 0l);
        long period = 7200;
        long nowSec = System.currentTimeMillis() / 1000;
        if (lastCacheTime != 0 && (nowSec - lastCacheTime) >= period) {//有历史记录且间隔大于历史记录
            shouldClearCache = true;
        }
        if (lastCacheTime == 0 || shouldClearCache) {//没有历史记录或者达到阀值
            SharedPrefs.putLong(ElnetroApp.appContext,"key_cache_period",nowSec);
        }
    }

    //更新进度
    private void updateProgress(int newProgress) {
        // At 100 the bar is hidden whatever the style; below that it is shown only when
        // progressStyle, read from the container in initView, equals the Horizontal ordinal.
        if (newProgress == 100) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            return;
        }
        if (progressStyle == WebViewWithProgress.ProgressStyle.Horizontal.ordinal()) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }
    }

}
