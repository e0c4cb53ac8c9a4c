/*
 * Shows one full-screen guide image whose drawable resource id arrives as the int extra
 * KEY_IMAGE_RES_ID. It closes itself with a custom exit animation when the image is tapped, when
 * back is pressed, or at once when no id was supplied.
 */
package com.elnoto.module.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.widget.ImageView;

import base.common.utils.ImageUtils;

import com.elnoto.R;
import com.elnoto.module.base.BaseActivity;

/**
 *
 *           首页引导页
 */

public class FuncGuideActivity extends BaseActivity {
    private ImageView mGuideIV;
    private int imgId = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_function_guide;
    }

    @Override
    protected void initPage() {
        super.initPage();
        Intent intent = getIntent();
        if (intent != null){
            imgId = intent.getIntExtra("KEY_IMAGE_RES_ID",-1);
        }

        mGuideIV = findViewOf(R.id.img_guide_clickable);
        mGuideIV.setOnClickListener(view->exitGuide());
        // -1 is both the field default and the getIntExtra fallback, so a missing intent or extra
        // reaches the else branch and closes the page right away.
        if(imgId!=-1) {
            Bitmap bm = ImageUtils.loadBitmap(imgId,getApplicationContext());
            mGuideIV.setImageBitmap(bm);
        }else {
            exitGuide();
        }
    }

    /**
     * 退出引导页
     */
    final void exitGuide(){
        finish();
        // This call follows finish() so that the custom exit animation takes the place of the
        // default transition for this closing.
        overridePendingTransition(0,R.anim.anim_func_guide_exit);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            exitGuide();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
