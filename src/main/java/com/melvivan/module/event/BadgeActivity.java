/*
 * Shows the user's badges in a list fed by AwardRepository, and swaps in an AwardDetailFragment
 * when an item is tapped. The inDetail flag and setDetailShown keep the toolbar in step with the
 * view: in the list the title is visible and the share icon is hidden; in the detail the title is
 * hidden and the share icon is shown. Both the back key and the toolbar back arrow leave the
 * detail first. The share dialog callback routes by share type: save to the gallery, publish in
 * the community, or pass the image to ThirdPlatformActivity.
 */
package com.melvivan.module.event;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.executor.PriorityRunnable;
import app.executor.ThreadPools;
import app.user.UserProfile;
import app.util3.AndroidUtils;
import app.util3.FragmentNavigator;
import app.util3.ImageFileUtils;

import award.badge.AwardRepository;

import com.melvivan.application.ElnetroApp;
import com.melvivan.entities.AwardItem;
import com.melvivan.model.ShareBean;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.module.community.activity.PublishActivity;
import com.melvivan.module.community.data.PublishData;
import com.melvivan.module.event.adpater.AwardsAdapter;
import com.melvivan.module.me.LoginActivity;
import com.melvivan.module.thirdplatform.ThirdPlatformActivity;
import com.melvivan.widget.dialog.ShareDialogFragment;
import com.melvivan.widget.itemdecoration.AwardItemDecoration;
import com.elnoto.R;
import com.lorvitia.shareauth.ShareAuthPlatformType;

