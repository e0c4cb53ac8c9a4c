/*
 * Shows the team tab, which switches between a no-team layout and a container holding a chat-room
 * child fragment tagged "ChatRoomFragment". Joining goes from showTeam through the activity-scoped
 * TeamTalkViewModel's room-token request to onJoinResult, which joins the room and calls
 * showTeamRoom. TeamEvent messages from the bus show the room or exit it. Fragment changes need
 * the fragment to be resumed, so pendingChatShow and pendingRoomExit hold work until onResume, and
 * pendingTeamId holds a showTeam call until initData has created the view model.
 */
package com.melvivan.module.team;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.melvivan.model.CallRespData;
import com.melvivan.model.CommHttpResult;
import com.melvivan.module.base.PermissionFragment;
import com.melvivan.module.team.viewmodel.TeamTalkViewModel;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.TeamEvent;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.melvivan.widget.dialog.VoiceChannelDialogFragment;
import com.elnoto.R;

import app.util3.ToastUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 车队fragment
 */

public class TeamFragment extends PermissionFragment implements View.OnClickListener {
    RelativeLayout notTeamLayout;
    private ImageView topBarRightIcon;
    private ImageView topBarLeftIcon;
    FrameLayout memberContainer;
    private ImageView addTeamButton;
    /**
     * Set when the room is shown while the fragment is not resumed; onResume then adds the
     * chat-room child.
     */
    boolean pendingChatShow;
    /**
     * True between onResume and onPause. While it is false, showing and exiting are deferred.
     */
    boolean resumed;
    /**
     * Set when a call-end event arrives while paused; onResume then exits instead of showing the
     * room.
     */
    private boolean pendingRoomExit;
    /**
     * Shared with the chat-room screen: scoped to the activity.
     */
    private TeamTalkViewModel viewModel;
    /**
     * A room asked for by showTeam before the views exist; joined in initData.
     */
    private String pendingTeamId;

