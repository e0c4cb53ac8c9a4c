/*
 * Holds the views of a post row whose image is the first content item. bind loads that image with
 * Fresco, from a local file URI when the post came from the database, or from the remote URL with
 * a size suffix. The placeholder stays visible and the image ignores taps until the load succeeds.
 * ImageLoadListener then hides the placeholder and installs a ReloadClickListener. A tap passes
 * through startImageTransition to openImageActivity, which starts ImageTransitionActivity with the
 * image's window position and size.
 */
package com.melvivan.module.community.viewholder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.info.ImageLoadStatus;
import com.facebook.drawee.backends.pipeline.info.ImagePerfData;
import com.facebook.drawee.backends.pipeline.info.ImagePerfDataListener;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.snackbar.Snackbar;
import com.melvivan.module.community.activity.ImageTransitionActivity;
import com.melvivan.module.community.data.HttpImageSizeEnum;
import com.melvivan.module.community.data.PostModel;
import com.melvivan.module.community.http.topic.model.Post;
import com.melvivan.widget.CircleImageView;
import com.melvivan.widget.CommentTextView;
import com.melvivan.widget.MediaFrameLayout;
import com.melvivan.widget.ReadMoreTextView;
import com.elnoto.R;

import java.io.File;
import java.util.ArrayList;

import files.share.FileUriUtils;

import app.util3.ImageSaver;
import utils.LikeHelper;
import app.util3.SafeClickListener;

/**
 * The content text view calls back into this holder through TextActionListener, for example to
 * show the copy snackbar.
 */
public class PostItemDetailViewHolder extends RecyclerView.ViewHolder implements ReadMoreTextView.TextActionListener {
    //头像
    public CircleImageView avatar;
    //昵称
    public TextView nickname;
    //认证
    public ImageView userLabel;
    //地点
    public TextView location;
    public FrameLayout followContainer;
    //关注
    public TextView followButton;
    //已经关注
    public TextView followedButton;
    //删除
    public ImageView deleteButton;
    //图片
    public MediaFrameLayout photoContainer;
    public SimpleDraweeView photoView;
    //替换图
    public ImageView placeholder;
    public View introContainer;
    public ReadMoreTextView content;
    //翻译
    public TextView translateButton;
    //时间
    public TextView time;
    //点赞
    public ImageView likeIcon;
    public TextView likeCount;
    //评论
    public ImageView commentIcon;
    public TextView commentCount;
    public ImageView actionIcon;
    //评论子view
    public CommentTextView firstComment;
    public CommentTextView secondComment;
    public TextView moreComments;
    //评论容器
    public LinearLayout commentContainer;
    /**
     * This wraps likeIcon.
     */
    public LikeHelper likeHelper;

    //底部占位
    public View splitView;
    /**
     * This is set in bind and read when the image is tapped. It is NO_POSITION before the first
     * bind.
     */
    private int position = RecyclerView.NO_POSITION;
    /**
     * This decides whether the image path is a local file or a remote URL.
     */
    private boolean isFromDb;

    public PostItemDetailViewHolder(View itemView) {
        super(itemView);
        this.avatar = itemView.findViewById(R.id.item_cm_user_avatar_iv);
        this.nickname = itemView.findViewById(R.id.item_cm_user_nick_tv);
        this.userLabel = itemView.findViewById(R.id.item_cm_user_label_iv);
        this.location = itemView.findViewById(R.id.item_cm_location_tv);

        this.followContainer = itemView.findViewById(R.id.post_follow_container_fl);
        this.followButton = itemView.findViewById(R.id.follow_tv);
        this.followedButton = itemView.findViewById(R.id.followed_tv);
        this.deleteButton = itemView.findViewById(R.id.cm_del_iv);

        this.introContainer = itemView.findViewById(R.id.item_intro_container_fl);
        this.content = itemView.findViewById(R.id.item_content_tv);
        this.translateButton = itemView.findViewById(R.id.item_translate_tv);
        // This is called from the constructor, so a subclass override runs before the subclass's
        // own field initializers.
        bindViews();
        this.content.setTextAction(this);
        this.time = itemView.findViewById(R.id.cm_time_tv);
        this.likeIcon = itemView.findViewById(R.id.item_like_iv);
        this.likeCount = itemView.findViewById(R.id.item_like_count_tv);
        // The count is drawn in fake bold instead of with a bold typeface.
        this.likeCount.getPaint().setFakeBoldText(true);
        this.commentIcon = itemView.findViewById(R.id.item_comment_iv);
        this.commentCount = itemView.findViewById(R.id.item_comment_count_tv);
        this.actionIcon = itemView.findViewById(R.id.item_action_iv);
        this.firstComment = itemView.findViewById(R.id.item_first_comment_tv);
        this.secondComment = itemView.findViewById(R.id.item_second_comment_tv);
        this.moreComments = itemView.findViewById(R.id.item_more_comment_tv);
        this.commentContainer = itemView.findViewById(R.id.comment_container_ll);
        this.splitView = itemView.findViewById(R.id.item_split_view);
        this.likeHelper = new LikeHelper(likeIcon);
    }


    protected void bindViews() {
        this.photoContainer = itemView.findViewById(R.id.row_post_photo_mfl);
        this.placeholder = itemView.findViewById(R.id.row_post_placeholder_iv);
        this.photoView = itemView.findViewById(R.id.row_post_sdv);
    }


    public void onAttached(@NonNull RecyclerView.ViewHolder holder) {
    }

    public void onDetached(@NonNull RecyclerView.ViewHolder holder) {
    }


