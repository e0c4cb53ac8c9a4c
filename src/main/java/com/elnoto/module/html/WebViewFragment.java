/*
 * Hosts a WebView inside a WebViewWithProgress container, configures it for JavaScript, zoom, a
 * wide viewport and cache-first loading, and loads the address a subclass supplies through
 * getLoadUrl. PageClient tracks load state in shared fields (loadStage, startedUrl, currentUrl,
 * pageFinished) and tells the subclass through onPageLoaded. ChromeClient drives the progress bar
 * and passes titles to onTitleReceived. The lifecycle overrides pause, resume and finally destroy
 * the WebView, then null it so that late callbacks which check it return early.
 */
package com.elnoto.module.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.melvivan.utils.Logger;
import com.melvivan.utils.NetworkUtils;
import com.melvivan.widget.WebViewWithProgress;
import com.elnoto.R;
import com.elnoto.module.base.BaseFragment;
import com.elnoto.module.html.listener.PageListener;

public abstract class WebViewFragment extends BaseFragment {

    /**
     * Two bundled asset pages, index 0 a loading page and index 1 a load-failure page; PageClient
     * compares started and finished URLs against them.
     */
    private static String pageUrls[] = {"file:///android_asset/webview/loading.html",
            "file:///android_asset/webview/load_fail.html"};

    Logger logger = new Logger("WebViewFragment");
    private boolean pageFinished = false;
    private WebViewWithProgress progressWebView;            //==网页webview控件
    WebView webView;                                        //==webview
    private ProgressBar progressBar;                        //==加载webview的进度条
    private int progressStyle;                              //==显示进度的样式
    private String currentUrl;                              //==当前显示的url
    private String startedUrl;                              //==开始加载的网址
    protected String url;
    /**
     * Counts how often the loading page has been replaced by the real address; onPageStarted only
     * reacts at 0, so the swap happens at most once.
     */
    private int loadStage;
    private PageListener callback;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_webview;
    }

    @Override
    protected final void initViews() {
        progressWebView = (WebViewWithProgress) findView(R.id.webview_with_progress);
        //==获取需要使用到的一些对象
        webView = progressWebView.getWebView();
        progressBar = progressWebView.getProgressBar_();
        progressStyle = progressWebView.getScrollBarStyle();

        //==配置webview
        WebSettings webSettings = webView.getSettings();
        webView.requestFocusFromTouch();
        // Exposes a JsBridge instance to page JavaScript under the name "jsBridge"; JavaScript is
        // enabled just below, which pages need in order to reach it.
        webView.addJavascriptInterface(new JsBridge(getContext()), "jsBridge");
        webView.setNetworkAvailable(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);   // 关键点
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.supportMultipleWindows();
        // Uses cached content whenever it is present, even if expired, and only goes to the
        // network on a cache miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);
        webSettings.setNeedInitialFocus(true);
        // 设置支持JavaScript打开新的窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置webView加载的页面的字体编码格式
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // This branch decides the final value, so image loading ends up enabled from KitKat (API
        // 19) on and disabled below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        //====设置硬件加速
        if (Build.VERSION.SDK_INT >= 19) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        //==设置WebViewClient和ChromeClient
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new ChromeClient());

        //==开始加载网址
        if (NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
            webView.loadUrl(getLoadUrl());
        }
    }

    public final boolean canGoBack() {
        if (webView != null) {
            return webView.canGoBack();
        }
        return false;
    }

    public final void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    public final void setListener(PageListener listener) {
        this.callback = listener;
    }

    public final WebView getWebView() {
        return this.webView;
    }

    /**
     * Holds the URL of the last page whose load finished, or null before the first onPageFinished.
     */
    public String getCurrentUrl() {
        return currentUrl;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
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
    public void onDestroy() {
        // Detaches and destroys the WebView, then nulls it so onPageFinished, canGoBack and goBack
        // do nothing; progressBar is nulled so ChromeClient's null checks skip it.
        super.onDestroy();
        progressWebView.removeView(webView);
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();

        }
        webView = null;
        progressBar = null;
        System.gc();
    }

    protected abstract String getLoadUrl();

    protected abstract void onPageLoaded();

    protected abstract void onTitleReceived(String title);

    /**
     * 定义处理页面加载状态的类
     */
    final class PageClient extends WebViewClient {

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // While loadStage is 0, starting the loading asset triggers the real load once and
            // moves to stage 1; any other start except the failure asset is saved in startedUrl,
            // which keeps updating until that swap happens.
            if (loadStage == 0) {
                if (pageUrls[0].equals(url)) {
                    webView.loadUrl(getLoadUrl());
                    loadStage++;
                } else if (!pageUrls[1].equals(url)) {
                    startedUrl = url;
                }
            }
            // Every start, error, HTTP error and SSL error clears pageFinished; only
            // onPageFinished sets it.
            pageFinished = false;
            logger.info("onPageStarted : " + url);
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode,
                                          String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            pageFinished = false;
            logger.debug("onReceivedError errorCode==: " + errorCode + "; description==" + description + ": failingUrl==" + failingUrl);
        }

        @Override
        public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            pageFinished = false;
            if (errorResponse != null)
                logger.info("onReceivedHttpError : " + errorResponse);
            logger.info("onReceivedHttpError : " + request + ",errorResponse:" + errorResponse);
        }

        @Override
        public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The base WebViewClient implementation cancels the request, so the page does not
            // continue past the SSL error.
            super.onReceivedSslError(view, handler, error);
            pageFinished = false;
            logger.info("onReceivedSslError : " + error);
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            logger.info("onPageFinished : " + url);
            logger.debug("onPageFinished : " + view.getTitle());
            // After onDestroy the field is null, so a finish that arrives late stops here without
            // touching state or the subclass.
            if (webView == null) {
                return;
            }
            currentUrl = url;
            pageFinished = true;
            onPageLoaded();
            // When the finished page is the failure asset, a LoadFailRunnable built with this
            // client is posted to the WebView to run one second later.
            if (pageUrls[1].equals(url)) {
                webView.postDelayed(new LoadFailRunnable(this), 1000);
            }
        }

    }

    /**
     * 定义加载进度条的变化类
     */
    final class ChromeClient extends WebChromeClient {
        @Override
        public final void onProgressChanged(WebView view, int progress) {
            logger.debug("onProgressChanged" + progress);
            super.onProgressChanged(view, progress);
            // Example: with the horizontal style, progress 40 shows the bar at 40; progress 100
            // hides it whatever the style. Other styles never make the bar visible.
            if (progress == 100) {//==进度为100时，隐藏进度条
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            } else if (progressStyle == WebViewWithProgress.ProgressStyle.Horizontal.ordinal()) {//==horizontal的样式才显示进度
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }
        }

        @Override
        public final void onReceivedTitle(WebView view, String title) {
            onTitleReceived(title);
        }
    }

    /**
     * JsBridge
     */
    public final class JsBridge {
        private Context context;

        public JsBridge(Context context) {
            // Keeps the application context rather than the fragment's context, so the bridge
            // holds no reference to the hosting activity.
            this.context = context.getApplicationContext();
        }

    }
}
