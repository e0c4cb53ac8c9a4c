/*
 * Hosts one of two root pages in act_detail_container, picked by the jump_type extra: 0 shows a
 * user's posts and 1 shows a single post by its key. The show… methods open sub-pages such as post
 * detail, follow, fans, shield and favorite lists over the root page through FragmentNavigator.
 * Each sets fragmentShown, so the back key and popBackStackIfNeeded() pop the fragment back stack
 * instead of closing the activity. The user-post fragment is kept in a field so other pages can
 * push favorite-count changes and deletions into it.
 */
package com.melvivan.module.community.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvivan.module.base.BaseActivity;
import com.melvivan.module.community.PostDetailNewFragment;
import com.melvivan.module.community.UserPostDetailFragment;
import com.elnoto.R;

import app.util3.FragmentNavigator;

public class DetailActivity extends BaseActivity {
    private UserPostDetailFragment userPostDetailFragment;

    /**
     * True while a sub-page opened by a show… method covers the root page; it is a single flag,
     * not a count, so one pop clears it however many sub-pages were opened.
     */
    private boolean fragmentShown;
    /**
     * Read from the intent in initView() and used only to decide whether to open the given post on
     * start.
     */
    private boolean fromPublishPage;

    /**
     * 启动用户帖子页面
     *
     * @param token    用户令牌
     * @param userId   用户 id
     * @param userNick 用户昵称
     */
    public static void start(Context context, String token, String userId, String userNick) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("EXTRA_TOKEN", token);
        intent.putExtra("EXTRA_USER_ID", userId);
        intent.putExtra("EXTRA_USER_NICK", userNick);
        intent.putExtra("jump_type", 0);
        context.startActivity(intent);
    }

    /**
     * 启动用户帖子页面，并可直接打开指定帖子
     *
     * @param token    用户令牌
     * @param userId   用户 id
     * @param userNick 用户昵称
     */
    public static void start(Context context, String token, String userId, String userNick,
                                                 boolean fromPublishPage, int postId, String postType) {
        // jump_type stays 0, so the user-post page is the root and the post named by postId and
        // postType is opened over it during setup.
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("EXTRA_TOKEN", token);
        intent.putExtra("EXTRA_USER_ID", userId);
        intent.putExtra("EXTRA_USER_NICK", userNick);
        intent.putExtra("jump_type", 0);
        intent.putExtra("from_publish_page", fromPublishPage);
        intent.putExtra("loc_post_id", postId);
        intent.putExtra("loc_post_type", postType);

        context.startActivity(intent);
    }

    /**
     * 启动帖子详情
     *
     * @param tidKey 帖子的 key
     */
    public static void startPostDetail(Context context, String tidKey) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("tid_key", tidKey);
        intent.putExtra("jump_type", 1);
        context.startActivity(intent);
    }

    @Override
    protected int getNavBarColor() {
        return getResources().getColor(R.color.white);
    }


    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_detail;
    }

    @Override
    protected void initView() {
        setStatusBarColor(R.color.white);
        Intent intent = getIntent();
        String token = intent.getStringExtra("EXTRA_TOKEN");
        String userId = intent.getStringExtra("EXTRA_USER_ID");
        String userNick = intent.getStringExtra("EXTRA_USER_NICK");
        int jumpType = intent.getIntExtra("jump_type", 0);
        String tidKey = intent.getStringExtra("tid_key");

        fromPublishPage = intent.getBooleanExtra("from_publish_page", false);
        // -1 means no post id; it, like an empty postType, stops the direct jump at the end of
        // initView().
        int postId = intent.getIntExtra("loc_post_id", -1);
        String postType = intent.getStringExtra("loc_post_type");

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        userPostDetailFragment = UserPostDetailFragment.newInstance(token, userId, userNick);
        // A jump type other than 0 or 1 commits no transaction and leaves the container empty.
        switch (jumpType) {
            case 0:
                transaction.replace(R.id.act_detail_container,
                        userPostDetailFragment, "DetailFragment").commit();
                break;
            case 1:
                PostDetailNewFragment postDetailNewFragment = PostDetailNewFragment.newInstance(tidKey, true);
                transaction.replace(R.id.act_detail_container,
                        postDetailNewFragment, "DetailFragment").commit();
                break;
        }
        // With from_publish_page true, loc_post_id 42 and a non-empty type, showPostDetail("42",
        // type) opens over the root page; a post id of -1 or an empty type skips the jump.
        if (fromPublishPage && postId != -1 && !TextUtils.isEmpty(postType)) {
            this.showPostDetail(String.valueOf(postId), postType);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Without a sub-page shown, back falls through to the default handling.
            if (fragmentShown) {
                popBackStackIfNeeded();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showPostDetail(String tid, String postType) {
        fragmentShown = true;
        FragmentNavigator.replacePostDetail(getSupportFragmentManager(), R.id.act_detail_container, tid, postType);
    }

    public void showPostDetailById(String tid, String postType) {
        fragmentShown = true;
        FragmentNavigator.replacePostDetailById(getSupportFragmentManager(), R.id.act_detail_container, tid, postType);
    }

    public void showFollowList(String uid) {
        fragmentShown = true;
        FragmentNavigator.replaceFollowList(getSupportFragmentManager(),
                R.id.act_detail_container, uid);
    }

    /**
     * Forwards to the user-post fragment created in initView(); nothing happens while that field
     * is null.
     */
    public void updateFavorite(String postId, long favoriteCount) {
        if (userPostDetailFragment != null) {
            userPostDetailFragment.updateFavoriteCount(postId, favoriteCount);
        }
    }

    /** A post of this user was deleted on the detail page: drop it from the user's posts. */
    public void onPostDeleted(String tid, long likeNum) {
        if (userPostDetailFragment != null) {
            userPostDetailFragment.onPostDeleted(tid, likeNum);
        }
    }

    public void showFansList(String uid) {
        fragmentShown = true;
        FragmentNavigator.replaceFansList(getSupportFragmentManager(),
                R.id.act_detail_container, uid);
    }

    public void showShieldList(String uid) {
        fragmentShown = true;
        FragmentNavigator.replaceShieldList(getSupportFragmentManager(),
                R.id.act_detail_container, uid);
    }

    public void showFavoriteList() {
        fragmentShown = true;
        FragmentNavigator.replaceFavoriteList(getSupportFragmentManager(), R.id.act_detail_container);
    }

    /**
     * The flag is cleared before popping, so a second call does nothing. The pop is skipped on a
     * destroyed activity and any exception from it is ignored, so the flag can end up cleared even
     * when nothing was popped.
     */
    public void popBackStackIfNeeded(){
        if (fragmentShown) {
            fragmentShown = false;
            if (!isDestroyed()) {
                try {
                    getSupportFragmentManager().popBackStack();
                } catch (Exception ignored) {

                }
            }
        }
    }

}