    @Override
    public void showCopySnackbar() {
        // The snackbar is anchored to introContainer.
        Snackbar snackbar = Snackbar.make(introContainer, R.string.copy_action, Snackbar.LENGTH_SHORT);
        View v = snackbar.getView();
        @SuppressLint("RestrictedApi") TextView text = v.findViewById(R.id.snackbar_text);
        // Both colours are applied only when the snackbar's text view is found.
        if (text != null) {
            v.setBackgroundColor(Color.parseColor("#ffffff"));
            text.setTextColor(Color.parseColor("#333333"));
        }
        snackbar.show();
    }

    /**
     * 拼图加载
     */
    public void bind(Context context, int pageType, int itemPosition, PostModel model, HttpImageSizeEnum imageSize) {
        // position keeps itemPosition. The pageType argument goes to the load listener.
        this.position = itemPosition;
        this.isFromDb = model.mPost.isFromDb;
        // At least one content item is required. An empty list throws here.
        Post.PostContentData data = model.mContentData.get(0);
        boolean isGif = false;
        // The GIF check is a case-sensitive suffix test. Only GIFs get animation auto-play.
        if (!TextUtils.isEmpty(data.getUrl())
                && data.getUrl().endsWith(".gif")) {
            isGif = true;
        }

        //加载...
        String url = buildImageUrl(data.getUrl(), data.getWidth(), data.getHeight(), imageSize);
        String uri;
        // For posts from the database, the data URL is a local file path that is turned into a
        // file URI.
        if (model.mPost.isFromDb) {
            uri = FileUriUtils.getFileUri(context, new File(data.getUrl())).toString();
        } else {
            uri = url;
        }
        // The placeholder is shown and old click handling is dropped until this load reports
        // success.
        placeholder.setVisibility(View.VISIBLE);
        photoView.setOnClickListener(null);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageSaver.buildRequest(uri))
                .setAutoPlayAnimations(isGif)
                .setOldController(photoView.getController())
                .setPerfDataListener(new ImageLoadListener(this, context, pageType, data, imageSize))
                .build();
        photoView.setController(controller);
    }

    private String buildImageUrl(String url, int width, int height, HttpImageSizeEnum imageSizeEnum) {
        // Example: a 5000x3000 image always gets the IMAGE_w_600 suffix. A 1080x1080 image gets
        // the given size's suffix, or stays unchanged if that size is null.
        if (width >= 4096 || height >= 4096) {
            url += HttpImageSizeEnum.IMAGE_w_600.getRawValue();
        } else {
            if (imageSizeEnum != null) {
                url += imageSizeEnum.getRawValue();
            }
        }
        return url;
    }

    private void openImageActivity(Context context, int pageType, PostItemDetailViewHolder holder, Post.PostContentData data, int postPosition, int itemPosition, HttpImageSizeEnum imageSizeEnum) {
        // The window coordinates and size become the start bounds for the transition.
        int[] location = new int[2];
        holder.photoView.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int width = holder.photoView.getWidth();
        int height = holder.photoView.getHeight();

        ArrayList<String> list = new ArrayList<>(1);
        // This uses the same local-or-remote choice as bind, based on the flag stored at bind
        // time.
        list.add(holder.isFromDb
                ? FileUriUtils.getFileUri(context, new File(data.getUrl())).toString()
                : buildImageUrl(data.getUrl(), data.getWidth(), data.getHeight(), imageSizeEnum));
        // The context must be an Activity, or this cast throws.
        ImageTransitionActivity.start((Activity) context, list, left, top, width, height, postPosition, pageType, itemPosition);
    }

    /**
     * This is created once per bind. It keeps what a later tap needs to open the full image.
     */
    static class ImageLoadListener implements ImagePerfDataListener {
        final Context context;
        final PostItemDetailViewHolder holder;
        final int pageType;
        final Post.PostContentData data;
        final HttpImageSizeEnum imageSize;

        ImageLoadListener(PostItemDetailViewHolder holder, Context context, int pageType, Post.PostContentData data, HttpImageSizeEnum imageSize) {
            this.holder = holder;
            this.context = context;
            this.pageType = pageType;
            this.data = data;
            this.imageSize = imageSize;
        }

        @Override
        public void onImageLoadStatusUpdated(ImagePerfData imagePerfData, int imageLoadStatus) {
            // Only success acts. A failed load leaves the placeholder visible and the image
            // without a click listener.
            if (imageLoadStatus == ImageLoadStatus.SUCCESS) {
                holder.placeholder.setVisibility(View.GONE);
                holder.photoView.setOnClickListener(new ReloadClickListener(this));
            }
        }

        @Override
        public void onImageVisibilityUpdated(ImagePerfData imagePerfData, int imageVisibility) {

        }
    }

    static class ReloadClickListener extends SafeClickListener {
        final ImageLoadListener imageListener;

        ReloadClickListener(ImageLoadListener listener) {
            this.imageListener = listener;
        }

        @Override
        public void onViewClick(View view) {
            int position = getPosition(imageListener.holder);
            // Before the first bind, the position is NO_POSITION and the tap is ignored.
            if (position == RecyclerView.NO_POSITION) return;
            // postPosition is always 0. itemPosition is re-read from the holder at tap time, not taken
            // from the time the listener was created.
            startImageTransition(imageListener.holder, imageListener.context, imageListener.pageType, imageListener.holder, imageListener.data, 0, getPosition(imageListener.holder), imageListener.imageSize);
        }
    }

    static int getPosition(PostItemDetailViewHolder holder) {
        return holder.position;
    }

    static void startImageTransition(PostItemDetailViewHolder holder, Context context, int pageType, PostItemDetailViewHolder current, Post.PostContentData data, int postPosition, int itemPosition, HttpImageSizeEnum imageSize) {
        holder.openImageActivity(context, pageType, current, data, postPosition, itemPosition, imageSize);
    }
}
