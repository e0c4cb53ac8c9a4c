/*
 * Shows ad banners in the carousel row layout inside a fixed 2:1 frame. Each bind requests the ad
 * photo resized and decoded as RGB_565, or a bundled banner drawable when the ad has no photo URL.
 * The image becomes clickable only after Fresco reports a successful load. A click opens the ad
 * link in WebViewActivity and adds the user's network token only to links on the configured
 * community server hosts.
 */
package com.melvivan.module.community.adpater;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.info.ImagePerfData;
import com.facebook.drawee.backends.pipeline.info.ImagePerfDataListener;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.melvivan.module.community.http.topic.model.PostAdData;
import com.melvivan.module.html.WebViewActivity;
import com.melvivan.widget.MediaFrameLayout;
import com.elnoto.R;

import app.config.ApiUrls;
import app.user.UserProfile;
import app.util3.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

public class PostAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PostAdData> items = new ArrayList<>();
    private Context context;

    public PostAdAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_carousel_image, viewGroup, false);
        return new AdViewHolder(view);
    }


    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        AdViewHolder adViewHolder = (AdViewHolder) holder;
        // The fixed 2.0 matches the 800×400 resize target, unlike CarouselAdapter, which derives
        // its ratio from the data.
        adViewHolder.frame.setAspectRatio(2.0f);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        AdViewHolder adViewHolder = (AdViewHolder) viewHolder;
        PostAdData data = items.get(position);
        // Reset on every bind, because a recycled holder may already have hidden it.
        adViewHolder.placeholder.setVisibility(View.VISIBLE);
        String photoUrl = data.getPhotourl();
        boolean isGif = false;
        ImageRequest imageRequest = null;
        if (!TextUtils.isEmpty(photoUrl)) {
            //ResizeOptions用于控制请求解码后的图片大小，这里是800 X 400, 图片的宽高比是2:1
            ResizeOptions options = new ResizeOptions(800, 400);
            // 配置ImageDecodeOptions对象，Bitmap的解码方式为RGB_565
            ImageDecodeOptions imageDecodeOptions = ImageDecodeOptions.newBuilder()
                    .setBitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            // 配置ImageRequest对象，并设置Bitmap的解码方式以及图片大小
            imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(photoUrl))
                    .setResizeOptions(options)
                    .setImageDecodeOptions(imageDecodeOptions)
                    .build();
            // Only remote photos can autoplay; the fallback drawable leaves isGif false.
            isGif = photoUrl.endsWith(".gif");
        } else {
            imageRequest = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.post_banner_top)
                    .build();
        }

        // Clearing the old listener keeps a recycled view from opening the previous ad before the
        // new image has loaded.
        adViewHolder.image.setOnClickListener(null);
        ImagePerfDataListener imagePerfDataListener = new ImagePerfDataListener() {
            @Override
            public void onImageVisibilityUpdated(ImagePerfData perfData, int visibilityState) {

            }

            @Override
            public void onImageLoadStatusUpdated(ImagePerfData perfData, int status) {
                // 3: image loaded successfully
                if (status == 3) {
                    adViewHolder.placeholder.setVisibility(View.GONE);
                    adViewHolder.image.setOnClickListener(view -> {
                        // Captures this bind's ad, so a click opens the ad that the image was
                        // loaded for.
                        onAdClick(data, view);
                    });
                }
            }

            private void onAdClick(PostAdData data, View view) {
//              防止多次点击界面
                if (AndroidUtils.isFastDoubleClick()) return;
                openAd(data);
            }

        };
        // Passing the old controller lets Fresco reuse it for the recycled view.
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setAutoPlayAnimations(isGif)
                .setOldController(adViewHolder.image.getController())
                .setPerfDataListener(imagePerfDataListener)
                .build();
        adViewHolder.image.setController(draweeController);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private static final class AdViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView image;
        ImageView placeholder;
        //主要用来控制加载图片长宽比显示失衡
        MediaFrameLayout frame;

        AdViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.carousel_sdv);
            placeholder = view.findViewById(R.id.row_carousel_placeholder_iv);
            frame = view.findViewById(R.id.carousel_mfl);
        }

    }

    public void setAds(List<PostAdData> newItems) {
        // Null or empty input clears all banners.
        if (null == newItems || newItems.size() <= 0) {
            items.clear();
            notifyDataSetChanged();
            return;
        }
        this.items.clear();
        this.items.addAll(newItems);
        notifyDataSetChanged();
    }

    private void openAd(PostAdData data) {
        if (null != data) {
            String link = data.getLink();
            // Ads without a link, or not marked to jump, do nothing on click.
            if(TextUtils.isEmpty(link) || !data.isJump())
                return;
            // Only the community server's own pages get the token, not any link that mentions "bbs".
            Uri uri = Uri.parse(link);
            String host = uri.getHost();
            // Example: a link on the baseUrl or testBaseUrl host whose text contains "bbs" gets a
            // token query parameter. The same link on another host, or a link on those hosts
            // without "bbs", opens unchanged.
            if(link.contains("bbs") && host != null && (host.equals(Uri.parse(ApiUrls.baseUrl).getHost())
                    || host.equals(Uri.parse(ApiUrls.testBaseUrl).getHost()))){
                String token = UserProfile.getInstance().getNetToken();
                // Without a stored token, the link opens without one.
                if(!TextUtils.isEmpty(token)){
                    link = uri.buildUpon().appendQueryParameter("token", token).build().toString();
                }
            }
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", link);
            intent.putExtra("KEY_START_FROM_WEB_VIEW",true);
            intent.putExtra("KEY_SHOW_ACTION_MENU", false);
            // Needed because starting an activity from a context that is not an Activity requires
            // a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

}
