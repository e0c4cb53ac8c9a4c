/*
 * Web page fragment that loads the URL passed under the "url" argument and forwards page-loaded
 * and title events to an optional ActionListener. onCreate reads the URL into the inherited url
 * field, and getLoadUrl returns that field to the base class, which loads it once its view is
 * built.
 */
package com.melvivan.module.html;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.util3.Logger2;

public class CommWebViewFragment extends WebViewFragment {
    private Logger2 logger = new Logger2("CommWebViewFragment");
    private ActionListener listener;

    public static CommWebViewFragment newInstance(Bundle args) {
        CommWebViewFragment fragment = new CommWebViewFragment();
        // With null args no arguments are set, so onCreate leaves url null.
        if(args!=null){
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    protected void onPageLoaded() {
        if (listener != null) {
            listener.onPageLoaded();
        }
    }

    @Override
    protected void onTitleChanged(String title) {
        if (listener != null) {
            listener.onTitleChanged(title);
        }
    }

    @Override
    protected String getLoadUrl() {
        logger.info("getLoadUrl ----" + url);
        return url;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString("url");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        url = null;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void runJavascript(String js) {
        if (getWebView() != null) {
            // Runs the script in the current page through a javascript: URL, and does nothing
            // while the base has no WebView.
            getWebView().loadUrl("javascript:" + js);
        }
    }

    public interface ActionListener {
        void onPageLoaded();

        void onTitleChanged(final String title);
    }
}
