/*
 * Shows a web page whose address comes from the "url" argument, and forwards the base class's page
 * events to an optional WebViewCallback. newInstance stores the bundle, and onCreate copies its
 * "url" into the inherited field that getLoadUrl returns. Title and load-finished events reach the
 * callback only while a listener is set.
 */
package com.elnoto.module.html;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.melvivan.utils.Logger;

public class CommWebViewFragment extends WebViewFragment {

    private Logger logger=new Logger("CommWebViewFragment");
    private WebViewCallback listener;

    public static CommWebViewFragment newInstance(Bundle bundle){
        CommWebViewFragment fragment = new CommWebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing bundle leaves url unchanged, and a bundle without "url" sets it to null
        // through getString.
        Bundle bundle = getArguments();
        if(bundle!=null){
            url = bundle.getString("url");
        }
    }

    public final void setListener(WebViewCallback listener) {
        this.listener = listener;
    }

    @Override
    public final String getCurrentUrl() {
        return getLoadUrl();
    }

    @Override
    protected final String getLoadUrl() {
        logger.debug("getLoadUrl ----"+url);
        return url;
    }

    @Override
    protected final void onTitleReceived(String title) {
        if(listener!=null){
            listener.onTitleChanged(title);
        }
    }

    @Override
    protected final void onPageLoaded() {
        if(listener!=null){
            listener.onLoadFinished();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        url = null;
    }

    public interface WebViewCallback {
        void onTitleChanged(String title);
        void onLoadFinished();
    }

}
