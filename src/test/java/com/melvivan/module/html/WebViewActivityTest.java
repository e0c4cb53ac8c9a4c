package com.melvivan.module.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.elnoto.R;
import com.melvivan.module.me.RiderSignIn;
import com.melvivan.widget.dialog.SelectedItemDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;

import app.user.UserProfile;

/** The web screen opens the page it is given (as Me › Help does), in the app's language; the page's bridge calls; its menu. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void theGivenPageIsLoadedInTheAppsLanguage() {
        String url = "http://127.0.0.1:1/help/index.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        CommWebViewFragment page = (CommWebViewFragment) web.getSupportFragmentManager().findFragmentByTag("CommWebViewFragment");
        assertNotNull(page);
        WebView view = page.getWebView();
        assertNotNull(view);
        // A signed-in rider's token may follow the language part.
        assertTrue(Shadows.shadowOf(view).getLastLoadedUrl().startsWith(url + "/en/"));
    }

    private static WebViewActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url);
        // The window gains focus once shown, as on a device.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().windowFocusChanged(true).get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return web;
    }

    private static WebView page(WebViewActivity web) {
        return ((CommWebViewFragment) web.getSupportFragmentManager().findFragmentByTag("CommWebViewFragment")).getWebView();
    }

    /** The page's call into the bridge object the web fragment adds as "jsBridge": base64 JSON. */
    private static void pageAsks(WebView view, String json) throws Exception {
        Object bridge = Shadows.shadowOf(view).getJavascriptInterface("jsBridge");
        java.lang.reflect.Method ask = bridge.getClass().getMethod("ask", String.class);
        ask.setAccessible(true);
        ask.invoke(bridge, Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePageGetsTheRidersInfoThenOpensAPageAndCloses() throws Exception {
        RiderSignIn.signIn("web.rider@example.com", "nick=Web+Rider");
        WebViewActivity web = open("http://127.0.0.1:1/event/index.html");
        WebView view = page(web);

        pageAsks(view, "{\"call_method\":\"getUserInfo\",\"callback_method\":\"onUser\"}");
        assertEquals("javascript:onUser('{\"nick\":\"Web Rider\",\"livallID\":\""
                + UserProfile.getInstance().getUserInfo().userId + "\",\"email\":\"web.rider@example.com\"}')", Shadows.shadowOf(view).getLastLoadedUrl());

        pageAsks(view, "{\"call_method\":\"openWebView\",\"params\":\"{\\\"url\\\":\\\"http://127.0.0.1:1/rules\\\"}\"}");
        Intent next = Shadows.shadowOf(web).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/rules", next.getStringExtra("url"));
        assertTrue(next.getBooleanExtra("KEY_START_FROM_WEB_VIEW", false));

        pageAsks(view, "{\"call_method\":\"closeWebView\"}");
        assertTrue(web.isFinishing());
    }

    @Test
    public void thePageOpensALinkInTheBrowser() throws Exception {
        WebViewActivity web = open("http://127.0.0.1:1/event/index.html");
        pageAsks(page(web), "{\"call_method\":\"openSystemBrowser\",\"params\":\"{\\\"url\\\":\\\"http://127.0.0.1:1/terms\\\"}\"}");
        Intent browser = Shadows.shadowOf(web).getNextStartedActivity();
        assertNotNull(browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:1/terms", browser.getData().toString());
    }

    @Test
    public void aShopLinkGoesToTheBrowserWithoutTheRidersToken() throws Exception {
        RiderSignIn.signIn("shop.rider@example.com", "nick=Shop+Rider");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", "https://j.youzan.com/shop");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        Intent browser = Shadows.shadowOf(web).getNextStartedActivity();
        assertEquals("https://j.youzan.com/shop", browser.getData().toString());
    }

    @Test
    public void theMenuOpensThePageInTheBrowser() {
        WebViewActivity web = open("http://127.0.0.1:1/manual");
        web.findViewById(R.id.top_bar_right_iv).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        SelectedItemDialogFragment menu = (SelectedItemDialogFragment) web.getSupportFragmentManager()
                .findFragmentByTag("SelectedItemDialogFragment");
        assertNotNull(menu);
        menu.requireView().findViewById(R.id.dialog_choose_picture_album_tv).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        Intent browser = Shadows.shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getData().toString().startsWith("http://127.0.0.1:1/manual/en/"));
        assertTrue(menu.isRemoving() || !menu.isAdded());
    }
}
