/*
 * Screen where the user types a six-character room code to join a team chat. initView focuses the
 * code field after 200 ms and listens for text changes. Reaching six characters calls
 * createChannel, which checks the network, shows a loading dialog and asks TeamTalkViewModel for a
 * room token. onJoinResult then either joins the room, finishes the activity and posts a
 * TeamEvent, or shows an error toast. The submitting flag stops a second request from starting
 * while one is pending.
 */
package com.melvivan.module.team;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import app.util3.DialogUtils;
import app.util3.Logger2;
import util.NetworkUtils;
import app.util3.ToastUtils;

import com.melvivan.model.CallRespData;
import com.melvivan.model.CommHttpResult;
import com.melvivan.module.base.BaseFragment;
import com.melvivan.module.team.viewmodel.TeamTalkViewModel;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.TeamEvent;
import com.melvivan.widget.EnterTextView;
import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.elnoto.R;

public class JoinTeamVerifyNewFragment extends BaseFragment {

    private Logger2 logger = new Logger2("JoinTeamVerifyNewFragment");

    private LoadingDialogFragment loadingDialog;

    private EnterTextView enterView;
    private boolean submitting = false;
    private TeamTalkViewModel viewModel;

    /**
     * Uppercases the code, so "ab12cd" is sent as "AB12CD", and returns early while a request is
     * in flight.
     */
    private void createChannel(String room) {
        String code = room.toUpperCase();
        logger.log("创建频道 ==" + code);
        if (submitting) {
            return;
        }
        submitting = true;
        Context context = requireActivity().getApplicationContext();
        // The flag is cleared on the offline path so that entering the code again can retry.
        if (!NetworkUtils.isNetworkConnected(context)) {
            submitting = false;
            String errorHint = getString(R.string.net_is_not_open);
            showMessageDialog(errorHint, null);
            return;
        }

        showLoadingDialog();
        submitting = true;

        // The LiveData is observed with this fragment as lifecycle owner, so the result is
        // delivered only while the fragment is at least started.
        viewModel.requestRoomToken(code).observe(this, this::onJoinResult);
    }

    /**
     * On success the loading dialog is not dismissed; the activity is finished instead, and RxBus
     * subscribers receive event code 2. Error code 42005 shows the room-does-not-exist toast, and
     * any other failure shows the generic request-failure toast.
     */
    private void onJoinResult(CommHttpResult<CallRespData> result) {
        submitting = false;
        if (result.success) {
            viewModel.joinRoom(result.data);
            requireActivity().finish();
            TeamEvent event = new TeamEvent();
            event.code = 2;
            RxBus.getInstance().postObj(event);
        } else {
            dismissLoadingDialog();
            if (result.errorCode == 42005) {
                ToastUtils.showToast(getString(R.string.chat_room_num_does_not_exist), requireContext());
            } else {
                ToastUtils.showToast(getString(R.string.req_fail), requireContext());
            }
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_join_team_verify_new;
    }

    /**
     * Dismisses any previous dialog first, so loadingDialog tracks at most one dialog.
     */
    public void showLoadingDialog() {
        dismissLoadingDialog();
        loadingDialog = LoadingDialogFragment.newInstance(null);
        loadingDialog.setCancelable(true);
        loadingDialog.show(getChildFragmentManager(), LoadingDialogFragment.class.getSimpleName());
    }

    @Override
    protected void initData() {
        // Creates the ViewModel scoped to this fragment. createChannel dereferences viewModel, so
        // this must run before a six-character code can be entered.
        viewModel = new ViewModelProvider(this).get(TeamTalkViewModel.class);
    }

    @Override
    protected void initView() {
        enterView = customFindViewById(R.id.enter_view);
        enterView.postDelayed(() -> this.showKeyboard(), 200);
        enterView.setOnTextChangeListener(this::onCodeChanged);
    }

    private void showKeyboard() {
        this.enterView.focusAndShowKeyboard();
    }

    private void onCodeChanged(String key) {

        if (key.length() == 6) {
            createChannel(key);
        }
    }

    public static JoinTeamVerifyNewFragment newInstance(Bundle args) {
        JoinTeamVerifyNewFragment fragment = new JoinTeamVerifyNewFragment();
        if (args != null) {
            fragment.setArguments(args);
        }

        return fragment;
    }

    private void showMessageDialog(String msg, DialogInterface.OnClickListener okListener) {
        if (okListener == null) {
            DialogUtils.showSimpleDialog(getActivity(), msg, null);
        } else {
            DialogUtils.showSimpleDialog(getActivity(), msg, okListener);
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
