/*
 * Drives a RecyclerView for a user's profile page. Position 0 is a header with the profile user's
 * avatar, counts and follow controls, position 1 is a row showing the number of posts, and each
 * later position is a post cover tile. All rows come from one list of UserPostDetailItem, so list
 * index 0 and 1 hold the header and count entries and posts start at index 2. Clicks go to an
 * optional listener. Like, favorite and follow events from outside change the header's model and
 * refresh only the affected views through string payloads, which the payload-aware bind handles.
 * configureSpanSize lets a GridLayoutManager stretch the two top rows across the grid while posts
 * share it.
 */
package com.melvivan.module.community.adpater;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.user.UserProfile;

import com.melvivan.baseAdapter.BaseLoadAdapter;
import com.melvivan.module.community.data.HttpImageSizeEnum;
import com.melvivan.module.community.data.PostModel;
import com.melvivan.module.community.data.UserPostDetailItem;
import com.melvivan.module.community.http.topic.model.FollowStatus;
import com.melvivan.module.community.http.topic.model.LikeStatus;
import com.melvivan.module.community.http.topic.model.Post;
import com.melvivan.module.community.http.topic.model.PostFavoriteState;
import com.melvivan.module.community.http.topic.model.PostTypeEnum;
import com.melvivan.module.community.http.user.model.PostSummary;
import com.melvivan.module.community.http.user.model.UserPostDetail;
import com.melvivan.widget.CircleImageView;
import com.elnoto.R;

import files.share.FileUriUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户帖子列表适配器
 *
 */
public class UserPostDetailAdapter extends BaseLoadAdapter {
    /**
     * Stays null until setListener is called; every forwarding method checks for null, so clicks
     * before that are dropped.
     */
    private UserPostDetailListener listener;
    /**
     * Backs every row, the two top rows included: index 0 carries mUserPostDetail, index 1 carries
     * postCount, and later entries carry mPostSummary. setItems replaces it, appendPosts grows it
     * and removeItem shrinks it.
     */
    private List<UserPostDetailItem> items = new ArrayList<>();
    /**
     * Its raw value is appended to a picture cover URL, and its digital value becomes the width of
     * a video snapshot. setImageSize does not notify, so a change only shows on rows bound
     * afterwards.
     */
    private HttpImageSizeEnum imageSize = HttpImageSizeEnum.IMAGE_300;//帖子图片尺寸

    /**
     * needFollow is true when the not-followed button is tapped and false when the followed button
     * is tapped; the position passed is the one captured at bind time.
     */
    public interface UserPostDetailListener{
        void onPostItemClick(UserPostDetailItem postDetail, int adapterPosition);
        void onFollowButtonClick(UserPostDetailItem postDetail, int position, boolean needFollow);
        void onFansListClick(String userId);
        void onFavoriteListClick();
        void onFollowListClick(String userId);
    }

    public UserPostDetailAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    public int getDataCount() {
        // Counts the header and count entries too, since they live in the same list as the posts.
        return items.size();
    }

