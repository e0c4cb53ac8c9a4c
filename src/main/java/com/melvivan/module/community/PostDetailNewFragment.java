/*
 * Shows one post in the inherited list, either fetched from the server or rebuilt from a locally
 * saved post in the database. The arguments read in initOnAttach choose the source and how back
 * navigation behaves. requestExtra supplies the list data: both branches wrap a single Post in a
 * one-item HttpResp list. Deletion starts in onMoreClick with a confirmation dialog. deletePost
 * then sends the request behind a loading dialog, and on success it publishes the model on
 * PostEventBus, notifies DetailActivity and navigates back.
 */
package com.melvivan.module.community;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.reflect.TypeToken;
import com.melvivan.model.HttpResp;
import com.melvivan.module.community.activity.DetailActivity;
import com.melvivan.module.community.activity.MessageActivity;
import com.melvivan.module.community.data.PostModel;
import com.melvivan.module.community.http.topic.model.LikeStatus;
import com.melvivan.module.community.http.topic.model.Post;
import com.melvivan.module.community.http.topic.model.PostTypeEnum;
import com.melvivan.module.community.manager.CommunityDaoProvider;
import com.melvivan.module.community.manager.PostEventBus;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.elnoto.R;

import app.media.VideoFrameExtractor;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;

import app.user.UserProfile;

import entity.PostEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.util3.JsonUtils;
import app.util3.BitmapUtils;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Function;

/**
 * 帖子详情fragment
 */
public class PostDetailNewFragment extends BaseListCommunityFragment {


    /**
     * Set only from the arguments; it is null when "tid_key" is missing. When fromDb is true it
     * must hold an integer string, because it is parsed as an int.
     */
    private String tid;
    /**
     * When true, backClick skips the activity-specific close calls and falls through to the base
     * backClick.
     */
    private boolean navigationFromPush;
    /**
     * Holds at most one dialog; it is set back to null after dismissal so a repeated dismiss does
     * nothing.
     */
    private LoadingDialogFragment loadingDialog;
    private boolean fromDb;//指示数据是否来自本地数据库
    /**
     * Null if there were no arguments, "" if the key is missing; PostTypeEnum.getType maps it to
     * decide how local media size is measured.
     */
    private String locPostType;

