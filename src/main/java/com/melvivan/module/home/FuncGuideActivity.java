/*
 * Shows a full-screen guide image whose drawable id arrives as the KEY_IMAGE_RES_ID intent extra.
 * The screen closes with a fade-out when the image is tapped, when Back is pressed, or at once
 * when no id was supplied. HomeFragment starts it with that same key and a slide-in from the
 * bottom.
 */
package com.melvivan.module.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.melvivan.module.base.BaseActivity;
import com.elnoto.R;

import app.util3.BitmapUtils;

public class FuncGuideActivity extends BaseActivity {

    private static final String KEY_IMAGE_RES_ID = "KEY_IMAGE_RES_ID";
    /**
     * -1 means no image was passed; initView then finishes immediately instead of showing an empty
     * screen.
     */
    private int imageResId = -1;
    private ImageView backgroundImageView;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_fun_guide;
    }

    @Override
    protected boolean isHandleClipData() {
        return false;
    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        if(intent != null) {
            imageResId = intent.getIntExtra(KEY_IMAGE_RES_ID, -1);
        }

        backgroundImageView = customFindViewById(R.id.act_func_guide_bg_iv);
        backgroundImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finishWithFade();
            }
        });
        //最好放在后台线程加载资源
        if(imageResId != -1 ) {
            Bitmap bitmap = BitmapUtils.decodeResource(imageResId,getApplicationContext());
            backgroundImageView.setImageBitmap(bitmap);
        }else {
            finishWithFade();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the fade-out exit is used instead of the default finish
        // transition.
        if(keyCode == KeyEvent.KEYCODE_BACK) {  //需要使用淡入淡出动画
          finishWithFade();
          return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithFade() {
        finish();
        // This must follow finish(): enter animation 0 leaves the revealed screen unanimated while
        // this one fades out.
        overridePendingTransition(0, R.anim.fade_out);
    }
}
