package com.melvivan.module.community;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melvivan.model.UserInfo;
import com.melvivan.module.adpater.NormalFragmentPagerAdapter;
import com.melvivan.module.base.BaseFragment;
import com.melvivan.module.community.activity.DetailActivity;
import com.melvivan.module.community.activity.MessageActivity;
import com.melvivan.module.community.activity.PublishActivity;
import com.melvivan.module.community.data.PublishData;
import com.melvivan.module.community.manager.PostEventBus;
import com.melvivan.module.me.LoginActivity;
import com.melvivan.push.UnreadCounter;
import com.melvivan.widget.CircleImageView;
import com.melvivan.widget.dialog.CommunityFABDialogFragment;
import com.elnoto.R;

import app.media2.MediaFormatUtils;
import app.user.UserProfile;
import app.user.UserStatusManager;
import app.util3.AndroidUtils;
import app.util3.ImageFileUtils;
import app.util3.RelativeTimeFormatter;
import app.util3.SafeClickListener;

import com.bumptech.glide.Glide;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 社区fragment
 */

public class CommunityFragment extends BaseFragment implements View.OnClickListener,
        ViewPager.OnPageChangeListener, UserStatusManager.StatusListener {
    private ViewPager viewPager;
    private ImageView fabButton;
    private CircleImageView avatarImage;
    private ImageView messageIcon;
    private TextView followTab, featuredTab, recentTab;
    private FrameLayout avatarContainer;
    private View indicatorLine;
    private int currentTab = 0;
    private int indicatorLeft, indicatorWidth;
    private RecentFragment recentFragment;
    private FeaturedFragment featuredFragment;
    private FollowFragment followFragment;

    /**
     * Saves the follow tab's width and left edge for onPageScrolled, then builds the pager. The
     * pages are created only once this first measurement is known.
     */
    private void updateIndicator(int width, int left) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorLine.getLayoutParams();
        params.width = width;
        indicatorLeft = left;
        indicatorWidth = width;
        indicatorLine.setLayoutParams(params);
        setupPager();
    }

    @Override
    protected void initView() {
        viewPager = customFindViewById(R.id.frag_community_viewpager);
        fabButton = customFindViewById(R.id.community_fb);
        initActionBarViews();
    }

    @Override
    protected void initData() {
        loadAvatar();
        UserStatusManager.getInstance().addListener(this);
        UnreadCounter.getInstance().getUnreadCount().observe(this, unreadCount -> updateNoticeIcon(unreadCount));
        bindListeners();
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_community;
    }

    @Override
    public void onLogin() {
        loadAvatar();
    }

    private void bindListeners() {
        viewPager.addOnPageChangeListener(this);
        followTab.setOnClickListener(this);
        featuredTab.setOnClickListener(this);
        recentTab.setOnClickListener(this);
        fabButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View view) {
                // Publishing requires login. Logged-out users go to the login screen instead.
                if (!UserProfile.getInstance().isLoggedIn()) {
                    LoginActivity.start(getActivity());
                    return;
                }
                CommunityFABDialogFragment communityFABDialogFragment = CommunityFABDialogFragment.newWithArguments(null);
                communityFABDialogFragment.setMultiSelect(false);
                communityFABDialogFragment.setFabActionListener(new CommunityFABDialogFragment.FabActionListener() {
                    @Override
                    public void onScrollToTop() {
                        scrollCurrentFragmentToTop();
                    }

                    @Override
                    public void onMediaSelected(List<Uri> uris, List<String> mimes) {
                        publishMedia(uris, mimes);
                    }
                });
                communityFABDialogFragment.show(getChildFragmentManager(), "CommunityFABDialogFragment");
            }
        });
        messageIcon.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View view) {
                if (UserProfile.getInstance().isLoggedIn()) {
                    startActivity(new Intent(getContext(), MessageActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        avatarContainer.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View view) {
                if (UserProfile.getInstance().isLoggedIn()) {
                    DetailActivity.start(getActivity(), UserProfile.getInstance().getNetToken(),
                            UserProfile.getInstance().getUserId(), UserProfile.getInstance().getUserInfo().nickName);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        // Only a non-null token reloads the avatar. Logout is handled in logout().
        UserStatusManager.getInstance().getLoginStatus().observe(this, token -> {
            if (token != null) {
                loadAvatar();
            }
        });
        PostEventBus.getInstance().getPostEvents().observe(this, postData -> {
            if (postData != null) {
                // Action 6 switches to the recent tab (index 2). It then refreshes that list only
                // if the list is resumed.
                if (postData.action == 6) {
                    if (currentTab != 2) {
                        viewPager.setCurrentItem(2);
                        selectTab(true, 2);
                    }
                    if (recentFragment != null) {
                        recentFragment.refreshIfResumed();
                    }
                }
            }
        });
    }

    private void publishMedia(List<Uri> uris, List<String> mimes) {
        // Returns when the mime list is null or empty. uris and mimes are read in parallel, so
        // mimes needs at least uris.size() entries.
        if (mimes == null || mimes.size() <= 0) return;
        int size = uris.size();
        ArrayList<PublishData> publishData = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            boolean isVideo = MediaFormatUtils.isVideoFile(mimes.get(i));
            PublishData item = new PublishData();
            // Type 2 marks a video and type 1 an image.
            item.type = isVideo ? 2 : 1;
            item.url = ImageFileUtils.getUriFilePath(requireActivity(), uris.get(i));
            publishData.add(item);
            // The first video ends the list but is kept itself. For example, [image, video, image]
            // gives two items.
            if (isVideo) break;
        }
        PublishActivity.start(getContext(), publishData);
    }

    /**
     * A null count leaves the icon unchanged. Any count above 0 shows the unread icon.
     */
    private void updateNoticeIcon(Integer count) {
        if (count != null) {
            if (count > 0) {
                messageIcon.setImageResource(R.drawable.cm_icon_notice_un);
            } else {
                messageIcon.setImageResource(R.drawable.cm_icon_notice);
            }
        }
    }

    /**
     * With a null bundle, no arguments are set.
     */
    public static CommunityFragment newInstance(Bundle bundle) {
        CommunityFragment fragment = new CommunityFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Stops observing before clearing, so the cleared count is not pushed back to the icon.
     */
    private void resetUnreadCounter() {
        UnreadCounter.getInstance().unobserve();
        UnreadCounter.getInstance().clear();
    }

    private void resetTabSelection() {
        featuredTab.setSelected(false);
        recentTab.setSelected(false);
        followTab.setSelected(false);
    }

    /**
     * Maps a tab index to its page fragment. -1 and unknown indexes do nothing.
     */
    private void scrollCurrentFragmentToTop() {
        switch (currentTab) {
            case -1:
                break;
            case 0:
                followFragment.scrollToTop();
                break;
            case 1:
                featuredFragment.scrollToTop();
                break;
            case 2:
                recentFragment.scrollToTop();
                break;
        }
    }

    private void setViewPagerItem(int index) {
        try {
            Field currentItemField = ViewPager.class.getDeclaredField("mCurItem");
            currentItemField.setAccessible(true);
            currentItemField.setInt(viewPager, index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initActionBarViews() {
        messageIcon = customFindViewById(R.id.action_bar_message_iv);
        avatarImage = customFindViewById(R.id.action_bar_avatar_iv);
        avatarContainer = customFindViewById(R.id.avatar_container_fl);
        followTab = customFindViewById(R.id.action_bar_cm_follow_tv);
        featuredTab = customFindViewById(R.id.action_bar_cm_featured_tv);
        recentTab = customFindViewById(R.id.action_bar_cm_recent_tv);
        indicatorLine = customFindViewById(R.id.frag_cm_indicator_line);
        // The pager is set up from here, after the follow tab's first layout, because the
        // indicator needs real tab bounds.
        followTab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int left = followTab.getLeft();
                int w = followTab.getRight() - left;
                // The listener removes itself before updateIndicator, so it runs only once. Each
                // later run would rebuild all three page fragments.
                followTab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateIndicator(w, left);
            }
        });
    }

    private void setupPager() {
        // Skips setup when the fragment is no longer hosted, since getChildFragmentManager needs a
        // host.
        if (getHost() == null) return;
        // One view pool is shared by the three lists so they can reuse item views.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        List<Fragment> fragmentList = new ArrayList<>(3);
        followFragment = FollowFragment.newInstance();
        followFragment.setRecycledPool(viewPool);
        featuredFragment = FeaturedFragment.newInstance();
        featuredFragment.setRecycledPool(viewPool);
        recentFragment = RecentFragment.newInstance();
        recentFragment.setRecycledPool(viewPool);
        fragmentList.add(followFragment);
        fragmentList.add(featuredFragment);
        fragmentList.add(recentFragment);
        // This sets mCurItem through reflection before the adapter is attached, so the pager opens
        // on page 1 (featured) without first showing page 0. If the field can't be set, the error
        // is printed and the pager starts at page 0.
        setViewPagerItem(1);
        NormalFragmentPagerAdapter adapter = new NormalFragmentPagerAdapter(getChildFragmentManager(), 1);
        adapter.setFragments(fragmentList);
        viewPager.setAdapter(adapter);
        // A limit of 3 keeps all three pages alive while swiping.
        viewPager.setOffscreenPageLimit(3);
        // currentTab starts at 0, so moving to 1 highlights the featured tab. select is false
        // because the pager is already on that page.
        selectTabInternal(false, 1, false);
    }

    /**
     * Clears the unread counter and puts the default avatar back.
     */
    @Override
    public void logout() {
        resetUnreadCounter();
        if (avatarImage != null) {
            avatarImage.setImageResource(R.drawable.user_avatar_default);
        }
    }

    /**
     * Does nothing when logged out or when no user info exists, so the current image stays.
     */
    private void loadAvatar() {
        if (UserProfile.getInstance().isLoggedIn()) {
            UserInfo userInfo = UserProfile.getInstance().getUserInfo();
            if (userInfo != null)
                Glide.with(this).load(userInfo.avatar).dontAnimate().placeholder(R.drawable.user_avatar_default)
                        .into(avatarImage);
        }
    }

    private void selectTab(boolean scrollToTopIfSame, int tab) {
        selectTabInternal(scrollToTopIfSame, tab, true);
    }

    /**
     * A different tab moves the pager only when select is true, then updates the highlight.
     * Tapping the current tab scrolls it to top when scrollToTopIfSame is set.
     */
    private void selectTabInternal(boolean scrollToTopIfSame, int tab, boolean select) {
        if (currentTab != tab) {
            currentTab = tab;
            if (select) viewPager.setCurrentItem(tab);
            resetTabSelection();
            updateTabSelected(tab);
        } else {
            if (scrollToTopIfSame) {
                scrollCurrentFragmentToTop();
            }
        }
    }

    private void updateTabSelected(int tab) {
        switch (tab) {
            case 0:
                followTab.setSelected(true);
                break;
            case 1:
                featuredTab.setSelected(true);
                break;
            case 2:
                recentTab.setSelected(true);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        RelativeTimeFormatter.loadSuffixes(context);
    }

    @Override
    public void onClick(View v) {
        // Fast repeated taps are ignored.
        if (AndroidUtils.isFastDoubleClick()) return;
        int id = v.getId();
        switch (id) {
            case R.id.action_bar_cm_follow_tv:
                // The follow tab needs a login. The featured and recent tabs do not.
                if (!UserProfile.getInstance().isLoggedIn()) {
                    LoginActivity.start(getActivity());
                } else {
                    selectTab(true, 0);
                }
                break;
            case R.id.action_bar_cm_featured_tv:
                selectTab(true, 1);
                break;
            case R.id.action_bar_cm_recent_tv:
                selectTab(true, 2);
                break;
        }
    }

    @Override
    protected void setUserVisible(boolean isVisible) {
        super.setUserVisible(isVisible);
        // The flag goes to each page fragment that already exists. The pages are null until
        // setupPager has run.
        if (followFragment != null) followFragment.setAdapterResumed(isVisible);
        if (featuredFragment != null) featuredFragment.setAdapterResumed(isVisible);
        if (recentFragment != null) recentFragment.setAdapterResumed(isVisible);
    }

    @Override
    public void onDestroy() {
        // Removes the listener added in initData.
        UserStatusManager.getInstance().removeListener(this);
        viewPager.removeOnPageChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // This assumes every tab is as wide as the follow tab and that the tabs sit next to each
        // other. For example, with width 120, left 40, position 1 and offset 0.5, x = 1.5 × 120 +
        // 40 = 220.
        float offset = (position + positionOffset) * indicatorWidth + indicatorLeft;
        indicatorLine.setTranslationX(offset);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
