/*
 * Feeds a RecyclerView of community posts, turning each PostModel into one of several row kinds
 * (single photo, photo group, video, text, recommendation header, ad banner). Each row shows
 * author, location, intro with translation, like, follow, favorite and a two-comment preview.
 * Whole-list swaps go through setItemsWithDiff, which snapshots the current list into a
 * PostDiffCallback, runs DiffUtil through an Rx Single and applies the result only if no newer
 * request has started. Changes to a single post use notifyItemChanged with a string payload, which
 * the payload-aware onBindViewHolder rebinds selectively. Taps are resolved to the row's current
 * adapter position and forwarded to one PostActionListener, and the PostActionPopup's choices come
 * back through this adapter. An RxBus subscription toggles image visibility per row, and the
 * attach/detach hooks manage page indicators, aspect ratios and per-post page indexes.
 */
package com.melvivan.module.community.adpater;

import app.popup.PostActionPopup;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media2.MediaFormatUtils;
import app.translate.TranslateManager;
import app.user.UserProfile;
import app.util3.DeviceUtils;
import app.util3.NumberFormatter;
import app.util3.RelativeTimeFormatter;
import app.util3.SafeClickListener;

import com.melvivan.baseAdapter.BaseLoadAdapter;
import com.melvivan.model.TranslateBean;
import com.melvivan.module.community.data.HttpImageSizeEnum;
import com.melvivan.module.community.data.PostModel;
import com.melvivan.module.community.http.topic.model.Comment;
import com.melvivan.module.community.http.topic.model.FollowStatus;
import com.melvivan.module.community.http.topic.model.LikeStatus;
import com.melvivan.module.community.http.topic.model.Post;
import com.melvivan.module.community.http.topic.model.PostFavoriteState;
import com.melvivan.module.community.http.topic.model.PostLocation;
import com.melvivan.module.community.http.topic.model.PostTypeEnum;
import com.melvivan.module.community.http.user.model.UserPostDetail;
import com.melvivan.module.community.manager.PostEventBus;
import com.melvivan.module.community.view.DynamicExoRecyclerView;
import com.melvivan.module.community.viewholder.PostHeaderBannerViewHolder;
import com.melvivan.module.community.viewholder.PostItemDetailViewHolder;
import com.melvivan.module.community.viewholder.PostPhotoGroupViewHolder;
import com.melvivan.module.community.viewholder.PostVideoViewHolder;
import com.melvivan.module.community.viewholder.RecommendPostViewHolder;
import com.melvivan.module.me.LoginActivity;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.ChangeImageVisibility;
import com.melvivan.widget.CommentTextView;
import com.melvivan.widget.PageIndicatorView;
import com.elnoto.R;

import io.reactivex.Single;

import com.bumptech.glide.Glide;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 帖子主页适配器
 */
public class PostDetailAdapter extends BaseLoadAdapter implements PostActionPopup.PostActionListener, CommentTextView.CommentSpanClickListener {
    /**
     * Compared with each ChangeImageVisibility event's page type, so only events for this page are
     * handled. The value 3 also forces follow buttons off in bindItemViewHolder, and the value is
     * passed to the popup and to the row holders.
     */
    private int pageType;//页面类型
    /**
     * When true, every item row hides its more/delete button and gets an avatar click that reports
     * onAvatarClick; set before binding for it to take effect on visible rows.
     */
    private boolean hideMoreButton;
    /**
     * When true, follow buttons are never shown, and rows fall through to the own-post branch that
     * may show the delete button instead.
     */
    private boolean followDisabled;
    /**
     * Fixed to IMAGE_W_ORIGINAL in the constructor and handed to the photo and photo-group holders
     * on each bind.
     */
    private final HttpImageSizeEnum imageSize;
    /**
     * Single receiver of user actions; every forward checks it for null, so taps are dropped
     * silently while it is unset.
     */
    private PostActionListener listener;
    /**
     * Backing list owned by this adapter. It is mutated only by the methods below, is snapshotted
     * by PostDiffCallback, and is handed to DynamicExoRecyclerView.setPlayList after each full
     * replacement.
     */
    private List<PostModel> items = new ArrayList<>();
    /**
     * Popup shown from the action icon; the option chosen there returns through onReport,
     * onFavorite, onSort, onUserShield or onPostDisable with the position given to show.
     */
    private PostActionPopup interactionHelper;
    /**
     * loadDisposable is the pending diff computation; visibilityDisposable is the RxBus
     * subscription for image visibility events.
     */
    private Disposable loadDisposable, visibilityDisposable;
    /**
     * Incremented by each accepted setItemsWithDiff call; a diff result carrying an older number
     * is discarded. Example: calls tagged 5 and then 6 are in flight; when 5 finishes, 5 != 6, so
     * only 6 changes the list.
     */
    private int requestSequence;
    private String pageTypeText;
    /**
     * Maps a post tid to the last page index shown in its photo group. It stays null until the
     * first photo group attaches, and is passed to bindPhotos so a rebound group can return to the
     * same page.
     */
    private ArrayMap<String, Integer> pageIndexMap;
    private boolean scrollNudgeEnabled = true;

    /**
     * One pool instance is handed to every PostPhotoGroupViewHolder created here, so all photo
     * groups draw from the same RecycledViewPool.
     */
    private final RecyclerView.RecycledViewPool sharedViewPool
            = new RecyclerView.RecycledViewPool();

    /**
     * Listeners driven by pauseListeners and resumeListeners in insertion order;
     * addLifecycleListener keeps the list free of duplicates.
     */
    private final List<PauseResumeListener> lifecycleListeners = new ArrayList<>(2);

    // Records the page index shown for each post's image group, keyed by tid
    private final PageIndicatorView.IndexChangeListener pageIndicatorListener =
            (tid, newIndex) -> {
                // Index changes that arrive before pageIndexMap exists, or that lack a tid, are
                // dropped.
                if (pageIndexMap != null && tid != null) {
                    pageIndexMap.put(tid, newIndex);
                }
            };

    /**
     * The super call sets up context and recyclerView, which the popup and scroll listener need.
     * The scroll listener and bus subscription are registered once per adapter, so a new adapter
     * on the same RecyclerView adds another scroll listener.
     */
    public PostDetailAdapter(FragmentActivity activity, RecyclerView recyclerView, int pageType) {
        super(activity, recyclerView);
        this.pageType = pageType;
        this.pageTypeText = String.valueOf(pageType);
        this.interactionHelper = new PostActionPopup(context, pageType);
        this.imageSize = HttpImageSizeEnum.IMAGE_W_ORIGINAL;
        addScrollListener();
        subscribeImageVisibility();
    }

