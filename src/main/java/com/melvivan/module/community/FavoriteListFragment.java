/*
 * Lists the current user's saved posts and lets the user remove one after confirming. initData
 * builds the repository that requestExtra later configures with page, cursor and token, so a
 * paging request made before initData has run has no repository. A confirmed removal goes through
 * requestFavorite with the flag set to true. onFavoriteSuccess then drops the post from the
 * adapter and publishes its changed state.
 */
package com.melvivan.module.community;

import app.net.base.RetrofitClient;

import androidx.fragment.app.FragmentActivity;

import com.melvivan.model.HttpResp;
import com.melvivan.module.community.activity.DetailActivity;
import com.melvivan.module.community.data.PostModel;
import com.melvivan.module.community.http.topic.model.Post;
import com.melvivan.module.community.http.topic.model.PostFavoriteState;
import com.melvivan.module.community.manager.PostEventBus;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.elnoto.R;

import app.community.UserPostPresenter;

import community.post.UserPostRepository;

import io.reactivex.Observable;

import app.user.UserProfile;

import java.util.List;

public class FavoriteListFragment extends BaseListCommunityFragment {
    /**
     * Assigned in initData rather than at construction, so it is null until initData has run.
     */
    private UserPostPresenter favoriteRepository;

    public static FavoriteListFragment newInstance() {
        return new FavoriteListFragment();
    }

    @Override
    protected int getListType() {
        return 3;
    }

    /**
     * When hosted in DetailActivity, back is passed to that activity's popBackStackIfNeeded instead of the
     * default behaviour.
     */
    @Override
    protected void backClick() {
        FragmentActivity activity = getActivity();
        if (activity instanceof DetailActivity) {
            DetailActivity da = (DetailActivity) activity;
            da.popBackStackIfNeeded();
        } else {
            super.backClick();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        setToolbarVisible(true);
        setToolbarBackgroundColor(R.color.white);
        setToolbarBackIcon(R.drawable.cm_icon_back);
        setToolbarTitleTextColor(R.color.color_333333);
        setToolbarTitle(getString(R.string.saved));
        showToolbarBottomLine(true);
        favoriteRepository = new UserPostRepository(RetrofitClient.getInstance()).getPostRepository();
    }

    @Override
    public void onMoreClick(PostModel post, int position) {
        // Only the positive button does anything; a negative click just closes the dialog because
        // setDismissOnClick is true.
        CommAlertDialog dialog = CommAlertDialog.newInstance(null);
        dialog.setMessage(getString(R.string.cancel_favorite));
        dialog.setPositiveText(getString(R.string.confirm));
        dialog.setNegativeText(getString(R.string.cancel));
        dialog.setDismissOnClick(true);
        dialog.setListener(new CommAlertDialog.AlertButtonListener() {
            @Override
            public void onNegative() {
            }

            @Override
            public void onPositive() {
                // Sends the flag as true, the case that onFavoriteSuccess handles as a removal.
                requestFavorite(post, true);
            }
        });
        dialog.show(getChildFragmentManager(), "FavoriteDialog");
    }

    @Override
    protected void onFavoriteSuccess(PostModel post, boolean isCancel) {
        // A success with isCancel false leaves this list unchanged.
        if (isCancel) {
            // Removal is keyed on tid rather than on the clicked position. The model is then
            // marked not favorite and tagged with action 5 before being published on PostEventBus
            // for other subscribers.
            adapter.removeItemByTid(post.mPost.getTid());
            post.mPost.setIs_collect(PostFavoriteState.NOT_FAVORITE);
            post.action = 5;
            PostEventBus.getInstance().publish(post);
        }
    }

    @Override
    protected Observable<HttpResp<List<Post>>> requestExtra() {
        // Requests 20 items per page and sends both the page number and the cursor as the start
        // id; the token is read again on every request.
        favoriteRepository.setPage(page).setStartId(cursor).setPageSize(20)
                .setToken(UserProfile.getInstance().getNetToken());
        return favoriteRepository.fetchFavoriteList();
    }
}
