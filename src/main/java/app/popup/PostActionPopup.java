/*
 * Shows a post action menu in a PopupWindow anchored to a post view: share, favorite and report,
 * plus sort and shield for managers. The constructor fixes the layout for a tab index, and tabs
 * above 3 never show share. Each show call reapplies visibility for the given post: share is
 * hidden for the user's own post, favorite is hidden when the post is already favorited, and the
 * manager block follows UserProfile. show then re-measures, stores the post id and listener, and
 * places the menu below or above the anchor. onClick forwards the stored id and does not dismiss
 * the popup itself.
 */
package app.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoto.R;

import app.user.UserProfile;

import app.util3.AndroidUtils;

/**
 * 帖子的动作弹窗
 */

public class PostActionPopup implements View.OnClickListener {
    /**
     * 弹出框
     */
    private PopupWindow popupWindow;
    /**
     * 弹窗的高度
     */
    private int popupHeight;
    /**
     * 屏幕的高度
     */
    private final int screenHeight;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 监听器
     */
    private PostActionListener listener;
    /**
     * 收藏按钮
     */
    private TextView favoriteView;
    /**
     * 内容视图
     */
    @SuppressLint("InflateParams")
    private View contentView;
    /**
     * 收藏分割线
     */
    private View favoriteSplit;
    /**
     * 分享按钮
     */
    private TextView shareView;
    /**
     * 分享按钮的分割线
     */
    private View shareSplit;
    /**
     * 管理的布局
     */
    private LinearLayout manageLayout;
    /**
     * 对象id
     */
    private int itemId;
    /**
     * 标签的栏目
     */
    private int index;

    /**
     * 初始化帖子动作
     */
    public PostActionPopup(Context context, int index) {
        this.context = context;
        this.index = index;
        // Fixed at construction; show compares the popup's bottom edge against it.
        screenHeight = AndroidUtils.getScreenHeight(context);
        initView();
    }

    private void initView() {
        popupWindow = new PopupWindow();

        contentView = LayoutInflater.from(context).inflate(R.layout.pop_post_action_menu, null);

        shareView = contentView.findViewById(R.id.share_action);
        shareSplit = contentView.findViewById(R.id.share_split_view);
        manageLayout = contentView.findViewById(R.id.mg_action_ll);

        // For index 0–3 the share entry can appear; larger values hide it here. show never turns
        // it back on, because its share branches also require index ≤ 3.
        if (index > 3) {
            shareView.setVisibility(View.GONE);
            shareSplit.setVisibility(View.GONE);
        } else {
            shareView.setVisibility(View.VISIBLE);
            shareSplit.setVisibility(View.VISIBLE);
        }

        // Sets the manager block for the first measurement. show repeats this check, so the
        // visibility follows the profile's value at each show.
        if (UserProfile.getInstance().isManager()) {
            manageLayout.setVisibility(View.VISIBLE);
        } else {
            manageLayout.setVisibility(View.GONE);
        }

        // 分享
        shareView.setOnClickListener(this);

        // 排序
        contentView.findViewById(R.id.mg_sort_action).setOnClickListener(this);
        //屏蔽
        contentView.findViewById(R.id.mg_shield_action).setOnClickListener(this);

        // 收藏
        favoriteView = contentView.findViewById(R.id.favorite_action);
        favoriteSplit = contentView.findViewById(R.id.favorite_split_view);
        favoriteView.setOnClickListener(this);

        // 举报
        contentView.findViewById(R.id.report_action).setOnClickListener(this);

        // Measure specs of 0 are UNSPECIFIED, giving the wrap-content height with the visibilities
        // set above.
        contentView.measure(0, 0);
        popupHeight = contentView.getMeasuredHeight();
        popupWindow.setContentView(contentView);
        // 获取布局的实际大小，这里设置为自己的实际大小
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 获得焦点
        popupWindow.setFocusable(true);
        // 设置一个透明背景，方便点击空白处关闭PopWindow
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * 关闭弹窗
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

    }

    /**
     * 显示在view下面
     */
    public void show(View view, boolean isFavorite, int itemId, String currentUser, PostActionListener listener) {
        // 自己的帖子
        if (!TextUtils.isEmpty(currentUser) && index <= 3 && currentUser.equals(UserProfile.getInstance().getUserId())) {
            // 不显示分享
            shareView.setVisibility(View.GONE);
            shareSplit.setVisibility(View.GONE);
        } else if (index <= 3) {
            // 显示分享按钮
            shareView.setVisibility(View.VISIBLE);
            shareSplit.setVisibility(View.VISIBLE);
        }
        // Share was hidden above only when currentUser is non-empty, the tab index is at most 3
        // and currentUser equals the logged-in user id. For index above 3, share keeps the hidden
        // state from initView.
        if (UserProfile.getInstance().isManager()) {
            manageLayout.setVisibility(View.VISIBLE);
        } else {
            manageLayout.setVisibility(View.GONE);
        }

        // Re-measured after the share and manager changes above, so the placement below uses their
        // current height.
        contentView.measure(0, 0);
        popupHeight = contentView.getMeasuredHeight();
        this.itemId = itemId;
        // The favorite entry and its divider appear only for posts not yet favorited, so
        // onFavorite can only fire for those.
        favoriteView.setVisibility(!isFavorite ? View.VISIBLE : View.GONE);
        favoriteSplit.setVisibility(!isFavorite ? View.VISIBLE : View.GONE);
        this.listener = listener;
        int xy[] = new int[2];
        view.getLocationOnScreen(xy);
        int startX = xy[0];
        int startY = xy[1];
        // When the post is already favorited, only half the measured height is used. Example:
        // measured 400, anchor top 1500, anchor 100 high, screen 1920. Favorited gives
        // 1500+200+100=1800 < 1920, so it drops down. Not favorited gives 2000 ≥ 1920, so the
        // popup goes to y=1100 above the anchor.
        if (startY + (isFavorite ? popupHeight / 2 : popupHeight) + view.getHeight() >= screenHeight) {
            popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, startX, startY - (isFavorite ? popupHeight / 2 : popupHeight));
        } else {
            // 设置弹窗出现的位置
            popupWindow.showAsDropDown(view);
        }
    }

    @Override
    public void onClick(View v) {
        // When AndroidUtils reports a fast repeated click, the click is dropped and no listener
        // method runs.
        if (AndroidUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        // Each branch passes the itemId stored by the last show. The share entry is routed to
        // onUserShield, and nothing here dismisses the popup.
        if (id == R.id.mg_shield_action) {
            if (listener != null) {
                listener.onPostDisable(itemId);
            }
        } else if (id == R.id.mg_sort_action) {
            if (listener != null) {
                listener.onSort(itemId);
            }
        } else if (id == R.id.favorite_action) {
            if (listener != null) {
                listener.onFavorite(itemId);
            }
        } else if (id == R.id.report_action) {
            if (listener != null) {
                listener.onReport(itemId);
            }
        } else if (id == R.id.share_action) {
            if (listener != null) {
                listener.onUserShield(itemId);
            }
        }
    }

    /**
     * 点击事件监听器
     */
    public interface PostActionListener {
        /**
         * 屏蔽
         */
        void onPostDisable(int postId);

        /**
         * 排序
         */
        void onSort(int postId);

        /**
         * 收藏
         */
        void onFavorite(int postId);

        /**
         * 举报
         */
        void onReport(int postId);

        /**
         * 屏蔽用户
         */
        void onUserShield(int postId);
    }
}