    /**
     * Gives PostDiffCallback the adapter's live list, which it copies on the main thread before
     * the diff runs.
     */
    static List<PostModel> itemsOf(PostDetailAdapter adapter) {
        return adapter.items;
    }

    /**
     * Disposing any earlier subscription first keeps a second call from delivering each event
     * twice. Events are observed on the main thread because the handler touches views, and errors
     * are swallowed.
     */
    private void subscribeImageVisibility() {
        disposeVisibilitySubscription();
        visibilityDisposable = RxBus.getInstance()
                .toObservable(ChangeImageVisibility.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onImageVisibilityChanged, e -> {
                });
    }

    /**
     * Scrolls down one pixel and back up one pixel, so the net offset is zero. It runs after each
     * full list replacement; setting scrollNudgeEnabled to false turns it off.
     */
    private void nudgeScroll() {
        if (scrollNudgeEnabled) {
            recyclerView.smoothScrollBy(0, 1);
            recyclerView.smoothScrollBy(0, -1);
        }
    }

    private void disposeVisibilitySubscription() {
        if (visibilityDisposable != null) {
            visibilityDisposable.dispose();
            visibilityDisposable = null;
        }
    }

    /**
     * Used only by the "follow" payload. It shows exactly one of the two buttons. The followed
     * button reports onFollowToggle with true (currently followed) and the follow button with
     * false. Any other status leaves the buttons as they are. Unlike the full bind, the listeners
     * here capture the bound position instead of resolving it at click time.
     */
    private void bindFollowButton(int position, PostModel item, Post post, PostItemDetailViewHolder holder) {
        FollowStatus followStatus = post.getIs_follow();
        switch (followStatus) {
            case FOLLOW:
                holder.followedButton.setVisibility(View.VISIBLE);
                holder.followButton.setVisibility(View.GONE);
                holder.followedButton.setOnClickListener(v -> {
                    onUnfollowClick(item, position, v);
                });
                break;
            case NOT_FOLLOW:
                holder.followedButton.setVisibility(View.GONE);
                holder.followButton.setVisibility(View.VISIBLE);
                holder.followButton.setOnClickListener(view ->
                        onFollowClick(item, position, view)
                );
                break;
            default:
                break;
        }
    }

    /**
     * Fills the likes_str resource with the count as text; for example 12 becomes that string with
     * "12" substituted.
     */
    @NonNull
    private String formatLikeCount(long likeNum) {
        return String.format(context.getString(R.string.likes_str), String.valueOf(likeNum));
    }

    /**
     * Returns null for an out-of-range position, so callers can fall back, for example to an empty
     * user id.
     */
    private PostModel getModelAt(int position) {
        if (position < 0 || position >= items.size()) return null;
        return items.get(position);
    }

    /**
     * The boolean passed to onFollowToggle is the current state: false from the follow button,
     * true from the unfollow (followed) button in onUnfollowClick below.
     */
    private void onFollowClick(PostModel item, int position, View v) {
        if (listener != null) {
            listener.onFollowToggle(item, false, position);
        }
    }

    private void onUnfollowClick(PostModel item, int position, View v) {
        if (listener != null) {
            listener.onFollowToggle(item, true, position);
        }
    }

    /**
     * Installed on the action icon by the "favorite" payload. It reads the favorite state at click
     * time, so the popup reflects the latest updateFavoriteState. The owner id is an empty string
     * if the position no longer maps to a row.
     */
    private void onFavoriteClick(PostModel item, int position, View v) {
        Post post = item.mPost;
        PostFavoriteState postFavoriteState = post.getIs_collect();
        boolean favorite = PostFavoriteState.FAVORITE == postFavoriteState;
        PostModel currentItem = getModelAt(position);
        String userId = currentItem != null ? currentItem.mPost.getUser_id() : "";
        interactionHelper.show(v, favorite, position, userId, this);
    }

