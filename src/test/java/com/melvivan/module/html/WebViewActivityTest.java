package com.melvivan.module.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** J26: the web screen opens the page it is given (as Me › Help does), in the app's language. */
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
        WebView view = page.getWebView2();
        assertNotNull(view);
        // A signed-in rider's token may follow the language part.
        assertTrue(Shadows.shadowOf(view).getLastLoadedUrl().startsWith(url + "/en/"));
    }
}
