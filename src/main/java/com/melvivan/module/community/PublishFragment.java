/*
 * Builds a community post from typed text and up to five picked images or one video, then
 * publishes it through a presenter. Attached media live in publishList, a linked list that the
 * grid adapter renders directly; when there is room, a type 0 add entry sits last and opens the
 * photo picker. Arguments are loaded when the fragment attaches. initData then requests
 * permissions and wires the grid, drag-to-reorder, the theme labels and their observer. The
 * toolbar confirm button sends file paths, text and a post type chosen from the first entry to the
 * presenter, whose callbacks drive the loading dialog and where the screen goes next.
 */
package com.melvivan.module.community;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.FileUriExposedException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.melvivan.application.ElnetroApp;
import com.melvivan.model.UserInfo;
import com.melvivan.module.community.activity.DetailActivity;
import com.melvivan.module.community.activity.PublishActivity;
import com.melvivan.module.community.adpater.PublishAdapter;
import com.melvivan.module.community.adpater.ThemeLabelAdapter;
import com.melvivan.module.community.data.PublishData;
import com.melvivan.module.community.http.topic.model.PostTypeEnum;
import com.melvivan.module.community.http.topic.model.TopicTheme;
import com.melvivan.module.community.manager.TopicThemeManager;
import com.melvivan.module.home.HomeActivity;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.melvivan.widget.itemdecoration.SpacesItemDecoration;
import com.elnoto.R;

import publish.PublishView;
import publish.PublishPresenter;

import app.user.UserProfile;

import app.media2.MediaFormatUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import app.util3.AndroidUtils;
import app.util3.ImageFileUtils;
import app.util3.Logger2;
import app.util3.ToastUtils;
import files.share.FileUriUtils;

public class PublishFragment extends BaseLoadingFragment implements PublishAdapter.OnPublishActionListener, PublishView {

    private EditText contentEdit;
    private RelativeLayout locationLayout;
    private RecyclerView publishRecycler;
    /**
     * Tagged logger used for the argument and view-binding debug output below.
     */
    private Logger2 logger = new Logger2("PublishFragment");

    private PublishAdapter publishAdapter;
    /**
     * Shared with PublishAdapter by reference, so every change here must be followed by a notify
     * call on the adapter; index positions in the adapter equal indexes in this list.
     */
    private final LinkedList<PublishData> publishList = new LinkedList<>();

    /**
     * Cap on grid entries, counting the add entry; addPlaceholder will not add it once five
     * entries are present.
     */
    private final int maxMediaCount = 5;
    private int mediaLimit = maxMediaCount;

    private PublishPresenter presenter;
    private LoadingDialogFragment loadingDialog;
    /**
     * True while the last element of publishList is the type 0 add entry; removePlaceholder and
     * addPlaceholder rely on this to find it without scanning.
     */
    private boolean hasAddItem;
    private ItemTouchHelper itemTouchHelper;
    /**
     * When true, picked media is inserted at the front of the list and a successful publish
     * returns to the home screen instead of opening the post's detail page.
     */
    private boolean fromSharePage;

    private ThemeLabelAdapter themeLabelAdapter;
    private RecyclerView themeLabelRecycler;
    private final ActivityResultContracts.PickVisualMedia pickVisualMediaContract = new ActivityResultContracts.PickVisualMedia();
    /**
     * Registered as a field initializer, so registration happens while the fragment is being
     * constructed, before it is started, as the Activity Result API requires; results arrive in
     * onMediaPicked.
     */
    ActivityResultLauncher<PickVisualMediaRequest> pickMediaLauncher = registerForActivityResult(pickVisualMediaContract, uri -> onMediaPicked(uri));

    /**
     * Drops the add entry by taking the list's last element, which is valid because the add entry
     * is only ever appended at the end; returns whether anything was removed.
     */
    private boolean removePlaceholder() {
        if (hasAddItem) {
            hasAddItem = false;
            publishList.removeLast();
            return true;
        }
        return false;
    }

    /**
     * Resets the list and the add-entry flag, then copies any items passed through newInstance.
     * Clearing the Bundle afterwards means a later call finds no extras, so the passed items are
     * loaded only once.
     */
    private void loadArguments() {

        publishList.clear();
        hasAddItem = false;
        Bundle args = getArguments();
        if (args != null) {
            fromSharePage = args.getBoolean("EXTRA_FROM_SHARE_PAGE", false);
            // Only an ArrayList is accepted; any other serializable value leaves the list empty.
            Serializable ser = args.getSerializable("EXTRA_LIST");
            if (ser instanceof ArrayList<?>) {
                ArrayList<PublishData> srcList = (ArrayList<PublishData>) ser;
                if (srcList.size() > 0) {
                    publishList.addAll(srcList);
                }
            }

            logger.debug("setupArgsData ==>" + this.publishList);
            args.clear();
        }
    }

