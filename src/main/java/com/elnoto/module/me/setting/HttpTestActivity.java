/*
 * Test screen with five buttons, looked up after super.initPage. Each is given its own listener
 * class, named for GET, POST, PUT, DELETE or upload, with this activity passed in. Unlike the
 * other screens, it sets no isActive flag and no header.
 */
package com.elnoto.module.me.setting;

import android.widget.TextView;

import com.elnoto.R;
import com.elnoto.module.base.BaseActivity;

public class HttpTestActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_http_test;
    }



    @Override
    protected void initPage() {
        super.initPage();

        ((TextView) findViewById(R.id.bt_http_get_test)).setOnClickListener(new HttpGetClickListener(this));
        ((TextView) findViewById(R.id.bt_http_post_test)).setOnClickListener(new HttpPostClickListener(this));
        ((TextView) findViewById(R.id.bt_http_put_test)).setOnClickListener(new HttpPutClickListener(this));
        ((TextView) findViewById(R.id.bt_http_delete_test)).setOnClickListener(new HttpDeleteClickListener(this));
        ((TextView) findViewById(R.id.bt_http_upload_test)).setOnClickListener(new HttpUploadClickListener(this));


    }
}
