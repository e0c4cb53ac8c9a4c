/*
 * Shows one picture from PublishData in a pinch-zoom view. initView finds the view and sets
 * fit-to-screen display. initData loads the image with Glide, capped at the size
 * BitmapUtils.getFitScreenSize computes. The pager calls resetZoom to restore the default matrix
 * when this page comes back into view.
 */
package com.melvivan.module.community;

import android.graphics.Point;
import android.os.Bundle;

import com.bumptech.glide.Priority;
import com.melvivan.module.base.BaseFragment;
import com.melvivan.module.community.data.PublishData;
import com.elnoto.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import com.bumptech.glide.Glide;

import app.util3.BitmapUtils;

/**
 * 大图预览子界面（一张）
 */
public class PreviewPictureItemFragment extends BaseFragment {

    private ImageViewTouch imageView;


    public static PreviewPictureItemFragment newInstance(PublishData data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_data", data);
        PreviewPictureItemFragment fragment = new PreviewPictureItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    public void resetZoom() {
        // Safe to call before initView has bound the view; it then does nothing.
        if (imageView != null) {
            imageView.resetMatrix();
        }
    }



    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_picture_preview;
    }

    @Override
    protected void initData() {
        final Bundle bundle = getArguments();
        if (null != bundle) {
            final PublishData data = (PublishData) bundle.getSerializable("extra_data");
            if (null != data) {
                // The image is decoded at the fitted screen size rather than full resolution, at
                // high priority and without a crossfade.
                final Point fitSize = BitmapUtils.getFitScreenSize(data.url, getContext());
                Glide.with(this).load(data.url)
                        .override(fitSize.x, fitSize.y)
                        .priority(Priority.HIGH)
                        .dontAnimate()
                        .into(imageView);
            }
        }
    }

    @Override
    protected void initView() {
        imageView = customFindViewById(R.id.frag_preview_image);
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
    }
}