    private void setupPublishRecycler() {

        // Three-column grid; with the five-entry cap this gives at most two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(AndroidUtils.dp2px(ElnetroApp.appContext, 5));
        publishRecycler.addItemDecoration(itemDecoration);
        publishRecycler.setLayoutManager(gridLayoutManager);

        // Text from the first passed item prefills the editor. The add entry is appended when the
        // first item is an image or the list is empty, but not when it is a video, so a passed
        // video stands alone.
        if (this.publishList.size() > 0) {
            //如果有值，显示第一个元素到输入框
            PublishData firstData = this.publishList.get(0);
            String text = firstData.text;
            if (!TextUtils.isEmpty(text)) {
                contentEdit.setText(text);
                contentEdit.setSelection(text.length());
            }
            if (1 == firstData.type) {
                addPlaceholder();
            }
        } else {
            addPlaceholder();
        }

        publishAdapter = new PublishAdapter(getContext(), this.publishList);
        publishAdapter.setListener(this);
        publishRecycler.setAdapter(publishAdapter);

        // Drag-only reordering: swipe flags are always zero and onSwiped does nothing.
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            // Start and end of the current drag, shared across callbacks; -1 means no drag is in
            // progress.
            int fromPosition = -1, toPosition = -1;
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {

                int position = viewHolder.getAdapterPosition();
                PublishData data = publishList.get(position);

                final int dragFlags;
                // The type 0 add entry gets no drag flags, so it can never be picked up.
                if (data != null && data.type == 0) {
                    dragFlags = 0;
                } else {
                    //drag
                    dragFlags = ItemTouchHelper.DOWN | ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                }

                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                //长按触发拖拽
                return publishList.size() > 2;
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {

                // This local fromPosition shadows the callback field; only toPosition is written
                // back, while the field keeps the start position recorded in onSelectedChanged.
                final int fromPosition = viewHolder.getAdapterPosition();
                final int toPosition = target.getAdapterPosition();
                this.toPosition = toPosition;
                final PublishData data = publishList.get(toPosition);
                // Dropping onto the add entry is refused, which keeps it at the end of the list.
                if (data != null && data.type == 0) {
                    return false;
                }
                // Adjacent swaps shift the items in between by one. For example, moving 0 to 2
                // swaps (0,1) then (1,2), so the dragged item lands at 2 and the old items 1 and 2
                // move up to 0 and 1.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(publishList, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(publishList, i, i - 1);
                    }
                }
                publishAdapter.notifyItemMoved(fromPosition, toPosition);

                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

            }

