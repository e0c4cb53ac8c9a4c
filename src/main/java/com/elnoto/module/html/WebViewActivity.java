/*
 * Hosts a web page in a CommWebViewFragment under a title bar with back and more buttons. initData
 * reads the "url" extra and builds a jsBridgeLoad call that carries the user token and language.
 * Unless the caller set KEY_START_FROM_WEB_VIEW, it also appends "/lang/token" to the url before
 * adding the fragment. The fragment reports page titles and finished loads back through
 * WebViewCallback, and titles are stacked in titleHistory so going back can restore the previous
 * one. webView is taken from the fragment only once the window gains focus, and back presses from
 * the key or the back button both go through handleBack.
 */
package com.elnoto.module.html;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import lib.base.util.LanguageUtils;
import lib.base.util.Logger;

import com.melvivan.widget.dialog.SelectItemDialog;
import com.elnoto.R;
import com.elnoto.engine.user.UserManager;
import com.elnoto.module.base.BaseActivity;
import com.elnoto.module.html.web.listener.WebEventListener;

import java.util.ArrayList;

public class WebViewActivity extends BaseActivity implements CommWebViewFragment.WebViewCallback {
    Logger logger = new Logger("WebViewActivity");
    private String url;
    WebView webView;
    String jsBackFunction;
    boolean jsHandlesBack;
    CommWebViewFragment webFragment;
    private String jsInitScript = "";
    /**
     * jsInitScript is prefix + token + separator + lang + suffix; token "t" and language "en" give
     * typeof jsBridgeLoad === 'function' && jsBridgeLoad({token:'t',lang:'en'}); which calls
     * jsBridgeLoad only if the page defines it.
     */
    private String jsBridgePrefix = "typeof jsBridgeLoad === 'function' && jsBridgeLoad({token:'";
    private String jsLangSeparator = "',lang:'";
    private String jsBridgeSuffix = "'});";

    private boolean startFromWebView;
    private TextView titleView;//标题栏标题

    /**
     * 已加载页面的标题, 返回时用于恢复上一个标题
     */
    private ArrayList<String> titleHistory = new ArrayList<>();
    private final WebEventListener fragmentListener = new WebActivityCallback(this);

    /**
     * Hands the url to whatever app handles ACTION_VIEW; when none exists the exception is only
     * logged and nothing else happens.
     */
    final void openInBrowser(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            logger.debug("ActivityNotFoundException ==" + e.getMessage());
        }
    }

    private String readUrlExtra() {
        Intent intent = getIntent();
        if (intent != null) {
            return intent.getStringExtra("url");
        }
        return null;
    }

    /**
     * Uses url as already extended by initData, so the fragment loads the same address that
     * handleBack later compares against.
     */
    private void addWebFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        webFragment = CommWebViewFragment.newInstance(bundle);
        webFragment.setListener(this);
        webFragment.setWebEventListener(fragmentListener);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, webFragment, "CommWebViewFragment");
        ft.commit();
    }

    final void showSelectionDialog() {
        SelectItemDialog itemDialog = SelectItemDialog.newInstance(null);
        itemDialog.setListener(new SelectListener(this));
        itemDialog.show(getSupportFragmentManager(), "SelectedItemDialogFragment");
    }

    /**
     * With no web view yet the screen just closes. Otherwise, if the page does not handle back
     * itself, being on the starting url or having no history closes the screen. Stepping back
     * drops the newest title and shows the one before it, e.g. titles [A, B] become [A] and A is
     * displayed. When jsHandlesBack is set, the page's jsBackFunction runs instead and the
     * activity stays open.
     */
    final void handleBack() {
        if (webView == null) {
            finish();
            return;
        }
        if (!jsHandlesBack) {
            if (url.equals(webView.getUrl())) {
                finish();
            } else {
                if (webFragment.canGoBack()) {
                    webFragment.goBack();
                    // titleHistory is null after onDestroy and empty if no title has arrived; the
                    // pop is skipped in both cases.
                    if (titleHistory == null || titleHistory.size() == 0) return;
                    titleHistory.remove(titleHistory.size() - 1);
                    if (titleHistory.size() > 0)
                        titleView.setText(titleHistory.get(titleHistory.size() - 1));
                } else {
                    finish();
                }
            }
        } else {
            // A function named goBack would give "javascript:goBack()", posted to the web view to
            // run.
            String url = "javascript:" + jsBackFunction + "()";
            logger.info("运行js中的back:" + url);
            webView.post(new JsBackTask(this, url));
        }
    }

    /**
     * Injects jsInitScript after each load, but only while the current page's host equals the
     * starting url's host, so pages on other hosts never receive the token.
     */
    @Override
    public void onLoadFinished() {
        logger.debug("onLoadFinished ==" + Thread.currentThread().getName());
        //注入js
        if (webView != null && webView.getUrl() != null
                && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(webView.getUrl()).getHost()))
            webView.loadUrl("javascript:" + jsInitScript);
    }

    @Override
    protected void initViews() {
        ImageView backView = findViewOf(R.id.webView_back);
        backView.setOnClickListener(new BackClickListener(this));

        ImageView moreView = findViewOf(R.id.webView_more);
        moreView.setImageResource(R.mipmap.ic_more);
        moreView.setOnClickListener(new MoreClickListener(this));
        backView.setImageResource(R.mipmap.ic_arrow_back);

        titleView = findViewOf(R.id.title_tv_title);
    }

    @Override
    protected void initData() {
        super.initData();
        url = readUrlExtra();
        // Without a url there is nothing to load, so the activity closes before any fragment is
        // added.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            startFromWebView = intent.getBooleanExtra("KEY_START_FROM_WEB_VIEW", false);
        }
        String token = UserManager.getInstance().getToken();
        String lang = LanguageUtils.getLanguage(getApplicationContext());
        jsInitScript = jsBridgePrefix + token + jsLangSeparator + lang + jsBridgeSuffix;
        if (!startFromWebView) {
            url = url + "/" + lang + "/" + token;
        }
        addWebFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // titleHistory is set to null after clearing; handleBack checks for null before using it.
        titleHistory.clear();
        titleHistory = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so handleBack alone decides whether to go back in
        // the page or close.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // webView stays null until the window first gains focus; until then handleBack simply
        // finishes.
        if (hasFocus) {
            webView = webFragment.getWebView();
        }
    }

    @Override
    protected void initPage() {
        super.initPage();
        isActive = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    /**
     * Each new title is shown and pushed onto titleHistory, in the same order handleBack pops
     * them.
     */
    @Override
    public void onTitleChanged(String title) {
        logger.debug("setTitle ==" + title + "; ==" + Thread.currentThread().getName());
        titleView.setText(title);
        titleHistory.add(title);
    }
}
