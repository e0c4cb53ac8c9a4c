/*
 * Receives JSON requests from a web page through the WebView URL callback, parses them into shared
 * fields and routes each one to an abstract handler that a subclass implements. Answers go back to
 * the page as javascript: URLs. onUrlChanged posts the raw string to the view's thread.
 * dispatchCall then stores call_method, callback_method and params in fields and picks the
 * handler. callJs later reads the stored callback name to call back into the page. Because these
 * fields persist between requests, a reply sent by callJs targets the callback named by the most
 * recent request that supplied one.
 */
package app.jsbridge;

import android.text.TextUtils;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import webview.callback.WebViewCallback;

import app.util3.Logger2;

public abstract class JsBridge implements WebViewCallback {

    /**
     * Unlike callMethod and params, this is never cleared. A request without callback_method keeps
     * the name from an earlier request.
     */
    private String callbackMethod;
    private String callMethod;
    private String params;
    /**
     * Set only by a cacheInvitation request with non-empty params and read through getInvitation.
     * It stays null until then.
     */
    private String invitation;
    private final Logger2 logger = new Logger2(JsBridge.class.getSimpleName());

    // Parses a request from the page and calls the handler named by "call_method".
    private void dispatchCall(String jsReq) {
        // A string that is not a JSON object throws before any field is assigned. The catch then
        // leaves all fields as they were, and no handler runs.
        try {
            logger.debug("jsReq=" + jsReq);
            JSONObject json = new JSONObject(jsReq);
            // callMethod and params are reset to null when their keys are absent, so a request
            // never reuses the previous call's name or arguments.
            if (json.has("call_method")) {
                callMethod = json.getString("call_method");
            } else {
                callMethod = null;
            }
            if (json.has("callback_method")) {
                callbackMethod = json.getString("callback_method");
            }
            if (json.has("params")) {
                params = json.getString("params");
            } else {
                params = null;
            }
            // callMethod is compared by equality, so each request matches at most one branch, and
            // the early return only skips the remaining checks. Unknown or missing names fall
            // through every branch and do nothing.
            if ("openSystemBrowser".equals(callMethod)) {
                openSystemBrowser(params);
                return;
            }
            if ("jumpApp".equals(callMethod)) {
                openJumpApp(params);
            }
            if ("showTitle".equals(callMethod)) {
                logger.debug("showTitle==" + params);
                showTitle();
            }
            if ("captchaCallback".equals(callMethod)) {
                logger.debug("captchaCallback==" + params);
                onCaptchaCallback(params);
            }
            if ("cacheInvitation".equals(callMethod)) {
                logger.debug("cacheInvitation==" + params);
                // params for cacheInvitation is itself JSON text: {"invitation":"abc"} stores abc.
                // If params lacks the invitation key, getString throws, the outer catch logs it,
                // and invitation is left unchanged.
                if (!TextUtils.isEmpty(params)) {
                    JSONObject js = new JSONObject(params);
                    this.invitation = js.getString("invitation");
                }
            }
            if ("getInvitation".equals(callMethod)) {
                logger.debug("getInvitation==" + params);
                requestInvitation();
            }
            if ("shareInvitationAction".equals(callMethod)) {
                logger.debug("shareInvitationAction==" + params);
                shareInvitation();
            }
            if ("gotoRide".equals(callMethod)) {
                gotoRide(this.params);
            }
            if ("getUserInfo".equals(callMethod)) {
                getUserInfo();
                logger.debug("getUserInfo--");
            }
            if ("wxpay".equals(callMethod)) {
                wxPay(this.params);
                logger.debug("wxpay--" + params);
            }
            if ("share".equals(callMethod)) {
                share(params);
                logger.debug("share--" + params);
            }
            if ("openWebView".equals(callMethod)) {
                openWebView(this.params);
                logger.debug("openWebView--" + params);
            }
            if ("closeWebView".equals(callMethod)) {
                closeWebView();

                logger.debug("closeWebView");
            }
            if ("showToolsbar".equals(callMethod)) {

                showToolsbar();

                logger.debug("showToolsbar");
            }
            if ("hideToolsbar".equals(callMethod)) {

                hideToolsbar();

                logger.debug("hideToolsbar");
            }
            if ("getCadence".equals(callMethod)) {

                getCadence();

                logger.debug("getCadence");
            }
            if ("countDown".equals(callMethod)) {
                countDown(params);
                logger.debug("countDown--" + params);
            }
            if ("showShareBtn".equals(callMethod)) {
                showShareButton(params);
                logger.debug("showShareBtn--" + params);
            }
            if ("hideShareBtn".equals(callMethod)) {
                hideShareButton();
                logger.debug("hideShareBtn");
            }
            if ("backClickChange".equals(callMethod)) {
                backClickChange(params);
                logger.debug("backClickChange--" + params);
            }
            if ("backClickRestore".equals(callMethod)) {
                backClickRestore();
                logger.debug("backClickRestore");
            }
            if ("alipay".equals(callMethod)) {
                alipay(params);
                logger.debug("alipay--" + params);
            }
            if ("showProgress".equals(callMethod)) {
                showProgress(params);
                logger.debug("showProgress--" + params);
            }
            if ("hideProgress".equals(callMethod)) {
                hideProgress();
                logger.debug("hideProgress");
            }
            if ("goRidingByRoadbook".equals(callMethod)) {
                goRidingByRoadbook(params);
                logger.debug("goRidingByRoadbook");
            }
            if ("msgBox".equals(callMethod)) {
                showMsgBox(params);
                logger.debug("msgBox");
            }
            if ("showMsg".equals(callMethod)) {
                showMessage(params);
                logger.debug("showMsg");
            }
            if ("goLogin".equals(callMethod)) {
                goLogin();
                logger.debug("goLogin");
            }
            if ("goFeedback".equals(callMethod)) {
                goFeedback();
                logger.debug("goFeedback");
            }
            if ("addButton".equals(callMethod)) {
                addButton(params);
                logger.debug("addButton");
            }
            if ("removeButton".equals(callMethod)) {
                removeButton(params);
                logger.debug("removeButton");
            }
            if ("goTalk".equals(callMethod)) {
                goTalk(params);
                logger.debug("goTalk");
            }
            if ("getGPS".equals(callMethod)) {
                getGps();
                logger.debug("getGPS----");
            }
            if ("phoneCall".equals(callMethod)) {
                phoneCall(this.params);
                logger.debug("phoneCall--- params ===" + params);
            }
            if ("scan".equals(callMethod)) {
                logger.debug("scan -----");
                scan();
            }
            if ("playVideo".equals(callMethod)) {
                logger.debug("playVideo -----");
                playVideo(params);
            }
            if ("appOutsideJump".equals(callMethod)) {
                appOutsideJump(params);
            }
            if ("downloadFile".equals(callMethod)) {
                downloadFile(params);
            }
        } catch (JSONException e) {
            // Only JSON parsing errors are caught here. Any other runtime exception from a handler
            // propagates out of the posted runnable.
            e.printStackTrace();
            logger.debug("catch--" + e.toString());
        }
    }

