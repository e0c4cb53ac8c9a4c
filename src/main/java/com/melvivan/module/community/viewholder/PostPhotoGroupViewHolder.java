/*
 * Shows a post's photos as a swipeable pager, one photo per page, with a page indicator and a
 * preview count bound to the same list. bindViews looks up the views, and bindPhotos fills them
 * for each post. A page saved per post in positionMap is restored, so a recycled holder reopens on
 * the page last shown for that post.
 */
package com.melvivan.module.community.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.module.community.adpater.CarouselAdapter;
import com.melvivan.module.community.data.HttpImageSizeEnum;
import com.melvivan.module.community.data.PostModel;
import com.melvivan.module.community.http.topic.model.Post;
import com.melvivan.widget.PageIndicatorView;
import com.melvivan.widget.PicturePreviewTextView;
import com.elnoto.R;

import java.util.List;

public class PostPhotoGroupViewHolder extends PostItemDetailViewHolder {
    public RecyclerView photoRecyclerView;
    public PageIndicatorView indicatorView;
    public PicturePreviewTextView previewCountText;
    public FrameLayout groupContentLayout;

    public PostPhotoGroupViewHolder(View itemView, RecyclerView.RecycledViewPool recycledPool) {
        super(itemView);
        // photoRecyclerView is assigned only in bindViews, so the shared pool is attached only if
        // that lookup has already run by the time super returns.
        if (photoRecyclerView != null) {
            photoRecyclerView.setRecycledViewPool(recycledPool);
        }
    }

    @Override
    protected void bindViews() {
        photoRecyclerView = itemView.findViewById(R.id.item_post_photo_rv);
        groupContentLayout = itemView.findViewById(R.id.item_group_content_fl);
        photoRecyclerView.setItemAnimator(null);
        photoRecyclerView.setNestedScrollingEnabled(false);
        indicatorView = itemView.findViewById(R.id.item_carousel_indicator);
        previewCountText = itemView.findViewById(R.id.pic_preview_count_tv);
    }

    public void bindPhotos(Context context, HttpImageSizeEnum sizeEnum, int spanCount, int count,
                           PostModel model, ArrayMap<String, Integer> positionMap) {
        RecyclerView.Adapter pictureAdapter = photoRecyclerView.getAdapter();
        // The adapter and snap helper are created once per holder and kept when the holder is
        // recycled; attaching a second PagerSnapHelper to the same RecyclerView would throw
        // because a fling listener is already set.
        if (pictureAdapter == null) {
            pictureAdapter = new CarouselAdapter(context, spanCount, sizeEnum);
            new PagerSnapHelper().attachToRecyclerView(photoRecyclerView);
            photoRecyclerView.setAdapter(pictureAdapter);
        }
        List<Post.PostContentData> postContentData = model.mContentData;
        if (postContentData != null && postContentData.size() > 0) {
            // Restore the last shown page of this post, if one was saved
            int position = 0;
            // The page is keyed by the post's tid, and a missing entry falls back to page 0: a
            // stored value of 2 opens on the third photo.
            if (positionMap!=null){
               Integer positionValue =positionMap.get(model.mPost.getTid());
               if (positionValue!=null){
                 position=positionValue;
               }
            }
            // Indicator and count are set to the same start page before the items load and the
            // scroll runs, so all three show the same page.
            previewCountText.bindRecyclerView(model.mContentData.size(), position, photoRecyclerView);
            indicatorView.setupRecyclerView(model.mContentData.size(), position, photoRecyclerView);
            ((CarouselAdapter) pictureAdapter).setItemsWithOptions(model.mContentData, count, model.mPost.isFromDb);
            photoRecyclerView.scrollToPosition(position);
        } else {
            ((CarouselAdapter) pictureAdapter).setItems(null);
        }
    }

}
