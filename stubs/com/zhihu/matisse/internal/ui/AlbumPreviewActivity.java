// Stand-in for Matisse (not served by any registry): only what the app uses. The library's
// full-screen pager over an album is not rebuilt: this screen gives the selection it was started
// with back unchanged, so the picker goes on with it.
package com.zhihu.matisse.internal.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AlbumPreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        Bundle selection = getIntent().getBundleExtra("extra_default_bundle");
        result.putExtra("extra_result_bundle", selection == null ? new Bundle() : selection);
        result.putExtra("extra_result_apply", false);
        result.putExtra("extra_result_original_enable",
                getIntent().getBooleanExtra("extra_result_original_enable", false));
        setResult(RESULT_OK, result);
        finish();
    }
}