    /**
     * Arguments are attached only when a bundle is given.
     */
    public static TeamFragment newInstance(Bundle bundle) {
        TeamFragment fragment=new TeamFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected void initView() {
        super.initView();
        TextView titleTv= customFindViewById(R.id.top_bar_title_tv);
        titleTv.setText(getString(R.string.team));
        topBarRightIcon= customFindViewById(R.id.top_bar_right_iv);
        topBarLeftIcon= customFindViewById(R.id.top_bar_left_iv);
        notTeamLayout= customFindViewById(R.id.not_team_rl);
        memberContainer= customFindViewById(R.id.team_member_container_fl);
        addTeamButton= customFindViewById(R.id.add_team_iv);
        // Both top-bar buttons start disabled and blank until a room is shown.
        setActionsEnabled(false);
    }

    @Override
    protected void initData() {
        super.initData();
        viewModel = new ViewModelProvider(requireActivity()).get(TeamTalkViewModel.class);
        // Removed again in onCleared of the view model.
        viewModel.registerEvents();
        // Errors on the TeamEvent stream are ignored by the empty handler.
        subscription= RxBus.getInstance().toObservable(TeamEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTeamEvent, e -> { });
        addTeamButton.setOnClickListener(this);
        // Only the positive button of the confirmation dialog leaves the room; the negative button
        // just closes the dialog.
        topBarRightIcon.setOnClickListener((view) -> {
            //退出聊天室
            CommAlertDialog dialog = CommAlertDialog.newInstance(null);
            dialog.setMessage(getString(R.string.exit_chat_room));
            dialog.setNegativeText(getString(R.string.cancel));
            dialog.setPositiveText(getString(R.string.confirm));
            dialog.setListener(new CommAlertDialog.AlertButtonListener() {
                @Override
                public void onNegative() {
                    dialog.dismiss();
                }

                @Override
                public void onPositive() {
                    dialog.dismiss();
                    exitChatRoom();
                }
            });
            dialog.show(getChildFragmentManager(),"CommAlertDialog");
        });

        topBarLeftIcon.setOnClickListener((view) -> {
            VoiceChannelDialogFragment.newInstance().show(getChildFragmentManager(),"VoiceChannelDialogFragment");
        });
        // Coming back to the tab while a call is running shows its room.
        if (!viewModel.isIdle()) {
            showTeamRoom();
        }
        // The field is cleared before the call, and viewModel now exists, so showTeam runs instead
        // of storing the id again.
        if (pendingTeamId != null) {
            String teamId = pendingTeamId;
            pendingTeamId = null;
            showTeam(teamId);
        }
    }

    /**
     * Team events: 2 a room was joined, 16 and 17 the call ended.
     */
    private void onTeamEvent(TeamEvent event) {
        // Events that arrive after destruction are dropped, because the views and view model may
        // be gone.
        if (isDestroyed) {
            return;
        }
        if (event.code == TeamEvent.ENTER_CHAT_ROOM_SUCCESS) {
            showTeamRoom();
        } else if (event.code == 17 || (event.code == 16 && viewModel.isIdle())) {
            // Only a visible room is exited; while paused the exit waits for onResume.
            if (memberContainer.getVisibility() == View.VISIBLE) {
                if (resumed) {
                    exitChatRoom();
                } else {
                    pendingRoomExit = true;
                }
            }
        }
    }

    /**
     * Joins the team room with this number (an invite); the room already joined is only shown.
     */
    public void showTeam(String teamId) {
        // A null or empty id is ignored.
        if (TextUtils.isEmpty(teamId)) {
            return;
        }
        // A call made before initData is stored and replayed there.
        if (viewModel == null) {
            pendingTeamId = teamId;
            return;
        }
        // The channel match ignores case, so "ab12" while in "AB12" just shows the room without a
        // new request.
        if (!viewModel.isIdle() && teamId.equalsIgnoreCase(viewModel.getChannelName())) {
            showTeamRoom();
            return;
        }
        // The id is upper-cased for the request. The result is observed with this fragment as
        // lifecycle owner, so it arrives only while the fragment is active.
        viewModel.requestRoomToken(teamId.toUpperCase()).observe(this, this::onJoinResult);
    }

    private void onJoinResult(CommHttpResult<CallRespData> result) {
        // Success joins with the returned data and shows the room. Error 42005 shows a toast that
        // the room number does not exist, and other errors show a general failure toast.
        if (result.success) {
            viewModel.joinRoom(result.data);
            showTeamRoom();
        } else if (result.errorCode == 42005) {
            ToastUtils.showToast(getString(R.string.chat_room_num_does_not_exist), requireContext());
        } else {
            ToastUtils.showToast(getString(R.string.req_fail), requireContext());
        }
    }

    /**
     * 显示聊天室
     */
    final void showChatRoom() {
        // A new child is created on each call, and replace swaps out any child already in the
        // container.
        ChatRoomNewFragment chatRoomFragment = ChatRoomNewFragment.newInstance(null);
        // exitChatRoom uses this tag to find and remove the child. commitAllowingStateLoss avoids
        // an exception if state was already saved.
        getChildFragmentManager().beginTransaction().replace(R.id.team_member_container_fl, chatRoomFragment, "ChatRoomFragment").commitAllowingStateLoss();
    }
    /**
     * Disabling also removes the images, so the buttons are neither visible nor clickable outside
     * a room.
     */
    private void setActionsEnabled(boolean enable) {
        if (enable) {
            topBarRightIcon.setEnabled(true);
            topBarRightIcon.setImageResource(R.drawable.exit_chat_romm_icon);
            topBarLeftIcon.setEnabled(true);
            topBarLeftIcon.setImageResource(R.drawable.meun_question);
        } else {
            topBarRightIcon.setEnabled(false);
            topBarRightIcon.setImageDrawable(null);
            topBarLeftIcon.setEnabled(false);
            topBarLeftIcon.setImageDrawable(null);
        }
    }
    /**
     * 进入车队，页面可见时显示聊天室，否则等到onResume再显示
     */
    final void showTeamRoom() {
        // Clearing this stops an exit that was deferred earlier from closing a room shown after
        // it.
        pendingRoomExit = false;
        // If the room is already visible with its child in place, nothing changes.
        if (memberContainer.getVisibility() == View.VISIBLE
                && getChildFragmentManager().findFragmentByTag("ChatRoomFragment") != null) {
            return;
        }
        setActionsEnabled(true);
        notTeamLayout.setVisibility(View.GONE);
        memberContainer.setVisibility(View.VISIBLE);
        if(resumed) {
            showChatRoom();
        }else {
            pendingChatShow=true;
        }
    }
    /**
     * 退出聊天室
     */
    final void exitChatRoom() {
        // Layouts and buttons are reset even when no room was shown. The view model leaves the
        // room only if it is not idle.
        memberContainer.setVisibility(View.GONE);
        notTeamLayout.setVisibility(View.VISIBLE);
        if (!viewModel.isIdle()) {
            viewModel.leaveRoom();
        }
        //关闭按钮
        setActionsEnabled(false);

        Fragment chatRoomFragment = getChildFragmentManager().findFragmentByTag("ChatRoomFragment");
        if (chatRoomFragment != null) {
            getChildFragmentManager().beginTransaction().remove(chatRoomFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_team;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Without RECORD_AUDIO, the permission is requested and the join screen is not opened.
        if (viewId == R.id.add_team_iv){
            if(hasPermission("android.permission.RECORD_AUDIO")){
                //跳转到加入车队页面
                JoinTeamVerifyActivity.start(getContext());
            }else{
                requestPermission(new String[]{"android.permission.RECORD_AUDIO"});
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed=true;
        // A pending exit beats a pending show and clears both. For example, a room shown while
        // paused and then a call-end event leaves both flags set, and resuming exits without
        // adding the chat room.
        if(pendingRoomExit) {
            pendingRoomExit=false;
            pendingChatShow=false;
            exitChatRoom();
            return;
        }

        if(pendingChatShow) {
            pendingChatShow = false;
            showChatRoom();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag sends later show and exit requests down their deferred paths.
        resumed=false;
    }
}