    /**
     * Each handler below receives params as the raw string from the request, or null when the
     * request had no params key.
     */
    public abstract void showShareButton(String jsonParam);

    public abstract void share(String params);

    public abstract void showToolsbar();

    public abstract void hideToolsbar();

    public abstract void getCadence();

    public abstract void countDown(String param);

    public abstract void hideShareButton();

    public abstract void backClickChange(String param);

    public abstract void backClickRestore();

    public abstract void alipay(String param);

    public abstract void wxPay(String param);

    public abstract void closeWebView();

    public abstract void goRidingByRoadbook(String param);

    public abstract void showProgress(String param);

    public abstract void hideProgress();

    public abstract void openWebView(String params);

    protected abstract void showTitle();

    protected abstract void openSystemBrowser(String url);

    protected abstract void gotoRide(String arg);

    protected abstract void getUserInfo();

    protected abstract void shareInvitation();

    protected abstract void requestInvitation();

    /**
     * The only handler with an empty default body, so subclasses need not override it for pages
     * that never send captchaCallback.
     */
    protected void onCaptchaCallback(String captcha) {
    }

    protected abstract void showMsgBox(String arg);

    protected abstract void showMessage(String arg);

    protected abstract void addButton(String id);

    protected abstract void removeButton(String id);

    protected abstract void scan();

    protected abstract void getGps();

    protected abstract void phoneCall(String phoneNum);

    protected abstract void openJumpApp(String arg);

    protected abstract void playVideo(String arg);

    protected abstract void goLogin();

    protected abstract void goFeedback();

    protected abstract void goTalk(String arg);

    protected abstract void appOutsideJump(String param);

    protected abstract void downloadFile(String params);

    /**
     * These getters expose the state left by the latest dispatched request.
     */
    public String getCallbackMethod() {
        return callbackMethod;
    }

    public String getInvitation() {
        return invitation;
    }

    public String getParams() {
        return params;
    }

    /**
     * jsResp is pasted in verbatim, so it must already be a valid JavaScript expression, such as
     * JSON text or a quoted string.
     */
    private void invokeJs(WebView view, String jsResp) {
        view.loadUrl("javascript:" + this.callbackMethod + "(" + jsResp + ")");
    }

    /**
     * Does nothing until some request has supplied callback_method. Example: with callbackMethod
     * onResult and jsResp {"ok":1}, the page runs onResult({"ok":1}). Posting defers the load to
     * the view's UI thread, so callers on other threads can use this method.
     */
    public void callJs(WebView view, String jsResp) {
        if (view != null && callbackMethod != null) {
            logger.info("toJs javascript:" + this.callbackMethod + "(" + jsResp + ")");
            view.post(() -> invokeJs(view, jsResp));
        }
    }

    /**
     * Calls a page function by name with no arguments, and does not post, so the load happens on
     * the caller's thread. For example, jsReq refresh becomes javascript:refresh().
     */
    public void callJsDirect(WebView view, String jsReq) {
        if (view != null && jsReq != null) {
            logger.info("toJs2 javascript:" + jsReq + "()");
            view.loadUrl("javascript:" + jsReq + "()");
        }
    }

    /**
     * The URL text is treated as the JSON request itself. Posting runs parsing and handlers on the
     * view's thread after this callback returns.
     */
    @Override
    public void onUrlChanged(WebView view, String url) {
        view.post(() -> dispatchCall(url));
    }
}