    /**
     * Handles visibility events from RxBus for single-photo and photo-group rows that are
     * currently laid out; rows without a view holder are skipped, and bindItemViewHolder makes
     * them visible again on their next bind.
     */
    private void onImageVisibilityChanged(ChangeImageVisibility visibility) throws Exception {
        int itemPosition = visibility.getItemPosition();
        int pageType = visibility.getPageType();
        boolean isVisible = visibility.isVisible();
        // Ignores events for another page type and stale positions; for example position 10 when
        // only 8 posts are loaded returns early.
        if (this.pageType != pageType || itemPosition < 0 || itemPosition >= getDataCount()) {
            return;
        }
        int itemViewType = getItemViewType(itemPosition);
        switch (itemViewType) {
            // INVISIBLE rather than GONE keeps the row's height, so hiding images does not shift
            // the list.
            case 2:
                RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(itemPosition);
                if (vh instanceof PostItemDetailViewHolder) {
                    PostItemDetailViewHolder itemHolder = (PostItemDetailViewHolder) vh;
                    itemHolder.photoContainer.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
                }
                break;
            case 3:
                vh = recyclerView.findViewHolderForAdapterPosition(itemPosition);
                if (vh instanceof PostPhotoGroupViewHolder) {
                    PostPhotoGroupViewHolder itemHolder = (PostPhotoGroupViewHolder) vh;
                    itemHolder.groupContentLayout.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Wraps the static call so the diff can run as the Single's callable, where a thrown exception
     * reaches the error handler.
     */
    private DiffUtil.DiffResult calculateDiff(final PostDiffCallback callback) throws Exception {
        return DiffUtil.calculateDiff(callback);
    }

    /**
     * Runs when the diff Single emits. It replaces the adapter list with newItems and dispatches
     * either the fine-grained diff or a full refresh.
     */
    private void applyDiffResult(int sequence, List<PostModel> newItems, List<PostModel> oldItems,
                                 boolean filterOwn, DiffUtil.DiffResult result) throws Exception {
        // A newer setItemsWithDiff has started since this diff was requested, so this result is
        // dropped and the list is left alone.
        if (sequence != requestSequence) return;
        // The diff's updates hold only for the list it was computed from. If rows were appended
        // or removed since, the whole list is refreshed instead.
        boolean unchanged = items.equals(oldItems);
        // The list object is refilled in place rather than swapped, so the reference already given
        // to the play list and snapshots stays the same list.
        items.clear();
        items.addAll(newItems);
        if (recyclerView instanceof DynamicExoRecyclerView) {
            ((DynamicExoRecyclerView) recyclerView).setPlayList(items);
        }
        if (unchanged) {
            result.dispatchUpdatesTo(this);
        } else {
            notifyDataSetChanged();
        }
        // After a filterOwn update every row is rebound and the list jumps to the first row.
        if (filterOwn) {
            notifyItemRangeChanged(0, items.size());
            recyclerView.scrollToPosition(0);
        }
        // Follows both the diff path and the full-refresh path.
        nudgeScroll();
    }

    /**
     * Rebinds only the like area for the "like" payload: icon by status, helper status, and a
     * count that is hidden when the count is zero or less.
     */
    private void bindLikeState(Post item, PostItemDetailViewHolder holder) {
        LikeStatus likeStatus = item.getIs_like();
        switch (likeStatus) {
            case NOT_LIKE:
                holder.likeIcon.setImageResource(R.drawable.cm_icon_like);
                break;
            case LIKE:
                holder.likeIcon.setImageResource(R.drawable.cm_icon_like_click);
                break;
            default:
                break;
        }
        holder.likeHelper.setStatus(likeStatus);
        long likeCount = item.getLike_num();
        if (likeCount > 0) {
            holder.likeCount.setText(formatLikeCount(likeCount));
            holder.likeCount.setVisibility(View.VISIBLE);
        } else {
            holder.likeCount.setVisibility(View.GONE);
        }
    }

    /**
     * One listener for the life of the adapter. Both callbacks do nothing while loadingInProgress
     * is set (releaseResources sets it) or while the activity is finishing.
     */
    private void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (loadingInProgress) return;
                if (context instanceof FragmentActivity && ((FragmentActivity) context).isFinishing()) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.findFirstVisibleItemPosition();
                    layoutManager.findLastVisibleItemPosition();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                if (loadingInProgress) return;
                if (context instanceof FragmentActivity && ((FragmentActivity) context).isFinishing()) {
                    return;
                }
                // Only the transition into a user drag asks PostEventBus to refresh; flings and
                // settling do not.
                if (newState != RecyclerView.SCROLL_STATE_DRAGGING) return;
                PostEventBus.getInstance().refreshIfOnline();
            }
        });
    }

    /**
     * Binds the intro text and its translate button. The button is reset on every bind because
     * holders are recycled and would otherwise keep the previous post's text, color or click
     * handler.
     */
    private void bindIntro(PostItemDetailViewHolder holder, Post item) {
        holder.translateButton.setOnClickListener(null);
        holder.translateButton.setText(context.getString(R.string.view_translate));
        holder.translateButton.setTextColor(context.getResources().getColor(R.color.color_999999));
        String intro = item.getIntro();
        // An empty or null intro hides the whole intro area and clears the text.
        if (TextUtils.isEmpty(intro)) {
            holder.content.setText("");
            holder.introContainer.setVisibility(View.GONE);
        } else {
            holder.introContainer.setVisibility(View.VISIBLE);
            holder.content.setText(intro);
            String translationResult = item.translateResult;
            // If a translation is stored on the post, it is shown in the button with darker text
            // and no click. Otherwise a click enqueues a translation request; applyTranslation
            // later stores the result and triggers the "translate" payload, which calls this
            // method again.
            if (!TextUtils.isEmpty(translationResult)) {
                holder.translateButton.setTextColor(context.getResources().getColor(R.color.color_333333));
                holder.translateButton.setText(translationResult);
            } else {
                holder.translateButton.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        TranslateManager.getInstance().enqueue(
                                item.getTid(),
                                "",
                                DeviceUtils.getLanguage(context),
                                intro);
                    }
                });
            }
        }
    }

    /**
     * Sets the photo container's aspect ratio from the first content item's width and height.
     * Precondition: position is a valid index into items; the caller checks only NO_POSITION.
     * Nothing changes if there is no content or either side is zero or negative.
     */
    private void updateAspectRatio(@NonNull PostItemDetailViewHolder holder, int position, boolean video) {
        if (items == null || items.size() <= 0) return;
        List<Post.PostContentData> mContentData = items.get(position).mContentData;
        if (mContentData == null) return;
        Post.PostContentData contentData = mContentData.get(0);
        if (contentData == null) return;
        int width = contentData.getWidth();
        int height = contentData.getHeight();
        if (width <= 0 || height <= 0) return;
        // The ratio is width over height, formatted to two decimals and parsed back. For example,
        // 1080 by 1920 gives 0.5625 before formatting.
        float ratio = Float.parseFloat(NumberFormatter.formatTwoDecimal(width / (float) height));

        // Only video rows are clamped: a tall 0.56 video becomes 0.8, while a photo of the same
        // shape keeps its own ratio.
        if (ratio < 0.8f && video) {
            ratio = 0.8f;
        }

        holder.photoContainer.setAspectRatio(ratio);
    }

    /**
     * Cancels a diff still in progress so its result is never applied, and clears the reference
     * either way.
     */
    private void disposeLoad() {
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        loadDisposable = null;
    }

    /**
     * Full bind. Item-detail holders get the shared author, location, actions, intro, like and
     * comment binding. Then a second dispatch on the view type binds the type-specific media.
     * Click handlers look up the row's position when tapped, so a row that moved after binding
     * reports its current index.
     */
    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final PostModel item = items.get(position);
        final boolean isItemHolder = holder instanceof PostItemDetailViewHolder;
        if (isItemHolder) {
            final PostItemDetailViewHolder itemHolder = (PostItemDetailViewHolder) holder;
            if (itemHolder.photoContainer != null) {
                // Undoes any INVISIBLE left by onImageVisibilityChanged on a recycled holder.
                itemHolder.photoContainer.setVisibility(View.VISIBLE);
            }
            final Post post = item.mPost;
            Glide.with(context)
                    .load(post.getAvatar())
                    .placeholder(R.drawable.user_avatar_default)
                    .circleCrop()
                    .into(itemHolder.avatar);
            itemHolder.nickname.setText(post.getNick());

            // Only the first label's icon is shown; with no labels the badge is hidden.
            List<UserPostDetail.Label> labelList = item.labelList;
            if (labelList != null && labelList.size() > 0) {
                itemHolder.userLabel.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(item.labelList.get(0).getIcon())
                        .circleCrop()
                        .centerCrop()
                        .into(itemHolder.userLabel);
            } else {
                itemHolder.userLabel.setVisibility(View.GONE);
            }

            // Hidden by default so a recycled holder doesn't keep another post's location. If the
            // formatted address is empty, the text is built from the parts; for example country A,
            // province B and city B give "A B", because a city equal to the province is skipped.
            itemHolder.location.setVisibility(View.GONE);
            PostLocation mPostLocation = item.mPostLocation;
            if (mPostLocation != null) {
                itemHolder.location.setVisibility(View.VISIBLE);
                String text = mPostLocation.getFormatted_address();
                if (TextUtils.isEmpty(text)) {
                    text = mPostLocation.getCountry();
                    String province = mPostLocation.getProvince();
                    if (!TextUtils.isEmpty(province)) {
                        text = text + " " + province;
                    }
                    String city = mPostLocation.getCity();
                    if (!TextUtils.isEmpty(city) && !city.equals(province)) {
                        text = text + " " + city;
                    }
                }
                itemHolder.location.setText(text);
            }

            // A position of NO_POSITION means the row is being removed or not yet laid out, so the
            // tap is ignored.
            itemHolder.deleteButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onViewClick(View v) {
                    int p = recyclerView.getChildAdapterPosition(itemHolder.itemView);
                    if (p != RecyclerView.NO_POSITION && listener != null) {
                        listener.onMoreClick(item, p);
                    }
                }
            });

            // Reads the favorite state when tapped, not at bind time, so the popup matches the
            // latest state.
            itemHolder.actionIcon.setOnClickListener(new SafeClickListener() {
                @Override
                public void onViewClick(View v) {
                    Post post = item.mPost;
                    PostFavoriteState postFavoriteState = post.getIs_collect();
                    boolean favorite = PostFavoriteState.FAVORITE == postFavoriteState;
                    int p = recyclerView.getChildAdapterPosition(itemHolder.itemView);
                    if (p == RecyclerView.NO_POSITION) return;
                    PostModel currentItem = getModelAt(p);
                    String userId = currentItem != null ? currentItem.mPost.getUser_id() : "";
                    interactionHelper.show(v, favorite, p, userId, PostDetailAdapter.this);
                }
            });

            itemHolder.commentIcon.setOnClickListener(new SafeClickListener() {
                @Override
                public void onViewClick(View v) {
                    int p = recyclerView.getChildAdapterPosition(itemHolder.itemView);
                    if (p == RecyclerView.NO_POSITION) return;
                    if (listener != null) {
                        listener.onCommentClick(item, p);
                    }
                }
            });

            // Follow buttons appear only for another user's post, when follow is not disabled and
            // the status is known; the delete/more button is then hidden.
            FollowStatus followStatus = post.getIs_follow();
            if (!UserProfile.getInstance().getUserId().equals(post.getUser_id()) && !followDisabled
                    && followStatus != null) {
                // Listeners are cleared first so a status other than FOLLOW or NOT_FOLLOW leaves
                // no handler from the previous post.
                itemHolder.followButton.setOnClickListener(null);
                itemHolder.followedButton.setOnClickListener(null);
                itemHolder.followContainer.setVisibility(View.VISIBLE);
                itemHolder.deleteButton.setVisibility(View.GONE);

                switch (followStatus) {
                    case FOLLOW:
                        itemHolder.followedButton.setVisibility(View.VISIBLE);
                        itemHolder.followButton.setVisibility(View.GONE);
                        itemHolder.followedButton.setOnClickListener(new SafeClickListener() {
                            @Override
                            public void onViewClick(View v) {
                                int p = recyclerView.getChildAdapterPosition(itemHolder.itemView);
                                if (p == RecyclerView.NO_POSITION) return;
                                if (listener != null) {
                                    listener.onFollowToggle(item, true, p);
                                }
                            }
                        });
                        break;
                    case NOT_FOLLOW:
                        itemHolder.followedButton.setVisibility(View.GONE);
                        itemHolder.followButton.setVisibility(View.VISIBLE);
                        itemHolder.followButton.setOnClickListener(new SafeClickListener() {
                            @Override
                            public void onViewClick(View v) {
                                int p = recyclerView.getChildAdapterPosition(itemHolder.itemView);
                                if (p == RecyclerView.NO_POSITION) return;
                                if (listener != null) {
                                    listener.onFollowToggle(item, false, p);
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
            } else {
                // Own posts, or rows with follow disabled or an unknown status, hide follow.
                // Delete is shown only for posts not loaded from the local database.
                itemHolder.followContainer.setVisibility(View.GONE);
                if (!post.isFromDb) {
                    itemHolder.deleteButton.setVisibility(View.VISIBLE);
                }
            }

            // Applied after the follow block, so it wins over any delete button shown there.
            if (hideMoreButton) {
                itemHolder.deleteButton.setVisibility(View.GONE);
                itemHolder.avatar.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        int p = recyclerView.getChildAdapterPosition(itemHolder.itemView);
                        if (p == RecyclerView.NO_POSITION) return;
                        if (listener != null) {
                            listener.onAvatarClick(item, p);
                        }
                    }
                });
            }

            // Page type 3 overrides the follow rules above: follow is always hidden, and delete is
            // shown for non-database posts even for other users' posts.
            if (pageType == 3) {
                itemHolder.followContainer.setVisibility(View.GONE);
                if (!post.isFromDb) {
                    itemHolder.deleteButton.setVisibility(View.VISIBLE);
                }
            }

            bindIntro(itemHolder, post);

            // Posts loaded from the local database keep their action icons' space but hide like,
            // comment and the action menu.
            if (post.isFromDb) {
                itemHolder.likeIcon.setVisibility(View.INVISIBLE);
                itemHolder.commentIcon.setVisibility(View.INVISIBLE);
                itemHolder.actionIcon.setVisibility(View.INVISIBLE);
            } else {
                itemHolder.likeIcon.setVisibility(View.VISIBLE);
                itemHolder.commentIcon.setVisibility(View.VISIBLE);
                itemHolder.actionIcon.setVisibility(View.VISIBLE);
            }

            // add_time is in seconds and the formatter takes milliseconds; for example 60 becomes
            // 60000.
            long createTime = post.getAdd_time() * 1000L;
            itemHolder.time.setText(RelativeTimeFormatter.formatTimeAgo(context, createTime));

            LikeStatus likeStatus = post.getIs_like();
            switch (likeStatus) {
                case NOT_LIKE:
                    itemHolder.likeIcon.setImageResource(R.drawable.cm_icon_like);
                    break;
                case LIKE:
                    itemHolder.likeIcon.setImageResource(R.drawable.cm_icon_like_click);
                    break;
                default:
                    break;
            }
            itemHolder.likeHelper.setStatus(likeStatus);

            // A logged-out user is sent to the login screen; otherwise the like helper toggles the
            // item.
            itemHolder.likeIcon.setOnClickListener(new SafeClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (!UserProfile.getInstance().isLoggedIn()) {
                        LoginActivity.start(context);
                        return;
                    }
                    itemHolder.likeHelper.toggle(item);
                }
            });

            long likeCount = post.getLike_num();
            if (likeCount > 0) {
                itemHolder.likeCount.setText(formatLikeCount(likeCount));
                itemHolder.likeCount.setVisibility(View.VISIBLE);
            } else {
                itemHolder.likeCount.setVisibility(View.GONE);
            }

            // Comment rows start visible and are then hidden per the data below, so recycled
            // holders reset correctly.
            long commentCount = post.getComment_num();
            itemHolder.commentCount.setText(String.valueOf(commentCount));
            List<Comment> comments = post.getComments();
            itemHolder.firstComment.setCommentSpanClickListener(this);
            itemHolder.secondComment.setCommentSpanClickListener(this);
            itemHolder.moreComments.setVisibility(View.VISIBLE);
            itemHolder.firstComment.setVisibility(View.VISIBLE);
            itemHolder.secondComment.setVisibility(View.VISIBLE);
            itemHolder.moreComments.setOnClickListener(new SafeClickListener() {
                @Override
                public void onViewClick(View v) {
                    int p = recyclerView.getChildAdapterPosition(itemHolder.itemView);
                    if (p == RecyclerView.NO_POSITION) return;
                    if (listener != null) {
                        listener.onCommentClick(item, p);
                    }
                }
            });

            if (comments != null && comments.size() > 0) {
                itemHolder.splitView.setVisibility(View.GONE);

                long rawCommentCount = post.getComment_num();
                // The "more" link appears only when the post has more than two comments; for
                // example 5 shows more_comment with "5".
                if (rawCommentCount <= 2) {
                    itemHolder.moreComments.setVisibility(View.GONE);
                } else {
                    itemHolder.moreComments.setVisibility(View.VISIBLE);
                    itemHolder.moreComments.setText(String.format(context.getString(R.string.more_comment), String.valueOf(rawCommentCount)));
                }

                Comment firstComment = comments.get(0);
                itemHolder.firstComment.setComment(firstComment, post.getUser_id());
                if (comments.size() == 1) {
                    itemHolder.secondComment.setVisibility(View.GONE);
                } else {
                    itemHolder.secondComment.setVisibility(View.VISIBLE);
                    // With exactly two previews, the top view shows index 1 and the bottom view
                    // index 0, which is where updateComment inserts the newest comment.
                    if (comments.size() == 2) {
                        Comment secondComment = comments.get(1);
                        itemHolder.secondComment.setComment(firstComment, post.getUser_id());
                        itemHolder.firstComment.setComment(secondComment, post.getUser_id());
                    }
                }
            } else {
                itemHolder.splitView.setVisibility(View.GONE);
                itemHolder.secondComment.setVisibility(View.GONE);
                itemHolder.firstComment.setVisibility(View.GONE);
                itemHolder.moreComments.setVisibility(View.GONE);
            }
        } else {
            // Non-detail rows get no shared binding; a recommendation header binds its item with
            // this adapter.
            int viewType = getItemViewType(position);
            if (viewType == 6) {
                if (holder instanceof RecommendPostViewHolder) {
                    RecommendPostViewHolder viewHolder = (RecommendPostViewHolder) holder;
                    viewHolder.bind(item, PostDetailAdapter.this);
                }
            }
        }

        // Type-specific media binding. Text rows (type 5) share the detail holder but get only the
        // shared binding above.
        int viewType = getItemViewType(position);
        if (viewType == 2 && isItemHolder) {
            PostItemDetailViewHolder viewHolder = (PostItemDetailViewHolder) holder;
            viewHolder.bind(context, pageType, position, item, imageSize);
        } else if (viewType == 3 && holder instanceof PostPhotoGroupViewHolder) {
            PostPhotoGroupViewHolder viewHolder = (PostPhotoGroupViewHolder) holder;
            if (viewHolder.groupContentLayout != null) {
                viewHolder.groupContentLayout.setVisibility(View.VISIBLE);
            }
            // pageIndexMap may still be null if no photo group has attached yet.
            viewHolder.bindPhotos(context, imageSize, pageType, position, item, pageIndexMap);

        } else if (viewType == 4 && holder instanceof PostVideoViewHolder) {
            ((PostVideoViewHolder) holder).bind(context, item, position, this, pageType, recyclerView);
        } else if (viewType == 7 && holder instanceof PostHeaderBannerViewHolder) {
            ((PostHeaderBannerViewHolder) holder).bindAds(context, this, item.mPostAdDataList);
        }
    }

    /**
     * Brings every row whose author matches item's author to item's follow status. Visible
     * recommendation headers update through their own holder. Normal rows get the "follow"
     * payload, or with disableFollow and NOT_FOLLOW are removed.
     */
    public void updateFollowState(PostModel item, boolean disableFollow) {
        if (item == null) return;
        Post self = item.mPost;
        final String userId = self.getUser_id();
        FollowStatus followStatus = self.getIs_follow();
        int size = items.size();
        boolean needDelete = false;
        List<PostModel> needDeleteItemsList = null;
        for (int i = 0; i < size; i++) {
            PostModel model = items.get(i);
            Post mPost = model.mPost;
            String uid = mPost.getUser_id();
            RecyclerView.ViewHolder holder;
            // A recommendation row without a laid-out holder is not skipped; it falls into the
            // switch and is matched by user id like any other row.
            if (mPost.getType() == PostTypeEnum.RECOMMEND
                    && (holder = recyclerView.findViewHolderForLayoutPosition(i)) instanceof RecommendPostViewHolder) {
                ((RecommendPostViewHolder) holder).updateFollowStatus(userId, followStatus);
            } else {
                switch (followStatus) {
                    case FOLLOW:
                        if (uid.equals(userId)) {
                            mPost.setIs_follow(FollowStatus.FOLLOW);
                            notifyItemChanged(i, "follow");
                        }
                        break;
                    case NOT_FOLLOW:
                        if (uid.equals(userId)) {
                            // Unfollowed authors' rows are collected, not removed, so the loop's
                            // indices stay valid.
                            if (disableFollow) {
                                if (needDeleteItemsList == null) {
                                    needDeleteItemsList = new ArrayList<>();
                                }
                                needDeleteItemsList.add(model);
                                needDelete = true;
                            } else {
                                mPost.setIs_follow(FollowStatus.NOT_FOLLOW);
                                notifyItemChanged(i, "follow");
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // A full refresh follows the removal because several, possibly non-adjacent, rows may have
        // gone.
        if (needDelete && needDeleteItemsList != null) {
            items.removeAll(needDeleteItemsList);
            notifyDataSetChanged();
        }
    }

    /**
     * Builds holders for the type codes from getItemType. Types 2 and 5 share
     * PostItemDetailViewHolder with photo and text layouts. Any other code, including 1, creates
     * no holder and returns null.
     */
    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 2:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_photo, parent, false);
                holder = new PostItemDetailViewHolder(v);
                break;
            case 3:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_photo_group, parent, false);
                holder = new PostPhotoGroupViewHolder(v, sharedViewPool);
                break;
            case 5:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_text, parent, false);
                holder = new PostItemDetailViewHolder(v);
                break;
            case 4:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_media, parent, false);
                holder = new PostVideoViewHolder(v, recyclerView);
                break;
            case 6:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow_header, parent, false);
                holder = new RecommendPostViewHolder(v);
                break;
            case 7:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_header_banner, parent, false);
                holder = new PostHeaderBannerViewHolder(v);
                break;
            default:
                break;
        }
        return holder;
    }

    /**
     * Updates only the first row with this tid. The "favorite" payload rewires the action icon so
     * the popup reads the new state.
     */
    public void updateFavoriteState(String tid, PostFavoriteState state) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            Post mPost = items.get(i).mPost;
            if (tid.equals(mPost.getTid())) {
                switch (state) {
                    case FAVORITE:
                        mPost.setIs_collect(PostFavoriteState.FAVORITE);
                        notifyItemChanged(i, "favorite");
                        break;
                    case NOT_FAVORITE:
                        mPost.setIs_collect(PostFavoriteState.NOT_FAVORITE);
                        notifyItemChanged(i, "favorite");
                        break;
                    default:
                        break;
                }
                return;
            }
        }
    }

    //更新点赞状态
    public void updateLikeState(PostModel input) {
        // Copies the input's like status onto the first row with the same tid and moves its count
        // by one; for example 9 becomes 10 on LIKE. The "like" payload is sent even when the
        // status is neither value.
        String tid = input.mPost.getTid();
        LikeStatus likeStatus = input.mPost.getIs_like();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            Post mPost = items.get(i).mPost;
            String targetId = mPost.getTid();
            if (tid.equals(targetId)) {
                switch (likeStatus) {
                    case NOT_LIKE:
                        mPost.setIs_like(LikeStatus.NOT_LIKE);
                        long count = mPost.getLike_num();
                        mPost.setLike_num(count - 1);
                        break;
                    case LIKE:
                        mPost.setIs_like(LikeStatus.LIKE);
                        long c = mPost.getLike_num();
                        mPost.setLike_num(c + 1);
                        break;
                    default:
                        break;
                }
                notifyItemChanged(i, "like");
                break;
            }
        }
    }

    /**
     * Adjusts the first matching post's comment count and two-item preview list, then rebinds its
     * comment area through the "comment" payload.
     */
    public void updateComment(Comment comment, boolean added) {
        String tid = comment.getTid();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            Post mPost = items.get(i).mPost;
            String targetId = mPost.getTid();
            List<Comment> comments = mPost.getComments();
            if (tid.equals(targetId)) {
                long commentCount = mPost.getComment_num();
                if (added) {
                    mPost.setComment_num(commentCount + 1);
                    // Only the two latest comments are kept for the preview
                    if (comments == null) {
                        comments = new ArrayList<>(1);
                        mPost.setComments(comments);
                    } else if (comments.size() == 2) {
                        comments.remove(comments.size() - 1);
                    }
                    // For example, preview [c1, c2] plus new c3 becomes [c3, c1], since the oldest
                    // preview is dropped first.
                    comments.add(0, comment.copy());
                } else {
                    // The count is lowered even when no preview entry matches the deleted comment.
                    mPost.setComment_num(commentCount - 1);
                    if (comments != null && comments.size() > 0) {
                        Iterator<Comment> iterator = comments.iterator();
                        while (iterator.hasNext()) {
                            Comment current = iterator.next();
                            String cid = current.getCid();
                            // Match by comment id, else by creation time
                            if ((!TextUtils.isEmpty(cid) && cid.equals(comment.getCid()))
                                    || current.getAdd_time() == comment.getAdd_time()) {
                                // Breaking right after the removal keeps the iterator from
                                // advancing past a structural change.
                                comments.remove(current);
                                break;
                            }
                        }
                    }
                }
                notifyItemChanged(i, "comment");
                return;
            }
        }
    }

    /**
     * Payloads are applied to detail holders only. Holders of other kinds that receive payloads
     * are left untouched.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position,
                                 @NonNull List<Object> payloads) {
        // With no payloads the base adapter does a full bind.
        if (payloads.size() > 0) {
            if (holder instanceof PostItemDetailViewHolder) {
                PostModel model = items.get(position);
                Post post = model.mPost;
                int size = payloads.size();
                for (int i = 0; i < size; i++) {
                    // Each payload is one of the strings passed to notifyItemChanged in this
                    // class, so the cast holds for those.
                    String message = (String) payloads.get(i);
                    PostItemDetailViewHolder itemHolder = (PostItemDetailViewHolder) holder;
                    switch (message) {
                        case "like":
                            bindLikeState(post, itemHolder);
                            break;
                        // Mirrors the comment-preview logic of the full bind, including the
                        // swapped order when there are two previews.
                        case "comment":
                            long commentCount = post.getComment_num();
                            itemHolder.commentCount.setText(String.valueOf(commentCount));
                            List<Comment> comments = post.getComments();
                            itemHolder.moreComments.setVisibility(View.VISIBLE);
                            itemHolder.firstComment.setVisibility(View.VISIBLE);
                            itemHolder.secondComment.setVisibility(View.VISIBLE);
                            if (comments != null && comments.size() > 0) {
                                itemHolder.splitView.setVisibility(View.GONE);
                                long rawCommentCount = post.getComment_num();
                                if (rawCommentCount <= 2) {
                                    itemHolder.moreComments.setVisibility(View.GONE);
                                } else {
                                    itemHolder.moreComments.setVisibility(View.VISIBLE);
                                    itemHolder.moreComments.setText(String.format(context.getString(R.string.more_comment), String.valueOf(rawCommentCount)));
                                }
                                Comment firstComment = comments.get(0);
                                itemHolder.firstComment.setComment(firstComment, post.getUser_id());
                                if (comments.size() == 1) {
                                    itemHolder.secondComment.setVisibility(View.GONE);
                                } else {
                                    itemHolder.secondComment.setVisibility(View.VISIBLE);
                                    if (comments.size() == 2) {
                                        Comment secondComment = comments.get(1);
                                        itemHolder.secondComment.setComment(firstComment, post.getUser_id());
                                        itemHolder.firstComment.setComment(secondComment, post.getUser_id());
                                    }
                                }
                            } else {
                                itemHolder.splitView.setVisibility(View.GONE);
                                itemHolder.secondComment.setVisibility(View.GONE);
                                itemHolder.firstComment.setVisibility(View.GONE);
                                itemHolder.moreComments.setVisibility(View.GONE);
                            }
                            break;
                        case "follow":
                            bindFollowButton(position, model, post, itemHolder);
                            break;
                        case "favorite":
                            int p = recyclerView.getChildAdapterPosition(itemHolder.itemView);
                            // Returning here also skips any payloads after this one in the same
                            // batch.
                            if (p == RecyclerView.NO_POSITION) return;
                            itemHolder.actionIcon.setOnClickListener(v -> onFavoriteClick(model, p, v));
                            break;
                        // Translation is rebound only for a row that still has a position.
                        case "translate":
                            if (recyclerView.getChildAdapterPosition(itemHolder.itemView) == RecyclerView.NO_POSITION) return;
                            bindIntro(itemHolder, post);
                            break;
                        default:
                            break;
                    }
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /**
     * Detail and banner holders get their attach callbacks. Then photo groups hook their
     * indicator, and single-photo or video detail rows get their aspect ratio.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof PostItemDetailViewHolder) {
            PostItemDetailViewHolder itemHolder = (PostItemDetailViewHolder) holder;
            itemHolder.onAttached(holder);
        } else if (holder instanceof PostHeaderBannerViewHolder) {
            ((PostHeaderBannerViewHolder) holder).onViewAttached(holder);
        }
        int p = holder.getAdapterPosition();
        if (holder instanceof PostPhotoGroupViewHolder) {
            PostPhotoGroupViewHolder viewHolder = (PostPhotoGroupViewHolder) holder;
            viewHolder.indicatorView.registerScrollListener();
            viewHolder.previewCountText.reset();
            // Created on the first photo-group attach, so page tracking starts only when a group
            // is on screen.
            if (pageIndexMap == null) pageIndexMap = new ArrayMap<>();
            if (p >= 0 && p < items.size()) {
                String tid = items.get(p).mPost.getTid();
                // Registers under the post's tid, so index changes land in pageIndexMap for that
                // post.
                viewHolder.indicatorView.addListener(tid, pageIndicatorListener);
            }
        } else if (p != RecyclerView.NO_POSITION &&
                (getItemViewType(p) == 2 || getItemViewType(p) == 4) && holder instanceof PostItemDetailViewHolder) {
            // Only rows of type 2 or 4 with a valid position are sized here; the video flag turns
            // on the 0.8 minimum ratio.
            PostItemDetailViewHolder itemHolder = (PostItemDetailViewHolder) holder;
            updateAspectRatio(itemHolder, p, getItemViewType(p) == 4);
        } else if (holder instanceof PostHeaderBannerViewHolder) {
            ((PostHeaderBannerViewHolder) holder).indicator.registerScrollListener();
        }
    }

    /**
     * Reverses the attach work: indicator scroll listeners are unregistered, the preview count is
     * hidden, and the page listener is removed by tid when the row still has a valid position.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof PostItemDetailViewHolder) {
            PostItemDetailViewHolder itemHolder = (PostItemDetailViewHolder) holder;
            itemHolder.onDetached(holder);
        }
        if (holder instanceof PostPhotoGroupViewHolder) {
            PostPhotoGroupViewHolder viewHolder = (PostPhotoGroupViewHolder) holder;
            viewHolder.indicatorView.unregisterScrollListener();
            viewHolder.previewCountText.hide();
            int position = recyclerView.getChildAdapterPosition(holder.itemView);
            if (position >= 0 && position < items.size()) {
                String tid = items.get(position).mPost.getTid();
                viewHolder.indicatorView.removeListener(tid);
            }
        } else if (holder instanceof PostHeaderBannerViewHolder) {
            PostHeaderBannerViewHolder bannerHolder = (PostHeaderBannerViewHolder) holder;
            bannerHolder.onViewDetached(holder);
            bannerHolder.indicator.unregisterScrollListener();
        }
    }

    //删除
    public void removeModel(PostModel model) {
        // Removes the row whose tid matches the model's post; a null model is ignored.
        if (model != null) {
            String tid = model.mPost.getTid();
            removeItemByTid(tid);
        }
    }

    public PostActionListener getListener() {
        return listener;
    }

    /**
     * Apply a translation result to the matching feed row.
     * Rebinds intro text after writing the translation into the model.
     */
    public void applyTranslation(@NonNull TranslateBean translateBean) {
        // Stores the translation on the first post whose tid equals the bean's postId, then
        // triggers the "translate" payload, which rebinds the intro.
        String identifier = translateBean.postId;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            Post post = items.get(i).mPost;
            String tid = post.getTid();
            if (identifier.equals(tid)) {
                post.translateResult = translateBean.result;
                notifyItemChanged(i, "translate");
                break;
            }
        }
    }

    /**
     * Zero when items is null, so a count is always available.
     */
    @Override
    public int getDataCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Maps a post to a view type code. For PIC posts with content: a first URL that is a video
     * file gives 4 regardless of count, more than one item gives 3, and one item gives 2. A PIC
     * post with no content falls out of the switch to 5. TEXT gives 5, VIDEO 4, RECOMMEND 6,
     * BANNER 7, and any other type 1.
     */
    @Override
    protected int getItemType(int position) {
        PostModel model = items.get(position);
        Post post = model.mPost;
        PostTypeEnum type = post.getType();
        switch (type) {
            case PIC:
                if (model.mContentData != null && model.mContentData.size() > 0) {
                    Post.PostContentData firstData = model.mContentData.get(0);
                    String url = firstData.getUrl();
                    if (MediaFormatUtils.isVideoFile(url)) {
                        return 4;
                    } else if (model.mContentData.size() > 1) {
                        return 3;
                    } else {
                        return 2;
                    }
                }
                break;
            case TEXT:
                return 5;
            case VIDEO:
                return 4;
            case RECOMMEND:
                return 6;
            case BANNER:
                return 7;
            default:
                return 1;
        }
        return 5;
    }

    /**
     * The popup callbacks dismiss it first and then forward the model at the position given to
     * show; that position is assumed to still be in range.
     */
    @Override
    public void onReport(int position) {
        interactionHelper.dismiss();
        if (listener != null) {
            PostModel model = items.get(position);
            listener.onPostComplain(model);
        }

    }

    @Override
    public void onFavorite(int position) {
        interactionHelper.dismiss();
        if (listener != null) {
            PostModel model = items.get(position);
            listener.onPostFavorite(model);
        }
    }

    @Override
    public void onSort(int position) {
        interactionHelper.dismiss();
        if (listener != null) {
            PostModel postModel = items.get(position);
            listener.onPostSort(postModel);
        }
    }

    @Override
    public void onUserShield(int position) {
        interactionHelper.dismiss();
        if (listener != null) {
            PostModel postModel = items.get(position);
            listener.onUserShield(postModel);
        }
    }

    @Override
    public void onPostDisable(int position) {
        interactionHelper.dismiss();
        if (listener != null) {
            PostModel postModel = items.get(position);
            listener.onPostDisable(postModel);
        }
    }

    /**
     * Removes the first row with this tid. The range change after the removal makes later rows
     * rebind with their new positions, which several holders receive at bind time. An empty tid
     * does nothing.
     */
    public void removeItemByTid(String tid) {
        if (TextUtils.isEmpty(tid)) return;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            Post post = items.get(i).mPost;
            if (tid.equals(post.getTid())) {
                items.remove(i);
                notifyItemRemoved(i);
                notifyItemRangeChanged(i, getItemCount());
                break;
            }
        }
    }

    /**
     * Collects every index of the user's posts, removes them from the end back, then rebinds from
     * the first removed index. For example, indices [1, 4, 6] are removed as 6, 4, 1, and the
     * range change starts at 1.
     */
    public void removeItemsByUser(String userId) {
        if (TextUtils.isEmpty(userId)) return;
        List<Integer> indexList = new ArrayList<>();
        int size = items.size();
        int startPosition = -1;
        for (int i = 0; i < size; i++) {
            PostModel model = items.get(i);
            Post post = model.mPost;
            if (userId.equals(post.getUser_id())) {
                if (startPosition == -1) {
                    startPosition = i;
                }

                indexList.add(i);
            }
        }

        if (indexList.size() > 0) {
            int deleteSize = indexList.size();
            // Remove from the end so earlier removals don't shift the later indices
            for (int i = deleteSize - 1; i >= 0; i--) {
                items.remove((int) indexList.get(i));
                notifyItemRemoved(indexList.get(i));
            }
        }

        if (startPosition != -1) {
            notifyItemRangeChanged(startPosition, getItemCount());
        }
    }

    /**
     * Plain replacement through the diff path without the ownership rule.
     */
    public void setItems(List<PostModel> items) {
        setItemsWithDiff(items, false);
    }

    /**
     * Replace list with diff-aware update.
     *
     * @param newItems  New item list
     * @param filterOwn If true, the diff also compares post ownership and the list returns to the top
     */
    public void setItemsWithDiff(List<PostModel> newItems, boolean filterOwn) {
        // Null or empty input is ignored, so this never clears the list; resetItems does that.
        if (newItems == null || newItems.size() <= 0) return;
        requestSequence++;
        // With nothing shown yet, there is nothing to diff, so the items are added directly and
        // fully refreshed.
        if (items.size() == 0) {
            items.addAll(newItems);
            if (recyclerView instanceof DynamicExoRecyclerView) {
                ((DynamicExoRecyclerView) recyclerView).setPlayList(items);
            }
            notifyDataSetChanged();
            nudgeScroll();
        } else {
            // A pending diff is cancelled, and the sequence check in applyDiffResult guards
            // against any result already on its way.
            disposeLoad();
            final int sequence = requestSequence;
            // Built on the calling thread, where the constructor snapshots the current items for
            // the diff.
            final PostDiffCallback callback = new PostDiffCallback(this, newItems, filterOwn);
            loadDisposable = Single.fromCallable(
                            () -> calculateDiff(callback)
                    )
                    .compose(new GenericSchedulersSingleTransformer<>())
                    .subscribe(result -> applyDiffResult(sequence, newItems, callback.oldItems, filterOwn, result),
                            e -> { /* no-op */ });
        }
    }

    /**
     * Forwards pause to each registered listener in order; resumeListeners does the same with
     * resume.
     */
    public void pauseListeners() {
        for (PauseResumeListener listener : lifecycleListeners) {
            listener.onPause();
        }
    }

    public void resumeListeners() {
        for (PauseResumeListener listener : lifecycleListeners) {
            listener.onResume();
        }
    }

    /**
     * contains() guards against registering the same listener twice.
     */
    public void addLifecycleListener(PauseResumeListener listener) {
        if (!lifecycleListeners.contains(listener)) {
            lifecycleListeners.add(listener);
        }
    }

    public void removeLifecycleListener(PauseResumeListener listener) {
        lifecycleListeners.remove(listener);
    }

    /**
     * Stops bus delivery and sets loadingInProgress, which makes the scroll listener return early
     * from then on.
     */
    public void releaseResources() {
        disposeVisibilitySubscription();
        loadingInProgress = true;
    }

    public void setListener(PostActionListener listener) {
        this.listener = listener;
    }

    public void setHideMoreButton(boolean hideMoreButton) {
        this.hideMoreButton = hideMoreButton;
    }

    public void setFollowDisabled(boolean disable) {
        followDisabled = disable;
    }

    /**
     * Callback pair driven by pauseListeners and resumeListeners.
     */
    public interface PauseResumeListener {
        void onPause();

        void onResume();
    }

    /**
     * Comment span taps from both preview views reach this method and are forwarded unchanged when
     * a listener is set.
     */
    @Override
    public void onCommentSpanClick(String userId, String nickName, String postId, String authorId) {
        if (listener != null) {
            listener.onCommentSpanClick(userId, nickName, postId, authorId);
        }
    }

    /**
     * Actions this adapter reports for a post or user. Positions are adapter positions at the time
     * of the tap or of the popup's show call.
     */
    public interface PostActionListener {
        void onCommentSpanClick(String userId, String nickName, String postId, String authorId);

        void onUserShield(PostModel model);

        void onAvatarClick(PostModel model, int position);

        void onFollowToggle(PostModel item, boolean isFollow, int position);

        void onPostFavorite(PostModel model);

        void onPostComplain(PostModel model);

        void onPostSort(PostModel model);

        void onPostDisable(PostModel model);

        void onUserFollowToggle(String uid, boolean isFollowed);

        void onMoreClick(PostModel item, int position);

        void onCommentClick(PostModel item, int position);
    }

    /**
     * Appends only models not already in the list and notifies an insertion at the old end. For
     * example, 20 rows plus 5 models of which 1 is present inserts 4 at position 20.
     */
    public void appendItems(List<PostModel> newItems) {
        if (newItems == null || newItems.size() <= 0) {
            return;
        }

        if (items != null) {
            int size = items.size();
            List<PostModel> addedItems = new ArrayList<>(20);
            for (PostModel model : newItems) {
                // Duplicates are judged by the list's contains, which uses PostModel's equals.
                if (!items.contains(model)) {
                    addedItems.add(model);
                }
            }
            items.addAll(addedItems);
            notifyItemRangeInserted(size, addedItems.size());
        }
    }

    /**
     * Cancels a pending diff, empties the list and resets the base adapter's load state and footer
     * before a full refresh.
     */
    public void resetItems() {
        disposeLoad();
        items.clear();
        setLoadState(1);
        setShowFooter(false);
        notifyDataSetChanged();
    }

}
