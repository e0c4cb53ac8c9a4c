package com.melvivan.widget.banner;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melvivan.entities.BannerBean;

/**
 * Shows one BannerBean in an ImageView and reports clicks on it: the bean's photo when it has a
 * URL, else its default drawable.
 */
public class BannerDelegate {

    /**
     * Told which banner was tapped and its position in the list.
     */
    public interface BannerItemClickListener {
        void onBannerClick(BannerBean bean, int position);
    }

    private BannerItemClickListener listener;

    public void setBannerItemClickListener(BannerItemClickListener listener) {
        this.listener = listener;
    }

    public void bind(ImageView imageView, BannerBean bean, int position) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (!TextUtils.isEmpty(bean.getPhotoUrl())) {
            Glide.with(imageView).load(bean.getPhotoUrl()).into(imageView);
        } else if (bean.getDefaultResId() != 0) {
            imageView.setImageResource(bean.getDefaultResId());
        }
        imageView.setOnClickListener(v -> {
            if (listener != null) listener.onBannerClick(bean, position);
        });
    }
}
