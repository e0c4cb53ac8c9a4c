// Stand-in for the Umeng share SDK (not served by any registry): only the members the app uses.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

/**
 * The activity the Sina Weibo client returns to after a share. No Weibo SDK is bundled, so there
 * is no result to hand on: it closes at once.
 */
public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
