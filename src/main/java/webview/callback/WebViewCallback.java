package webview.callback;

import android.webkit.WebView;

/**
 * Told by WebViewFragment when the page asks for a new URL, so a bridge can answer the page's
 * calls that come in as URLs.
 */
public interface WebViewCallback {
    void onUrlChanged(WebView view, String url);
}
