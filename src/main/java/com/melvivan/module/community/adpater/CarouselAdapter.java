/*
 * Feeds an image carousel for a post. setItems or setItemsWithOptions stores the images and
 * derives a single aspect ratio from the first one, and every attached row applies that ratio to
 * its frame. Each bind builds either a sized remote URL or a local file URI and loads it through
 * Fresco. Only after the load succeeds does it hide the placeholder and make the image clickable.
 * A click rebuilds the full URL list by the same rules and opens ImageTransitionActivity at the
 * clicked position, passing the thumbnail's window location and size.
 */
package com.melvivan.module.community.adpater;

import android.app.Activity;
import android.content.Context;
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
import com.melvivan.module.community.activity.ImageTransitionActivity;
import com.melvivan.module.community.data.HttpImageSizeEnum;
import com.melvivan.module.community.http.topic.model.Post;
import com.melvivan.widget.MediaFrameLayout;
import com.elnoto.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util3.AndroidUtils;
import app.util3.ImageSaver;
import app.util3.NumberFormatter;
import files.share.FileUriUtils;

public class CarouselAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Post.PostContentData> items = new ArrayList<>();
    private HttpImageSizeEnum sizeEnum;
    private Context context;
    /**
     * Passed through unchanged to ImageTransitionActivity.
     */
    private int imageSpan;
    /**
     * Set by setItemsWithOptions and passed to ImageTransitionActivity next to the clicked
     * position.
     */
    private int startIndex;
    /**
     * When true, item URLs are local file paths turned into file URIs, and no size suffix is
     * appended.
     */
    private boolean useLocalFiles;
    /**
     * Width over height of the first item, rounded to two decimals, or 0 when its size is unknown;
     * every row shares it.
     */
    private float aspectRatio;

    public CarouselAdapter(Context context, int imageSpan, HttpImageSizeEnum sizeEnum) {
        this.sizeEnum = sizeEnum;
        this.context = context;
        this.imageSpan = imageSpan;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_carousel_image, viewGroup, false);
        return new CarouselViewHolder(view);
    }


    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        CarouselViewHolder carouselViewHolder = (CarouselViewHolder) holder;
        // The ratio is applied on attach rather than on bind, so rows reused after setItems pick
        // up the current ratio when they reappear.
        carouselViewHolder.frame.setAspectRatio(aspectRatio);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        CarouselViewHolder carouselViewHolder = (CarouselViewHolder) viewHolder;
        Post.PostContentData data = items.get(position);
        // Reset on every bind because the holder may be recycled from an image that had already
        // loaded and hidden it.
        carouselViewHolder.placeholder.setVisibility(View.VISIBLE);
        String url = data.getUrl();
        // GIF detection uses the raw URL, before any size suffix changes its ending.
        boolean isGif = url.endsWith(".gif");
        String finalUrl = buildImageUrl(url, data.getWidth(), data.getHeight());
        String uri = useLocalFiles ? FileUriUtils.getFileUri(context, new File(data.getUrl())).toString()
                : finalUrl;
        // Clearing the old listener keeps a recycled view from opening the previous item before
        // the new image has loaded.
        carouselViewHolder.image.setOnClickListener(null);
        ImagePerfDataListener imagePerfDataListener = new ImagePerfDataListener() {
            @Override
            public void onImageVisibilityUpdated(ImagePerfData perfData, int visibilityState) {

            }

            @Override
            public void onImageLoadStatusUpdated(ImagePerfData data, int status) {
                // 3: image loaded successfully
                if (status == 3) {
                    carouselViewHolder.placeholder.setVisibility(View.GONE);
                    // The handler captures the bind position, which stays correct only until the
                    // list changes and the row is rebound.
                    carouselViewHolder.image.setOnClickListener(view -> {
                        onClickImage(carouselViewHolder, position, view);
                    });
                }
            }

            private void onClickImage(CarouselViewHolder carouselViewHolder, int position, View view) {
                if (AndroidUtils.isFastDoubleClick()) return;
                openImageViewer(carouselViewHolder, position);
            }

        };
        // Passing the old controller lets Fresco reuse it for the recycled view instead of
        // starting from scratch.
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageSaver.buildRequest(uri))
                .setAutoPlayAnimations(isGif)
                .setOldController(carouselViewHolder.image.getController())
                .setPerfDataListener(imagePerfDataListener)
                .build();
        carouselViewHolder.image.setController(draweeController);
    }

    private void openImageViewer(CarouselViewHolder carouselViewHolder, int position) {
        int[] screenLocation = new int[2];
        // Window coordinates of the image's top-left corner; together with width and height they
        // give the viewer the thumbnail's bounds.
        carouselViewHolder.image.getLocationInWindow(screenLocation);
        int width = carouselViewHolder.image.getWidth();
        int height = carouselViewHolder.image.getHeight();
        ArrayList<String> list = new ArrayList<>(CarouselAdapter.this.getItemCount());
        // Built by the same rules as onBindViewHolder, so index i in the viewer is carousel item
        // i.
        for (int i = 0, size = getItemCount(); i < size; i++) {
            Post.PostContentData data = items.get(i);
            String url = useLocalFiles ? FileUriUtils.getFileUri(context, new File(data.getUrl())).toString()
                    : buildImageUrl(data.getUrl(), data.getWidth(), data.getHeight());
            list.add(url);
        }
        if (position >= 0 && position < list.size()) {
            // The context is cast to Activity, so the adapter must be created with an Activity
            // context for clicks to work.
            ImageTransitionActivity.start((Activity) context, list, screenLocation[0],
                    screenLocation[1], width, height, position, imageSpan, startIndex);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 原始宽高都小于4096时追加sizeEnum规格，否则使用600宽度规格
     */
    private String buildImageUrl(String url, int originalWidth, int originalHeight) {
        String finalUrl = url;
        // Example: 3000×2000 gives url plus sizeEnum's raw value, or the bare url when sizeEnum is
        // null, while 5000×2000 gives url plus IMAGE_w_600 whatever sizeEnum is.
        if (originalWidth < 4096 && originalHeight < 4096) {
            finalUrl = null != sizeEnum ? finalUrl + sizeEnum.getRawValue() : finalUrl;
        } else {
            finalUrl = finalUrl + HttpImageSizeEnum.IMAGE_w_600;
        }
        return finalUrl;
    }

    public void setItems(List<Post.PostContentData> newItems) {
        // Null or empty input clears the carousel, and aspectRatio keeps its previous value.
        if (null == newItems || newItems.size() <= 0) {
            items.clear();
            notifyDataSetChanged();
            return;
        }
        this.items.clear();
        Post.PostContentData firstItem = newItems.get(0);
        int w = firstItem.getWidth();
        int h = firstItem.getHeight();
        aspectRatio = 0;
        // Example: 1080×720 gives 1.5, while a zero or negative side leaves 0. The value goes
        // through a formatted string and back to a float.
        if (w > 0 && h > 0)
            aspectRatio = Float.valueOf(NumberFormatter.formatTwoDecimal((float) w / (float) h));
        this.items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void setItemsWithOptions(List<Post.PostContentData> items, int startIndex, boolean useLocalFiles) {
        this.startIndex = startIndex;
        this.useLocalFiles = useLocalFiles;
        // The options are stored before setItems, so the rebind that its notifyDataSetChanged
        // triggers already uses the new mode and start index.
        setItems(items);
    }


    private static final class CarouselViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView image;
        ImageView placeholder;
        MediaFrameLayout frame;

        CarouselViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.carousel_sdv);
            placeholder = view.findViewById(R.id.row_carousel_placeholder_iv);
            frame = view.findViewById(R.id.carousel_mfl);
        }

    }

}