    /**
     * 消失正在加载对话框
     */
    private void dismissLoadingDialog() {
        // The null check lets success, error, onDestroy and showLoadingDialog all call this
        // without coordinating.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    /**
     * 删除帖子
     */
    @SuppressLint("CheckResult")
    private void deletePost(final PostModel postData, final int position) {
        // The id and like count are read now and handed to onDeleteSuccess, so DetailActivity gets
        // the values the post had when deletion started.
        final String tid = postData.mPost.getTid();
        final long likeNum = postData.mPost.getLike_num();
        // The shared repository must hold this post id and the current token before deletePost()
        // builds the request.
        repository.setPostId(tid).setToken(UserProfile.getInstance().getNetToken());
        // Single.fromObservable takes the single response; an empty or failing source reaches
        // onDeleteError, which only hides the dialog.
        compositeSubscription.add(Single.fromObservable(repository.deletePost())
                .compose(new GenericSchedulersSingleTransformer<>())
                .doOnSubscribe(this::onDeleteRequestStarted)
                .subscribe(httpResp -> PostDetailNewFragment.this.onDeleteSuccess(postData, tid, likeNum, httpResp)
                        , this::onDeleteError)
        );
    }

    /**
     * Never marked as coming from push. With fromDb true, the post is built from the local
     * database and server refresh is turned off.
     */
    public static PostDetailNewFragment newInstanceWithType(String tid, String postType, boolean fromDb) {
        Bundle bundle = new Bundle();
        bundle.putString("tid_key", tid);
        bundle.putString("loc_post_type_key", postType);
        // Always false here, so backClick uses the hosting activity's close method when there is
        // one.
        bundle.putBoolean("navigation_from_push_key", false);
        // initOnAttach reads the same "form_db_key" string, so both spellings must change
        // together.
        bundle.putBoolean("form_db_key", fromDb);
        PostDetailNewFragment fragment = new PostDetailNewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void onDeleteRequestStarted(Disposable d) throws Exception {
        showLoadingDialog();
    }

    /**
     * 展示正在加载对话框
     */
    private void showLoadingDialog() {
        // Dismissing first keeps only one dialog referenced; otherwise an older dialog would lose
        // its reference and stay on screen.
        dismissLoadingDialog();
        loadingDialog = LoadingDialogFragment.newInstance(null);
        loadingDialog.show(getChildFragmentManager(), LoadingDialogFragment.class.getSimpleName());
    }

    private void onDeleteSuccess(PostModel postData, String tid, long likeNum, HttpResp httpResp) throws Exception {
        dismissLoadingDialog();
        // A null or unsuccessful response only hides the dialog; the post stays and the screen
        // stays open.
        if (httpResp != null && httpResp.isSuccessful()) {
            FragmentActivity activity = getActivity();
            // Action 2 tells PostEventBus subscribers that this model was deleted.
            postData.action = 2;//删除
            PostEventBus.getInstance().publish(postData);
            if (activity instanceof DetailActivity) {

                ((DetailActivity) activity).onPostDeleted(tid, likeNum);
            }
            // Leaves the screen through the same rules as the toolbar back button.
            backClick();
        }
    }


    private void onDeleteError(Throwable e) throws Exception {
        //错误
        dismissLoadingDialog();
    }


    /**
     * Sets no post type or database flag, so initOnAttach leaves fromDb false and requestExtra
     * asks the server.
     */
    public static PostDetailNewFragment newInstance(String tid, boolean navigationFromPush) {
        Bundle bundle = new Bundle();
        bundle.putString("tid_key", tid);
        bundle.putBoolean("navigation_from_push_key", navigationFromPush);
        PostDetailNewFragment fragment = new PostDetailNewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getListType() {
        return 5;
    }


    @Override
    protected void hideLoading() {
        super.hideLoading();
        // The empty text is set whenever loading ends or content shows, so an empty list displays
        // the no-data string.
        showEmptyText(getString(R.string.no_data));
    }

    @Override
    protected void showContent() {
        super.showContent();
        showEmptyText(getString(R.string.no_data));
    }

    @Override
    protected void backClick() {
        // Outside a push launch, DetailActivity and MessageActivity close the fragment themselves
        // and the base handling is skipped.
        if (!navigationFromPush) {
            FragmentActivity activity = getActivity();
            if (activity instanceof DetailActivity) {
                ((DetailActivity) activity).popBackStackIfNeeded();
                return;
            } else if (activity instanceof MessageActivity) {
                ((MessageActivity) activity).closeFragment();
                return;
            }

        }
        super.backClick();
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the loading dialog does not outlive the fragment.
        dismissLoadingDialog();
        super.onDestroy();
    }

    @Override
    protected void initOnAttach() {
        // Without arguments every field keeps its Java default: tid and locPostType null, both
        // flags false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            tid = bundle.getString("tid_key", null);
            navigationFromPush = bundle.getBoolean("navigation_from_push_key", false);
            fromDb = bundle.getBoolean("form_db_key", false);
            locPostType = bundle.getString("loc_post_type_key", "");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // A detail screen holds exactly one post, so paging and the footer are turned off.
        adapter.setLoadMoreEnabled(false);
        adapter.setShowFooter(false);
        setToolbarVisible(true);
        setToolbarBackgroundColor(R.color.white);
        setToolbarBackIcon(R.drawable.cm_icon_back);
        setToolbarTitleTextColor(R.color.color_333333);
        setToolbarTitle(getString(R.string.detail));
        showToolbarBottomLine(true);
        // A locally built post has no server copy to reload, so pull refresh is disabled.
        if (fromDb) {
            refreshLayout.setRefreshEnabled(false);
        }
    }

    @Override
    public void onMoreClick(final PostModel model, final int position) {
        // Deletion runs only from the positive button, after the dialog is dismissed; the negative
        // button just closes it.
        final CommAlertDialog dialog = CommAlertDialog.newInstance(null);
        dialog.setMessage(getString(R.string.delete_post));
        dialog.setNegativeText(getString(R.string.cancel));
        dialog.setPositiveText(getString(R.string.delete));
        dialog.setListener(new CommAlertDialog.AlertButtonListener() {
            @Override
            public void onNegative() {
                dialog.dismiss();
            }

            @Override
            public void onPositive() {
                dialog.dismiss();
                deletePost(model, position);
            }
        });
        dialog.show(getChildFragmentManager(), CommAlertDialog.class.getSimpleName());
    }


    @Override
    protected Observable<HttpResp<List<Post>>> requestExtra() {
        // The database branch builds a Post from the saved entity instead of calling the server.
        if (fromDb) {
            return Observable.fromCallable(new Callable<PostEntity>() {
                @Override
                public PostEntity call() {
                    // Runs on subscription. A tid that is not an integer throws
                    // NumberFormatException, and a null entity makes RxJava signal a
                    // NullPointerException; both reach the subscriber as errors.
                    return CommunityDaoProvider.getDao(requireContext()).findPostById(Integer.parseInt(tid));
                }
            }).flatMap(new Function<PostEntity, ObservableSource<HttpResp<List<Post>>>>() {
                @Override
                public ObservableSource<HttpResp<List<Post>>> apply(PostEntity entity) throws Exception {
                    final HttpResp<List<Post>> httpResp = new HttpResp<>();
                    List<Post> postList = new ArrayList<>(1);
                    // The code starts at 0 (success) and is changed to -1 below if no media file
                    // remains.
                    httpResp.setCode(0);
                    httpResp.setData(postList);
                    final Post post = new Post();
                    post.isFromDb = true;
                    post.setTid(tid);
                    // The nickname comes from the current user profile, not from the entity.
                    post.setNick(UserProfile.getInstance().getUserInfo().nickName);
                    // localFilePath holds a JSON array of file paths.
                    List<String> filePaths = JsonUtils.fromJson(entity.localFilePath, new TypeToken<List<String>>() {
                    }.getType());
                    List<String> validPaths = new ArrayList<>(5);
                    List<Post.PostContentData> contentDataList = new ArrayList<>(5);
                    // Only files still on disk are kept; three saved paths with one file deleted
                    // give two content items.
                    for (String filePath : filePaths) {
                        final File file = new File(filePath);
                        if (file.exists()) {
                            validPaths.add(filePath);
                            Post.PostContentData contentData = new Post.PostContentData();
                            contentData.setUrl(filePath);
                            contentDataList.add(contentData);
                        }
                    }
                    final PostTypeEnum postType = PostTypeEnum.getType(locPostType);
                    if (validPaths.size() > 0) {
                        int width = 0, height = 0;
                        final String firstPath = validPaths.get(0);
                        // Size is measured only on the first remaining file and copied to every
                        // item: a 1080x1920 first image gives all items 1080x1920. Types other
                        // than PIC and VIDEO keep 0x0.
                        if (PostTypeEnum.PIC == postType) {
                            final Point imageSize = BitmapUtils.getImageSize(firstPath);
                            width = imageSize.x;
                            height = imageSize.y;
                        } else if (PostTypeEnum.VIDEO == postType) {
                            final VideoFrameExtractor extractor = new VideoFrameExtractor(firstPath);
                            // The extractor is released in finally even when reading the frame or
                            // duration throws.
                            try {
                                final Point frameSize = extractor.getFrameSizeAt(2000L);
                                width = frameSize.x;
                                height = frameSize.y;
                                final String duration = extractor.getDuration();
                                if (!TextUtils.isEmpty(duration) && duration.matches("\\d+")) {
                                    Integer.parseInt(duration);
                                }
                            } finally {
                                extractor.release();
                            }
                        }
                        for (Post.PostContentData contentData : contentDataList) {
                            contentData.setWidth(width);
                            contentData.setHeight(height);
                        }
                        // The local post is shown as not liked, with intro, time and owner copied
                        // from the entity.
                        post.setIs_like(LikeStatus.NOT_LIKE);
                        post.setContent(JsonUtils.toJson(contentDataList));
                        post.setIntro(entity.intro);
                        post.setAdd_time(entity.createTime);
                        post.setUser_id(entity.userId);
                        post.setType(postType);
                        postList.add(post);
                    } else {
                        // With no surviving file the response carries code -1 and an empty list,
                        // and no post is added.
                        httpResp.setCode(-1);
                    }
                    return Observable.just(httpResp);
                }
            });
        }
        // The server branch must set the post id and token on the repository before
        // getPostDetail() is built.
        repository.setPostId(tid).setToken(UserProfile.getInstance().getNetToken());
        // Repackages the single-post response as a list: the code and elapsed time are copied, and
        // a null post leaves the data null.
        return repository.getPostDetail().flatMap(httpResp -> {
            HttpResp<List<Post>> resp = new HttpResp<>();
            resp.setCode(httpResp.getCode());
            Post post = httpResp.getData();
            if (post != null) {
                List<Post> list = new ArrayList<>(1);
                list.add(post);
                resp.setData(list);
            }
            resp.setElapsed_time(httpResp.getElapsed_time());
            return Observable.just(resp);
        });
    }
}