            /**
             * 选中Item的时候会调用
             *
             * @param viewHolder
             * @param actionState
             */
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (ItemTouchHelper.ACTION_STATE_DRAG == actionState && viewHolder != null) {
                    // Records the start position only once per drag and lifts the item visually;
                    // clearView undoes both.
                    if (fromPosition == -1) {
                        fromPosition = viewHolder.getAdapterPosition();
                        viewHolder.itemView.setAlpha(0.5F);
                        viewHolder.itemView.setScaleY(1.05F);
                        viewHolder.itemView.setScaleX(1.05F);
                    }
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                viewHolder.itemView.setAlpha(1.0F);
                viewHolder.itemView.setScaleY(1.0F);
                viewHolder.itemView.setScaleX(1.0F);
                super.clearView(recyclerView, viewHolder);
                // Rebinding while the RecyclerView computes layout would throw, so in that case
                // the range refresh and the reset are both skipped.
                if (!publishRecycler.isComputingLayout()) {
                    if ((fromPosition != -1) && (toPosition != -1) && fromPosition != toPosition) {
                        // The refresh covers every index between the start and the end of the
                        // drag. For example, from 3 to 1 gives len 2 + 1 = 3 and pos 1, so items 1
                        // to 3 are rebound with the "click_flag" payload.
                        int len = fromPosition > toPosition ? fromPosition - toPosition : toPosition - fromPosition;
                        len += 1;
                        int pos = fromPosition > toPosition ? toPosition : fromPosition;
                        publishAdapter.notifyItemRangeChanged(pos, len, "click_flag");
                    }

                    fromPosition = -1;
                    toPosition = -1;
                }
            }

        });
        itemTouchHelper.attachToRecyclerView(publishRecycler);
    }

    private void setupThemeLabels() {
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getActivity());
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setAlignItems(AlignItems.STRETCH);
        themeLabelRecycler.setLayoutManager(layoutManager);

        themeLabelAdapter = new ThemeLabelAdapter(getContext());
        themeLabelAdapter.setListener(this::insertTopic);
        themeLabelRecycler.setAdapter(themeLabelAdapter);
    }

    /**
     * Appends the add entry only when fewer than five entries exist and none is present; returns
     * true when it did, so callers know to notify an insert.
     */
    private boolean addPlaceholder() {

        if (this.publishList.size() < maxMediaCount && !hasAddItem) {
            //添加+图标
            hasAddItem = true;
            PublishData data = new PublishData();
            this.publishList.addLast(data);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void backClick() {
        // Leaves without asking only when the text is empty and the list holds a single entry that
        // is not a video, for example just the add entry; anything else asks for confirmation
        // first.
        if (TextUtils.isEmpty(contentEdit.getText().toString()) && publishList.size() == 1 && publishList.get(0).type != 2) {
            super.backClick();
        } else {
            CommAlertDialog alertDialog = CommAlertDialog.newInstance(null);
            alertDialog.setMessage(getString(R.string.exit_edit_hint));
            alertDialog.setDismissOnClick(true);
            alertDialog.setNegativeText(getString(R.string.cancel));
            alertDialog.setPositiveText(getString(R.string.confirm));
            alertDialog.setListener(new CommAlertDialog.AlertButtonListener() {
                @Override
                public void onNegative() {

                }

                @Override
                public void onPositive() {
                    // Qualified super call, because a plain super inside the anonymous listener
                    // would refer to the listener's own superclass.
                    PublishFragment.super.backClick();
                }
            });
            alertDialog.show(getChildFragmentManager(), "CommAlertDialog");
        }
    }

    @Override
    public void onItemClick(View view, int position) {

        PublishData data = publishList.get(position);
        if (data != null) {

            //选择图片或者视频的入口
            if (0 == data.type) {

                //检查读写存储权限
                if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    launchMediaPicker();
                } else {
                    retryPermissionRequest();
                }
            } //播放视频
            else if (2 == data.type) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // A file URI may be refused with FileUriExposedException, in which case the file is
                // retried as a content URI of the app's FileProvider, with read access granted.
                intent.setDataAndType(Uri.fromFile(new File(data.url)), "video/*");

                try {
                    startActivity(intent);
                } catch (Exception e) {
                    // Any other exception, or a failed retry, ends in the same toast.
                    if (e instanceof FileUriExposedException) {
                        try {
                            FileUriUtils.setFileUriOnIntent(getContext(), intent, "video/*", new File(data.url), false);
                            startActivity(intent);
                        } catch (Exception retryError) {
                            Toast.makeText(getContext(), R.string.error_no_video_activity, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), R.string.error_no_video_activity, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (1 == data.type) {
                //查看大图

                ArrayList<PublishData> sources = new ArrayList<>();
                // Only image entries go to the viewer; the grid position is passed unchanged as
                // the starting index.
                for (PublishData pd : publishList) {
                    if (1 == pd.type) {
                        sources.add(pd);
                    }
                }
                FragmentActivity activity = getActivity();
                if (activity instanceof PublishActivity) {
                    ((PublishActivity) activity).showImages(sources, position);
                }
            }
        }
    }

    private void showRemoveDialog(final int position) {
        CommAlertDialog alertDialog = CommAlertDialog.newInstance(null);
        alertDialog.setMessage(getString(R.string.remove_picture));
        alertDialog.setNegativeText(getString(R.string.cancel));
        alertDialog.setPositiveText(getString(R.string.delete));
        alertDialog.setDismissOnClick(true);
        alertDialog.setListener(new CommAlertDialog.AlertButtonListener() {
            @Override
            public void onNegative() {

            }

            @Override
            public void onPositive() {

                // After removal, the add entry is appended again if there is now room; for
                // example, deleting one of five images leaves four, so the add entry returns.
                // Items from the removed position onward are then rebound with the "click_flag"
                // payload.
                publishList.remove(position);
                publishAdapter.notifyItemRemoved(position);

                if (addPlaceholder()) {

                    publishAdapter.notifyItemInserted(publishList.size() - 1);
                }

                publishAdapter.notifyItemRangeChanged(position, publishList.size(), "click_flag");
            }
        });
        alertDialog.show(getChildFragmentManager(), "CommAlertDialog");
    }

    @Override
    public void onDeleteClick(View view, int position) {
        showRemoveDialog(position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (100 == requestCode) {

        } else if (200 == requestCode && Activity.RESULT_OK == resultCode && data != null) {
            Serializable serializable = data.getSerializableExtra("EXTRA_LIST");
            if (serializable instanceof ArrayList) {
                ArrayList<PublishData> list = (ArrayList<PublishData>) serializable;
                if (list.size() > 0) {
                    PublishData videoData = list.get(0);

                    //将当前选择的视频插入到最前面
                    publishList.add(0, videoData);

                    //删除placeholder
                    removePlaceholder();

                    publishAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * A null list attaches no arguments at all, so fromSharePage stays false and the screen starts
     * with only the add entry.
     */
    public static PublishFragment newInstance(ArrayList<PublishData> list, boolean fromSharePage) {
        PublishFragment fragment = new PublishFragment();
        if (list != null) {
            Bundle args = new Bundle();
            args.putSerializable("EXTRA_LIST", list);
            args.putBoolean("EXTRA_FROM_SHARE_PAGE", fromSharePage);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void showPublishStarted() {
        showLoadingDialog();
    }

    @Override
    public void showPublishSuccess(final int postId, final String postType) {

        // Posted to the UI thread before it touches dialogs and starts activities. The host
        // activity is finished in both branches, but the detail page opens only when user info is
        // available and postId is not -1.
        requireActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dismissLoadingDialog();
                Activity activity = PublishFragment.this.getActivity();
                if (activity != null) {
                    if (fromSharePage) {
                        Intent intent = new Intent(getContext(), HomeActivity.class);
                        intent.putExtra("loc_post_id", postId);
                        intent.putExtra("loc_post_type", postType);
                        intent.setAction("jump_to_community");
                        startActivity(intent);
                    } else {
                        String token = UserProfile.getInstance().getNetToken();
                        String uid = UserProfile.getInstance().getUserId();
                        UserInfo user = UserProfile.getInstance().getUserInfo();
                        //跳转到详情界面
                        if (user != null && postId != -1) {
                            DetailActivity.start(requireContext(), token, uid, user.nickName, true, postId, postType);
                        }
                    }
                    activity.finish();
                }
            }
        });
    }

    @Override
    public void showPublishError() {
        dismissLoadingDialog();
        ToastUtils.show(R.string.publish_fail, getContext());
    }

    @Override
    public void onDestroy() {
        // Detaches the presenter before teardown so later view callbacks are not delivered to a
        // destroyed fragment.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    protected boolean isSetupToolbar() {
        return true;
    }

    @Override
    protected void initOnAttach() {

        // Arguments are loaded before the presenter exists; they fill only publishList and
        // fromSharePage.
        loadArguments();

        presenter = new PublishPresenter();
        presenter.attachView(this);
    }

    @Override
    protected void initData() {

        // Asks for the permissions from getRequiredPermissions; onPermissionsChanged starts
        // location tracking once all of them are granted.
        this.retryPermissionRequest();

        setupLocationClick();
        // Relies on contentEdit and publishRecycler having been found in bindContentView.
        setupPublishRecycler();
        setupThemeLabels();
        observeThemeLabels();
    }

    @Override
    protected void bindContentView(View contentView) {

        logger.debug("initContentView====");
        setToolbarBackgroundColor(R.color.white);
        setToolbarBackIcon(R.drawable.cm_fb_icon_cancel);
        setToolbarRightActionIv(R.drawable.cm_fb_cfm);
        setToolbarTitleTextColor(R.color.color_333333);
        showToolbarBottomLine(true);
        setToolbarTitle(getString(R.string.publish_title));
        setLoadingVisible(false);


        this.contentEdit = contentView.findViewById(R.id.act_publish_edt);
        this.locationLayout = contentView.findViewById(R.id.act_publish_location_rl);
        this.publishRecycler = contentView.findViewById(R.id.act_publish_rcv);

        themeLabelRecycler = contentView.findViewById(R.id.topic_theme_label_rv);
    }

    @Override
    @NonNull
    protected View createContentView(ViewGroup parent) {
        return getLayoutInflater().inflate(R.layout.fragment_cm_publish, parent, false);
    }

    @Nullable
    @Override
    protected String[] getRequiredPermissions() {
        // Android 10 (Q) and above leave out the storage write permission, matching the version
        // check used before opening the picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        }
        return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    protected void onPermissionsChanged(boolean allGranted) {

        if (allGranted) {
            presenter.startLocation();
        }
    }

    private void setupLocationClick() {
        this.locationLayout.setOnClickListener(v -> {
        });
    }

    @Override
    protected void toolbarRightIvClick() {

        // Continues when at least one media entry exists: either there is no add entry, or there
        // is something besides it. Otherwise a hint toast is shown.
        if (!this.hasAddItem || this.publishList.size() > 1) {
            List<String> targets = new ArrayList<>();
            for (PublishData data : publishList) {
                // Collects a file path for each entry except the add entry, resolved from the URI
                // parsed from its stored url.
                if (data.type != 0) {
                    targets.add(ImageFileUtils.getUriFilePath(requireContext(), Uri.parse(data.url)));
                }
            }

            String text = contentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                text = "";
            }

            PostTypeEnum postType = null;
            // The post type follows the first entry: 1 gives PIC and 2 gives VIDEO. Any other
            // value leaves postType null and nothing is published.
            int type = publishList.get(0).type;
            switch (type) {
                case 1:
                    postType = PostTypeEnum.PIC;
                    break;
                case 2:
                    postType = PostTypeEnum.VIDEO;
                    break;
            }
            if (postType != null) {
                presenter.publish(targets, text, postType);
            }
        } else {
            ToastUtils.show(R.string.publish_hint, getContext());
        }
    }

    private void showLoadingDialog() {
        // Any earlier dialog is dismissed first, so repeated calls never stack two loading
        // dialogs.
        dismissLoadingDialog();
        loadingDialog = LoadingDialogFragment.newInstance(null);
        loadingDialog.setCancelable(false);
        loadingDialog.show(getChildFragmentManager(), "LoadingDialogFragment");
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    // ---- Photo Picker implementation ----
    private void launchMediaPicker() {
        // Once the first entry is an image, the picker offers images only, so a video cannot join
        // an image post.
        if (publishList.size() > 0 && publishList.get(0).type == 1) {
            pickMediaLauncher.launch(new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
        } else {
            pickMediaLauncher.launch(new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE).build());
        }
    }

    private void onMediaPicked(Uri uri) {
        // A cancelled pick (null URI) or a URI with no resolvable file path is ignored.
        if (uri == null) return;
        String path = ImageFileUtils.getUriFilePath(requireContext(), uri);
        if (path == null) return;
        List<PublishData> list = new ArrayList<>();
        PublishData publishData = new PublishData();
        publishData.url = path;
        boolean isVideo = MediaFormatUtils.isVideoFile(path);
        if (isVideo) {
            publishData.type = 2;
        } else {
            publishData.type = 1;
        }
        // The new entry is skipped when the list already contains an equal one.
        if (!publishList.contains(publishData)) {
            list.add(publishData);
        }
        // A video is accepted only when the list holds at most one entry, for example just the add
        // entry.
        if (isVideo && publishList.size() > 1) {
            return;
        }
        if (!list.isEmpty()) {
            // For an image, the add entry stays while the list plus the new item stays under six.
            // For example, 2 images plus the add entry gives 3 + 1 = 4, so the image goes in at
            // index 2, before the add entry. With 4 images plus the add entry, 5 + 1 = 6, so the
            // add entry is removed and the fifth image is appended. A video always removes it.
            boolean placeholderRemoved = ((publishList.size() + list.size()) < 6) && !isVideo ? false : removePlaceholder();
            if (fromSharePage) {
                publishList.addAll(0, list);
            } else {
                // Without a removal, size - 1 is the add entry's index, so new items go just
                // before it.
                publishList.addAll(placeholderRemoved ? publishList.size() : publishList.size() - 1, list);
            }
            publishAdapter.notifyDataSetChanged();
        }
    }

    private void showThemeLabels(List<TopicTheme> topicThemes) {
        // A null theme list is ignored and the labels shown before stay as they are.
        if (topicThemes != null) {
            themeLabelAdapter.setThemes(topicThemes);
        }
    }

    private void insertTopic(TopicTheme topicTheme) {
        if (topicTheme != null) {
            // Wraps the theme name in '#' and pads it with two spaces. For example, theme "travel"
            // and text "hi" gives "hi  #travel#  ". Text that already ends in a space gets no
            // leading padding. The cursor then moves to the end.
            String topic = String.format("#%s#", topicTheme.getTheme_name());
            String text = contentEdit.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                if (text.endsWith("  ") || text.endsWith(" ")) {
                    contentEdit.getText().append(topic).append("  ");
                } else {
                    contentEdit.getText().append("  ").append(topic).append("  ");
                }
                contentEdit.setSelection(contentEdit.length());
            } else {
                contentEdit.setText(topic + "  ");
                contentEdit.setSelection(contentEdit.length());
            }
        }
    }

    private void observeThemeLabels() {
        // The fragment starts observing before the load is triggered, and the observer is bound to
        // this fragment's lifecycle.
        TopicThemeManager.getInstance().getThemes().observe(this, this::showThemeLabels);
        TopicThemeManager.getInstance().loadThemes();
    }
}