    @Override
    protected int getItemType(int position) {
        // The type depends only on position, never on the item: 2 for the header, 3 for the count
        // row and 1 for everything after. createItemViewHolder and the span lookup rely on these
        // same numbers.
        if(position==0){
            return 2;
        }
        if(position == 1){
            return 3;
        }
        return 1;
    }

    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The item is read by row position, so list index and adapter position must stay aligned
        // for the type checks below to match the data.
        UserPostDetailItem postDetail = items.get(position);
        if(2==getItemViewType(position) && holder instanceof UserInfoHolder){
            UserInfoHolder userInfoHolder = (UserInfoHolder) holder;
            UserPostDetail userPostDetail = postDetail.mUserPostDetail;
            if(userPostDetail !=null){
                // 配置用户信息
                List<UserPostDetail.Label> labels = userPostDetail.getLabelList();
                // Only the first label's icon is shown; with no labels the flag is hidden so a
                // recycled header shows no stale icon.
                if(labels !=null && labels.size() >0){
                    userInfoHolder.officialFlagIv.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(labels.get(0).getIcon())
                            .centerCrop()
                            .into(userInfoHolder.officialFlagIv);
                }else {
                    userInfoHolder.officialFlagIv.setVisibility(View.GONE);
                }
                String userId = userPostDetail.getUser_id();
                // Both follow buttons lose their handlers first. configureFollowState sets them
                // again only when another user's page is shown, so a header bound for the local
                // user's own page keeps no old follow callbacks.
                userInfoHolder.followedTv.setOnClickListener(null);
                userInfoHolder.followTv.setOnClickListener(null);
                userInfoHolder.fansLl.setOnClickListener(v -> onFansClick(userId, v));
                userInfoHolder.favoriteLl.setOnClickListener(v -> onFavoriteClick(v));
                userInfoHolder.followLl.setOnClickListener(v -> onFollowLayoutClick(userId, v));
                FollowStatus status = userPostDetail.getIs_follow();
                String defUserId = UserProfile.getInstance().getUserId();
                // Another user's page with a known follow status gets the follow button and hides
                // the favorites entry; the local user's own page, or a null status, gets the
                // favorites entry instead.
                if(!defUserId.equals(userId) && status !=null){
                    configureFollowState(position, postDetail, userInfoHolder, status);
                    userInfoHolder.followFl.setVisibility(View.VISIBLE);
                    userInfoHolder.favoriteLl.setVisibility(View.GONE);
                }else{
                    userInfoHolder.favoriteLl.setVisibility(View.VISIBLE);
                    userInfoHolder.followFl.setVisibility(View.GONE);
                }
                // 用户头像
                Glide.with(context)
                        .load(userPostDetail.getAvatar())
                        .placeholder(R.drawable.user_avatar_default)
                        .centerCrop()
                        .into(userInfoHolder.avatarIv);
                userInfoHolder.nickTv.setText(userPostDetail.getNick());
                // Negative totals are shown as 0. For example, unlike events can push like_num to
                // -1 after decrements, and the view still reads 0.
                long likeNum = userPostDetail.getLike_num();
                if(likeNum < 0){
                    likeNum = 0;
                }
                userInfoHolder.likeNumTv.setText(String.valueOf(likeNum));
                userInfoHolder.fansCountTv.setText(String.valueOf(userPostDetail.getFans()));
                // The browse count is always written as a fixed "0" and no model value is read for
                // it.
                userInfoHolder.browseNumTv.setText("0");
                userInfoHolder.followCountTv.setText(String.valueOf(userPostDetail.getAttention()));
                userInfoHolder.favoriteCountTv.setText(String.valueOf(userPostDetail.getCollect()));
            }
        }else if(3 == getItemViewType(position) && holder instanceof CountHolder){
            CountHolder countHolder = (CountHolder) holder;
            // The post_count_des string resource is formatted with the count row's postCount,
            // which appendPosts and removeItem keep up to date.
            countHolder.countTv.setText(String.format(context.getString(R.string.post_count_des), postDetail.postCount));
        }else if(1 == getItemViewType(position) && holder instanceof PostHolder){
            PostHolder postHolder = (PostHolder) holder;
            PostSummary postSummary = postDetail.mPostSummary;
            PostTypeEnum mediaType = postSummary.getType();
            // Default remote URL for picture posts: cover URL plus the size suffix. The VIDEO case
            // replaces it, and local posts never use it.
            String imgUrl = postSummary.getCover_url() + imageSize.getRawValue();
            // Posts still held locally show the progress bar over their tile.
            if (postSummary.isLocalSource){
                postHolder.loadingPb.setVisibility(View.VISIBLE);
            }else {
                postHolder.loadingPb.setVisibility(View.GONE);
            }
            switch (mediaType){
                case VIDEO:
                    postHolder.typeFlagIv.setImageResource(R.drawable.mine_icon_video);
                    // Videos load a snapshot instead of the cover file: the query asks for a JPG
                    // frame at time 0, with the width taken from imageSize.
                    imgUrl = postSummary.getCover_url()+ "?x-oss-process=video/snapshot,t_0,f_jpg,h_0,w_"+imageSize.getDigitalValue();
                    break;
                case PIC:
                    // The album marker appears only when the post has more than one resource;
                    // single pictures and other types clear it so recycled tiles lose old markers.
                    if (postSummary.getResource_num() > 1) {
                        postHolder.typeFlagIv.setImageResource(R.drawable.mine_icon_photo);
                    } else {
                        postHolder.typeFlagIv.setImageDrawable(null);
                    }
                    break;
                default:
                    postHolder.typeFlagIv.setImageDrawable(null);
                    break;
            }
            Uri target;
            // For local posts the cover URL is treated as a file path and turned into a content
            // Uri by FileUriUtils, which skips any size or snapshot suffix.
            if(postSummary.isLocalSource) {
            target = FileUriUtils.getFileUri(context, new File(postSummary.getCover_url()));
        }else {
                target = Uri.parse(imgUrl);
            }
            Glide.with(context)
                    .load(target)
                    .placeholder(R.drawable.icon_placeholder_small)
                    .centerCrop()
                    .fitCenter()
                    .into(postHolder.coverIv);
            // The position is captured when the row is bound. removeItem calls
            // notifyItemRangeChanged so that rows after a removal rebind and capture their new
            // positions.
            postHolder.itemView.setOnClickListener((v)->onPostClick(postDetail, position, v));
        }
    }

    /**
     * The handlers below only forward to the listener; the user id is the one captured when the
     * header was bound.
     */
    private void onFansClick(String userId, View v) {
        if(listener !=null){
            listener.onFansListClick(userId);
        }
    }

    private void onFavoriteClick(View v) {
        if(listener !=null){
            listener.onFavoriteListClick();
        }
    }

    private void onFollowLayoutClick(String userId, View v) {
        if(listener != null){
            listener.onFollowListClick(userId);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1, 2 or 3 returns null, so getItemType must only produce these
        // three values.
        if(viewType == 2){
            return new UserInfoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cmmunity_user_info, parent, false));
        }
        if(viewType == 1){
            return new PostHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cm_detail_layout, parent, false));
        }
        if(viewType == 3){
            return new CountHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_post_detail_tv, parent, false));
        }
        return null;
    }

    /**
     * 配置gridLayoutManager 的SpanSizeLookup
     * @param gridLayoutManager
     */
    public void configureSpanSize(GridLayoutManager gridLayoutManager){
        // The span count is read once here. If the layout manager's span count changes later, the
        // lookup keeps giving the top rows the old width, so this should be called again.
        final int spanCount = gridLayoutManager.getSpanCount();
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = getItemViewType(position);
                // For example, with 3 spans the header and count rows each take 3 spans, while
                // posts take 1 each and fill three per line.
                if(viewType != 1){
                    // User info and post count rows take the full span
                    return spanCount;
                }
                // Each post takes one span
                return 1;
            }
        });
    }

    public void appendPosts(List<UserPostDetailItem> data) {
        if(data !=null && data.size() >0){
            // The new rows start at the old size, which is the first position they will occupy.
            int index = items.size();
            // Update post count
            UserPostDetailItem countItem = items.get(1);
            countItem.postCount += data.size();
            notifyItemChanged(1);
            items.addAll(data);
            notifyItemRangeInserted(index, data.size());
        }
    }

    /**
     * Holds the views of the header row, found once when the holder is created and reused on each
     * bind.
     */
    private static final class UserInfoHolder extends RecyclerView.ViewHolder{
        CircleImageView avatarIv;// 头像
        TextView nickTv;// 用户名
        TextView likeNumTv;// 总点赞量
        TextView browseNumTv;// 浏览量
        TextView followTv; // 未关注
        LinearLayout followLl;// 关注布局
        TextView followedTv; // 已关注
        TextView followCountTv; // 关注量
        TextView fansCountTv; // 粉丝量
        TextView favoriteCountTv; // 收藏量
        LinearLayout fansLl;// 粉丝点击跳转
        LinearLayout favoriteLl;// 收藏点击跳转
        /**
         * Container of both follow buttons. It is shown only on another user's page, where
         * configureFollowState chooses which button is visible.
         */
        FrameLayout followFl;
        ImageView officialFlagIv;// 用户标签Icon

        UserInfoHolder(@NonNull View itemView) {
            super(itemView);
            officialFlagIv = itemView.findViewById(R.id.cm_official_flag_iv);
            avatarIv = itemView.findViewById(R.id.cm_user_avatar_iv);
            nickTv = itemView.findViewById(R.id.cm_user_nick_tv);
            likeNumTv = itemView.findViewById(R.id.cm_user_like_num_tv);
            browseNumTv = itemView.findViewById(R.id.cm_user_browse_num_tv);
            followTv = itemView.findViewById(R.id.follow_tv);
            followLl = itemView.findViewById(R.id.cm_user_follow_ll);
            followedTv = itemView.findViewById(R.id.followed_tv);
            followCountTv = itemView.findViewById(R.id.cm_user_follow_count_tv);
            fansCountTv = itemView.findViewById(R.id.cm_user_fans_count_tv);
            favoriteCountTv = itemView.findViewById(R.id.cm_user_favorite_count_tv);
            fansLl = itemView.findViewById(R.id.cm_user_fans_ll);
            favoriteLl = itemView.findViewById(R.id.cm_user_favorite_ll);
            followFl = itemView.findViewById(R.id.follow_fl);
        }
    }

    private static final class PostHolder extends RecyclerView.ViewHolder{
        ImageView coverIv;//帖子图片
        ImageView typeFlagIv;// 视频|相册 标记
        ProgressBar loadingPb;// 本地未发布

        /**
         * The ids must exist in item_cm_detail_layout; a missing one leaves its field null and the
         * bind would fail when it touches it.
         */
        PostHolder(@NonNull View itemView) {
            super(itemView);
            coverIv = itemView.findViewById(R.id.item_iv);
            typeFlagIv = itemView.findViewById(R.id.item_des_iv);
            loadingPb = itemView.findViewById(R.id.item_loading_pb);
        }
    }

    private static final class CountHolder extends RecyclerView.ViewHolder{
        TextView countTv;
        CountHolder(@NonNull View itemView) {
            super(itemView);
            // The inflated layout's root itself must be a TextView, or this cast throws when the
            // holder is created.
            countTv = (TextView) itemView;
        }
    }

    /**
     * 点击用户帖子
     * @param postDetail item
     * @param position adapter position
     */
    private void onPostClick(UserPostDetailItem postDetail, int position, View v){
        if(listener != null){
            listener.onPostItemClick(postDetail, position);
        }
    }

    /**
     * 根据关注状态配置关注按钮
     */
    private void configureFollowState(int position, UserPostDetailItem postDetail, UserInfoHolder holder, FollowStatus status) {
        // A status other than FOLLOW or NOT_FOLLOW leaves both buttons' visibility as it was, but
        // the handlers below are still set.
        switch (status){
            case FOLLOW:
                holder.followedTv.setVisibility(View.VISIBLE);
                holder.followTv.setVisibility(View.GONE);
                break;
            case NOT_FOLLOW:
                holder.followedTv.setVisibility(View.GONE);
                holder.followTv.setVisibility(View.VISIBLE);
                break;
        }
        // Tapping the not-followed button asks to follow, and tapping the followed button asks to
        // unfollow; both report the header row's position.
        holder.followTv.setOnClickListener((v)->onFollowClick(postDetail, position, v));
        holder.followedTv.setOnClickListener((v)->onUnfollowClick(postDetail, position, v));
    }

    /**
     * 点击关注用户
     */
    private void onFollowClick(UserPostDetailItem postDetail, int position, View v) {
        if(listener !=null){
            listener.onFollowButtonClick(postDetail, position, true);
        }
    }

    /**
     * 点击取消关注用户
     */
    private void onUnfollowClick(UserPostDetailItem postDetail, int position, View v) {
        if(listener != null){
            listener.onFollowButtonClick(postDetail, position, false);
        }
    }


    /**
     * set post img size
     */
    public void setImageSize(HttpImageSizeEnum imgSize){
        this.imageSize = imgSize;
    }

    /**
     * Set listener
     */
    public void setListener(UserPostDetailListener listener) {
        this.listener = listener;
    }

    /**
     * 处理单个帖子帖子点赞信息变更
     */
    public void onLikeStatusChanged(LikeStatus status) {
        // Only the header's total changes: LIKE adds 1 and NOT_LIKE subtracts 1, and any other
        // status changes nothing but still triggers the refresh.
        if(items != null && items.size() > 0){
            UserPostDetailItem postDetailItem = items.get(0);
            if(postDetailItem != null){
                switch (status){
                    case LIKE:
                        // 点赞
                        UserPostDetail postDetail = postDetailItem.mUserPostDetail;
                        postDetail.setLike_num(postDetail.getLike_num()+1);
                        break;
                    case NOT_LIKE:
                        // 取消点赞
                        UserPostDetail postDetail1 = postDetailItem.mUserPostDetail;
                        postDetail1.setLike_num(postDetail1.getLike_num()-1);
                        break;
                }
                // The payload makes the payload-aware bind rewrite only the like count, using the
                // same clamp at 0 as the full bind.
                notifyItemChanged(0, "flag_likes");
            }
        }
    }

    /**
     * On bind view holder with payloads
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A non-empty payload list means a partial update. Only the header row reacts to it, and
        // each payload must be one of the strings below.
        int payloadSize = payloads.size();
        if(payloadSize > 0){
            if(2== getItemViewType(position) && holder instanceof UserInfoHolder){
                UserInfoHolder  userInfoHolder = (UserInfoHolder) holder;
                UserPostDetailItem postDetailItem = items.get(position);
                UserPostDetail userPostDetail = postDetailItem.mUserPostDetail;
                if(userPostDetail != null){
                    for (int i =0;i<payloadSize;i++){
                        // Payloads are cast to String, so every payload passed for this adapter
                        // must be a String. Unknown strings fall through the switch and change
                        // nothing.
                        String flag = (String) payloads.get(i);
                        switch (flag){
                            case "update_follow_state":
                                FollowStatus status = userPostDetail.getIs_follow();
                                // Re-runs the follow button choice from the model's is_follow,
                                // which onPostFollowChanged has just updated.
                                configureFollowState(position, postDetailItem, userInfoHolder, status);
                                break;
                            case "update_fans":
                                userInfoHolder.fansCountTv.setText(String.valueOf(userPostDetail.getFans()));
                                break;
                            case "flag_attention":
                                userInfoHolder.followCountTv.setText(String.valueOf(userPostDetail.getAttention()));
                                break;
                            case "update_favorite":
                                userInfoHolder.favoriteCountTv.setText(String.valueOf(userPostDetail.getCollect()));
                                break;
                            case "flag_likes":
                                long likeNum = userPostDetail.getLike_num();
                                if(likeNum < 0){
                                    likeNum = 0;
                                }
                                userInfoHolder.likeNumTv.setText(String.valueOf(likeNum));
                                break;
                        }
                    }
                }
            }
            // Any call with payloads ends here, so a post or count row notified with a payload is
            // not rebound at all.
            return;
        }
        // With no payloads the base class performs the full bind.
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * 处理帖子收藏变更
     */
    public void onPostFavoriteChanged(PostModel postModel) {
        if(postModel !=null){
            if(items.size() >0){
                Post post = postModel.mPost;
                UserPostDetailItem userPostDetailItem = items.get(0);
                // Without a post or a header item there is nothing to compare, so the event is
                // ignored.
                if(post ==null || userPostDetailItem ==null)return;
                UserPostDetail userPostDetail = userPostDetailItem.mUserPostDetail;
                if(userPostDetail !=null){
                    PostFavoriteState status = post.getIs_collect();
                    // The profile's favorites total moves by one in the direction of the post's
                    // new collect state, and only the favorite count view is refreshed.
                    switch (status) {
                        case FAVORITE:
                            userPostDetail.setCollect(userPostDetail.getCollect() + 1);
                            notifyItemChanged(0, "update_favorite");
                            break;
                        case NOT_FAVORITE:
                            userPostDetail.setCollect(userPostDetail.getCollect() - 1);
                            notifyItemChanged(0, "update_favorite");
                            break;
                    }
                }
            }
        }
    }

    /**
     * 处理关注发生变更
     */
    public void onPostFollowChanged(PostModel postEntity) {
        if(postEntity !=null) {
            if(items.size() > 0){
                Post post = postEntity.mPost;
                String followUserId = post.getUser_id();
                FollowStatus status = post.getIs_follow();
                // user info item
                UserPostDetailItem userPostDetailItem = items.get(0);
                if(userPostDetailItem !=null){
                    UserPostDetail userPostDetail = userPostDetailItem.mUserPostDetail;
                    if(userPostDetail != null){
                        String postUserId = userPostDetail.getUser_id();// 获取当前主页用户的ID
                        // The event's post author is the user whose page this is, so that user was
                        // just followed or unfollowed.
                        if(followUserId.equals(postUserId)){
                            // 当前主页的用户被{关注}或{取消关注}
                            switch (status){
                                case FOLLOW:
                                    userPostDetail.setIs_follow(FollowStatus.FOLLOW);
                                    // If this is the local user's own page, the change is counted
                                    // in their attention total; otherwise the viewed user gains or
                                    // loses a fan and the follow button is refreshed. For example,
                                    // following a user with 7 fans shows 8.
                                    if(UserProfile.getInstance().getUserId().equals(postUserId)){
                                        userPostDetail.setAttention(userPostDetail.getAttention()+1);
                                        notifyItemChanged(0, "flag_attention");
                                    }else {
                                        userPostDetail.setFans(userPostDetail.getFans()+1);
                                        notifyItemChanged(0, "update_follow_state");
                                        notifyItemChanged(0, "update_fans");
                                    }
                                    break;
                                case NOT_FOLLOW:
                                    userPostDetail.setIs_follow(FollowStatus.NOT_FOLLOW);
                                    if(UserProfile.getInstance().getUserId().equals(postUserId)){
                                        userPostDetail.setAttention(userPostDetail.getAttention()-1);
                                        notifyItemChanged(0, "flag_attention");
                                    }else {
                                        userPostDetail.setFans(userPostDetail.getFans()-1);
                                        notifyItemChanged(0, "update_follow_state");
                                        notifyItemChanged(0, "update_fans");
                                    }
                                    break;
                            }
                        }else if(UserProfile.getInstance().getUserId().equals(postUserId)){
                            // 当前主页是本地用户的主页，本地用户{关注|取消关注}其他用户
                            switch (status){
                                // The local user's own page, with another user followed or
                                // unfollowed: only the attention total moves by one.
                                case FOLLOW:
                                    userPostDetail.setAttention(userPostDetail.getAttention()+1);
                                    notifyItemChanged(0, "flag_attention");
                                    break;
                                case NOT_FOLLOW:
                                    userPostDetail.setAttention(userPostDetail.getAttention()-1);
                                    notifyItemChanged(0, "flag_attention");
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 删除列表中某条信息
     * @param adapterPosition  对应的帖子在列表中的位置
     * @param likesNum 对应帖子的点赞数
     */
    public void removeItem(int adapterPosition, long likesNum) {
        // An empty list has no rows to remove, so nothing is done.
        if(items.size() <= 0)return;
        // Update post count
        if(items.size() > 1){
            // The count row drops by one for the removed post, for example from 12 to 11.
            UserPostDetailItem countItem = items.get(1);
            countItem.postCount -= 1;
            notifyItemChanged(1);
        }
        // The removed post's likes come off the header's total. For example, a total of 20 and a
        // post with 3 likes leaves 17. Zero or negative likes skip this step.
        if(likesNum > 0){// update likes num
            UserPostDetailItem userPostDetailItem = items.get(0);
            if(userPostDetailItem != null){
                UserPostDetail userPostDetail = userPostDetailItem.mUserPostDetail;
                userPostDetail.setLike_num(userPostDetail.getLike_num() - likesNum);
                notifyItemChanged(0);
            }
        }
        // adapterPosition must point at a post row, since removing index 0 or 1 would shift the
        // header and count entries out of their fixed places.
        items.remove(adapterPosition);
        notifyItemRemoved(adapterPosition);
        // Rebinds the rows from the removed position onward so their click lambdas capture their
        // new positions.
        notifyItemRangeChanged(adapterPosition, items.size());
    }

    /** Removes the post row whose tid is given, if it is listed. */
    public void removePost(String tid, long likesNum) {
        // The search starts at index 2 to skip the header and count rows, and only the first post
        // with a matching tid is removed.
        for (int i = 2; i < items.size(); i++) {
            PostSummary summary = items.get(i).mPostSummary;
            if (summary != null && tid != null && tid.equals(summary.getTid())) {
                removeItem(i, likesNum);
                return;
            }
        }
    }

    /**
     * 设置列表数据
     */
    public void setItems(List<UserPostDetailItem> items) {
        // A null or empty list is ignored and the current rows stay. Otherwise the list must start
        // with the header and count entries, because all position logic assumes them.
        if(items !=null && items.size()>0){
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }
}
