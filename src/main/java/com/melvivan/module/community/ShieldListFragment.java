/*
 * Shows the blocked-user list for the uid passed to newInstance and lets each user be unblocked.
 * It reuses the fans list base, setting sourceType to 1 when it attaches and fetching rows through
 * the presenter's index request. Unblocking asks for confirmation, then sends a shield request
 * with false through the shared postRequest. The row is removed only after a successful response.
 */
package com.melvivan.module.community;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.melvivan.model.HttpResp;
import com.melvivan.module.community.http.user.model.Fans;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.elnoto.R;

import io.reactivex.Single;
import io.reactivex.Observable;

import app.user.UserProfile;
import app.util3.ToastUtils;

import java.util.List;

/**
 * 社区-屏蔽列表
 */
public class ShieldListFragment extends UserContextListFragment {

    /**
     * The uid is stored under "args_uid" for the base fragment to read.
     */
    public static ShieldListFragment newInstance(String buildUID) {
        Bundle data = new Bundle();
        data.putString("args_uid", buildUID);

        ShieldListFragment f = new ShieldListFragment();
        f.setArguments(data);
        return f;
    }

    @Override
    protected void initOnAttach() {
        super.initOnAttach();
        // Assigned after the base attach step, so the base's own setup runs first and this value
        // is what the fans request sees.
        this.sourceType = 1;
    }

    @Override
    protected void onEmptyResult() {
        // An empty fetch result shows the empty view; the unblock handler calls this again when
        // the last row is removed.
        this.setEmptyVisible(true);
    }

    @Override
    protected void initData() {
        // The title is set after the base initialization.
        super.initData();
        setToolbarTitle(getString(R.string.shield_list));
    }

    @NonNull
    @Override
    protected Observable<HttpResp<List<Fans>>> createFansRequest() {
        // The fans list with status 1 (sourceType) holds the blocked users.
        return presenter.fetchIndex();
    }

    @Override
    public void onFansSelected(Fans fans) {

    }

    //CANCEL SHIELD USER
    @Override
    public void onCancelShield(final Fans fans) {
        CommAlertDialog alertDialog = CommAlertDialog.newInstance(null);
        alertDialog.setMessage(getString(R.string.unshield_tips_hint));
        alertDialog.setPositiveText(getString(R.string.confirm));
        alertDialog.setNegativeText(getString(R.string.cancel));
        alertDialog.setDismissOnClick(true);
        alertDialog.setListener(new CommAlertDialog.AlertButtonListener() {
            @Override
            public void onNegative() {

            }

            @Override
            public void onPositive() {
                // postRequest is shared, so the uid and the current network token are set on it
                // right before each call.
                postRequest.setUid(fans.getFan_user_id()).setToken(UserProfile.getInstance().getNetToken());
                // The request is converted to a Single, its scheduling is set by the shared
                // transformer, and it is added to compositeSubscription held by the base fragment.
                compositeSubscription.add(Single.fromObservable(postRequest.shieldUser(false))
                        .compose(new GenericSchedulersSingleTransformer<>())
                        .subscribe(
                                r -> {
                                    // Only a non-null successful response removes the user;
                                    // failures leave the list as it is. When the last row goes and
                                    // the footer state is 4, onEmptyResult is called again to show the
                                    // empty view.
                                    if (r != null && r.isSuccessful()) {
                                        //删除取消屏蔽的用户
                                        fansAdapter.removeFans(fans);
                                        //如果列表已空，显示空视图
                                        if (fansAdapter.getDataCount() == 0 && fansAdapter.getCurrentState() == 4)
                                            onEmptyResult();
                                    }
                                }, t -> {
                                    // On a network or stream error a toast is shown and the list
                                    // stays unchanged.
                                    ToastUtils.show(R.string.req_fail, getContext());
                                }
                        )
                );
            }
        });
        // A dedicated tag keeps this dialog separate from other dialogs in the child fragment
        // manager.
        alertDialog.show(getChildFragmentManager(), "CancelShieldDialog");
    }
}
