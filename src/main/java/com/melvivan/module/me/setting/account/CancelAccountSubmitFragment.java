/*
 * Final cancellation step: it shows the current user id and, after a confirm dialog, sends the
 * cancel-account request authorized with the token from the verification step. The token travels
 * through the fragment arguments and is read back on attach. On success the IM session is logged
 * out and the home screen is started; on a server error, a message mapped from the response code
 * is shown.
 */
package com.melvivan.module.me.setting.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvivan.api.retrofit.CommHttp;
import com.melvivan.api.retrofit.api.UserApi;
import com.melvivan.api.retrofit.request.UserRequest;
import com.melvivan.application.ElnetroApp;
import com.melvivan.module.base.BaseFragment;
import com.melvivan.module.home.HomeActivity;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;
import com.elnoto.R;

import io.reactivex.Single;

import app.user.ImSessionManager;
import app.user.UserProfile;

import app.util3.DialogUtils;
import app.util3.SafeClickListener;
import app.util3.ToastUtils;

import sms.util.SmsHelper;

public class CancelAccountSubmitFragment extends BaseFragment {
    /**
     * Verification token passed in by newInstance; null until initOnAttach runs.
     */
    private String token;

    public static CancelAccountSubmitFragment newInstance(String token) {
        Bundle args = new Bundle();
        args.putString("token", token);
        CancelAccountSubmitFragment fragment = new CancelAccountSubmitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_cancel_account_submit;
    }

    @Override
    protected void initOnAttach() {
        super.initOnAttach();

        // The arguments are non-null when the fragment was built by newInstance, which always sets
        // a Bundle, and the key must match the one written there.
        token = getArguments().getString("token");
    }

    @Override
    protected void initView() {
        super.initView();

        ((TextView) customFindViewById(R.id.current_account_tv)).setText(
                getString(R.string.current_account_suffix, UserProfile.getInstance().getUserId())
        );

        ((TextView) customFindViewById(R.id.cancellation_tv))
                .setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        showConfirmDialog();
                    }
                });

        customFindViewById(R.id.cancel_tv)
                .setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        // Finishing the activity abandons the whole cancellation flow, not just
                        // this step.
                        requireActivity().finish();
                    }
                });
    }

    private void showConfirmDialog() {
        // The negative button only dismisses the dialog; all work happens in the positive
        // callback.
        DialogUtils.showConfirmDialog(
                requireContext(),
                getString(R.string.app_cancel_account_tips),
                getString(R.string.cancel),
                (dialog, which) -> dialog.dismiss(),
                getString(R.string.confirm),
                (dialog, which) -> {
                    dialog.dismiss();

                    showLoading(true);

                    // The request carries two credentials: the verification token as the authorize
                    // value and the stored network token of the logged-in user.
                    UserRequest request = (UserRequest) new UserApi(CommHttp.getHttpHostV5())
                            .getUserRequest()
                            .withAuthorize(token)
                            .withToken(UserProfile.getInstance().getNetToken());

                    // Single.fromObservable expects exactly one emitted item, so an empty or
                    // multi-item result reaches the error handler; the subscription is kept in
                    // compositeSubscription with the fragment's other subscriptions.
                    compositeSubscription.add(Single.fromObservable(request.cancelAccount())
                            .compose(new GenericSchedulersSingleTransformer<>())
                            .subscribe(httpResp -> {
                                // Loading is dismissed on every outcome: success, server error and
                                // thrown error. A thrown error shows the request-failed message.
                                dismissLoading();

                                if (httpResp.isSuccessful()) {
                                    // Logout runs first, so the session is ended before the home
                                    // screen opens.
                                    ImSessionManager.getInstance().logout();

                                    Intent intent = new Intent(ElnetroApp.sAppContext, HomeActivity.class);
                                    // Only NEW_TASK is set on the intent; no clear-task flag is
                                    // added.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    requireActivity().startActivity(intent);
                                } else {
                                    // SmsHelper maps the server response code to a string resource
                                    // id for the toast.
                                    ToastUtils.showToast(
                                            SmsHelper.getErrorMessageId(httpResp.getCode()),
                                            requireContext()
                                    );
                                }
                            }, throwable -> {
                                dismissLoading();
                                ToastUtils.show(getString(R.string.req_fail), requireContext());
                            }));
                }
        );
    }
}