import files.share.FileUriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BadgeActivity extends BaseActivity implements AwardsAdapter.OnAwardClickListener, ShareDialogFragment.ShareItemClickListener {
    private RecyclerView badgeList;
    private TextView emptyView;
    private AwardsAdapter adapter;
    /**
     * True from a tap on an award until the back key or back arrow pops the detail.
     */
    private boolean inDetail;
    /**
     * The last detail fragment created. It is the target of the toolbar share action, and its
     * image URL is used when publishing.
     */
    private AwardDetailFragment detailFragment;

    /**
     * Opens the list with FLAG_ACTIVITY_NEW_TASK and no custom transition.
     */
    public static void start(FragmentActivity act) {
        Intent intent = new Intent(act, BadgeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        act.startActivity(intent);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_rewards;
    }

    /**
     * Uses badgeList and emptyView, so initView must already have found them.
     */
    @Override
    protected void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        badgeList.setLayoutManager(layoutManager);
        // The 10 dp item spacing is converted to pixels for the current screen density.
        badgeList.addItemDecoration(new AwardItemDecoration(AndroidUtils.dp2px(getApplicationContext(), 10)));
        adapter = new AwardsAdapter(this, this.badgeList);
        adapter.setOnAwardClickListener(this);
        badgeList.setAdapter(adapter);
        observeBadges();
    }

    private void observeBadges(){
        // Triggers a new load only after a failed one; otherwise the observer gets whatever list
        // the repository already holds.
        if (AwardRepository.getInstance().isLoadFailed()) {
            AwardRepository.getInstance().loadAwards();
        }
        // Observation is tied to this activity's lifecycle, so updates arrive only while the
        // screen is active.
        AwardRepository.getInstance().getAwardList().observe(this, this::showBadges);
    }

    private void showBadges(List<AwardItem> awardItems) {
        // A null list leaves the empty view up. Any non-null list, even an empty one, shows the
        // list and hides the empty view.
        if (awardItems != null) {
            adapter.setAwards(awardItems);
            showBadgeList(true);
        }
    }

    @Override
    protected boolean isSetupToolbar() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        this.badgeList = customFindViewById(R.id.act_reward_rv);
        this.emptyView = customFindViewById(R.id.act_no_medal_tv);
        // The empty view stays visible until the first non-null badge list arrives.
        showBadgeList(false);
    }

    @Override
    protected void initBar() {
        setToolbarBackIcon(R.drawable.left_back_icon);
        setToolbarTitle(getString(R.string.badge_title));
        setToolbarRightActionIv(R.drawable.icon_map_share);
        // setDetailShown(false) fades the title in and the share icon out, so the list view starts
        // with no usable share action.
        setDetailShown(false);
    }

    /**
     * 右边的action为share
     */
    @Override
    protected void toolbarRightIvClick() {
        // Sharing is handed to the detail fragment; before any award is opened, the click does
        // nothing.
        if (this.detailFragment != null) {
            detailFragment.share();
        }
    }

    @Override
    public void onAwardClick(AwardItem.AwardData item) {
        inDetail = true;
        String badgeId = item.id;
        String icon = item.imageUrl;
        // Items without an id or icon URL open no detail.
        if (TextUtils.isEmpty(badgeId) || TextUtils.isEmpty(icon)) {
            return;
        }
        detailFragment = AwardDetailFragment.newInstance(badgeId, icon, item.activityName);
        FragmentNavigator.replaceAwardDetail(getSupportFragmentManager(), detailFragment, R.id.content_fl);
        setDetailShown(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while the detail is shown: the fragment is popped and the
        // list toolbar comes back. Otherwise the default back runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && inDetail) {
            inDetail = false;
            getSupportFragmentManager().popBackStack();
            setDetailShown(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void backClick() {
        // The toolbar back arrow mirrors onKeyDown; outside the detail it falls through to
        // BaseActivity's back handling.
        if (inDetail) {
            inDetail = false;
            getSupportFragmentManager().popBackStack();
            setDetailShown(false);
            return;
        }
        super.backClick();
    }

    private void setDetailShown(boolean shown) {
        if (shown) {
            animateTitleShown(false);
        } else {
            animateTitleShown(true);
        }
    }

    /**
     * The title fades over 200 ms, and its start action runs setRightIconHidden(shown), so the
     * title and share icon cross-fade in opposite directions. With no title view, neither animates
     * and the icon keeps its current state.
     */
    private void animateTitleShown(boolean shown) {
        View titleTV = getToolbarTitleTv();
        if (titleTV != null) {
            titleTV.animate()
                    .alpha(shown ? 1f : 0f)
                    .setDuration(200)
                    .withStartAction(() -> setRightIconHidden(shown))
                    .start();
        }
    }

    private void setRightIconHidden(boolean hidden) {
        // When the fade ends, the listener sets the icon's enabled state, so a transparent share
        // icon stops taking clicks.
        getToolbarRightIv().animate().alpha(hidden ? 0f : 1f)
                .setDuration(200)
                .setListener(new ToolbarIconAnimListener(this, hidden))
                .start();
    }

    @Override
    public void onShareItemClick(ShareBean shareBean) {
        // Type 1 saves to the gallery and type 3 publishes in the community; any other value goes
        // to the third-platform share screen.
        int shareType = shareBean.shareType;
        if (shareType == 1) {//保存图片
            saveImageToGallery(shareBean.filePath);
            return;
        }
        if (shareType == 3) {
            if (!UserProfile.getInstance().isLoggedIn()) {
                // A user who is not logged in only gets the login screen; nothing is published and
                // the share must be started again.
                LoginActivity.start(getApplicationContext());
            } else {
                ArrayList<PublishData> list = new ArrayList<>(1);
                PublishData data = new PublishData();
                data.type = 1;
                if (detailFragment != null) {
                    // The fragment's image URL is preferred; if it is empty or missing, the local
                    // file path from the share dialog is used.
                    data.url = detailFragment.getImageUrl();
                }
                if (TextUtils.isEmpty(data.url)) {
                    data.url = shareBean.filePath;
                }
                list.add(data);
                PublishActivity.startFromShare(this, list, true);
            }
            return;
        }
        Intent intent = new Intent(this,
                com.melvivan.module.thirdplatform.ThirdPlatformActivity.class);
        intent.setAction("share");
        intent.putExtra("SHARE_TYPE", shareType);
        intent.putExtra("CONTENT_IMG_LOCAL_URL", shareBean.filePath);
        intent.putExtra("TITLE", this.getString(io.agora.rtc.R.string.app_name));
        // Only these three platforms also receive text content; the others get just the image and
        // the title.
        if (ShareAuthPlatformType.Sina.getKey() == shareType
                || ShareAuthPlatformType.Qzone.getKey() == shareType
                || ShareAuthPlatformType.Facebook.getKey() == shareType) {
            intent.putExtra("CONTENT_TEXT", this.getString(io.agora.rtc.R.string.app_name));
        }
        startActivity(intent);
    }

    /**
     * 保存图片
     */
    private void saveImageToGallery(String path) {
        final String dcimDir = Environment.DIRECTORY_DCIM;
        // The DCIM/Camera folder is created on the calling thread, before the copy is queued.
        final File dir = Environment.getExternalStoragePublicDirectory(dcimDir + "/Camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        PriorityRunnable pr = new PriorityRunnable() {
            @Override
            public void run() {
                super.run();
                try {
                    File target = new File(path);
                    // The current milliseconds are put before the source name, as in
                    // "<millis>_badge.png", so repeated saves of one image make separate files.
                    File photoFile = new File(dir.getAbsoluteFile(), "" + System.currentTimeMillis() + "_" + target.getName());
                    // A file with the same name is deleted before the copy.
                    if (photoFile.exists()) {
                        photoFile.delete();
                    }
                    boolean isSuccess = ImageFileUtils.copyFile(target, photoFile);
                    if (isSuccess && !isFinished) {
                        //保存图片后发送广播通知更新图库
                        Uri uri = FileUriUtils.getFileUri(ElnetroApp.appContext, photoFile);
                        ElnetroApp.appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        // run executes on a pool thread, so the toast is posted back to the UI
                        // thread.
                        BadgeActivity.this.runOnUiThread(this::showFinishToast);
                    }
                } catch (Exception e) {
                    // Failures are only printed; the user gets no toast.
                    e.printStackTrace();
                }
            }

            private void showFinishToast() {
                toast(R.string.finish);
            }
        };
        // The copy runs on the shared thread pool so file I/O stays off the UI thread.
        ThreadPools.getThreadPool().submit(pr);
    }

    /**
     * Exactly one of the list and the empty message is visible at a time.
     */
    private void showBadgeList(boolean show) {
        if (show) {
            badgeList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            badgeList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
