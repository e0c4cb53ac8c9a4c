package com.elnoto.module.team;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvivan.account.AccountStore;
import com.melvivan.rxbus.RxBus;
import com.melvivan.utils.PermissionUtils;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.melvivan.widget.dialog.VoiceChannelDialogFragment;
import com.netease.chatroom.ChatRoomUtils;
import com.elnoto.R;
import com.elnoto.engine.user.UserLoginManager;
import com.elnoto.engine.user.UserStateManager;
import com.elnoto.module.base.PermissionFragment;
import com.elnoto.module.home.HomeActivity;
import com.elnoto.rxbus.event.RxEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 车队fragment
 */

public class TeamFragment extends PermissionFragment implements View.OnClickListener, UserStateManager.UserStateListener {
    RelativeLayout notTeamLayout;
    private ImageView topBarRightIcon;
    private ImageView topBarLeftIcon;
    FrameLayout memberContainer;
    private ImageView addTeamButton;
    /**
     * Set when a room should be shown while the fragment is not resumed, and consumed in onResume.
     */
    boolean pendingChatShow;
    /**
     * True between onResume and onPause. Chat-room changes are deferred while it is false.
     */
    boolean resumed;
    /**
     * Set when a room exit is needed while not resumed. onResume handles it before any pending
     * show.
     */
    private boolean pendingRoomExit;

    public static TeamFragment newInstance() {
        TeamFragment fragment=new TeamFragment();
        return fragment;
    }
    @Override
    protected void initViews() {
        super.initViews();
        TextView titleTv= (TextView) findView(R.id.top_bar_title_tv);
        titleTv.setText(getString(R.string.team));
        topBarRightIcon= (ImageView) findView(R.id.top_bar_right_iv);
        topBarLeftIcon= (ImageView) findView(R.id.top_bar_left_iv);
        notTeamLayout= (RelativeLayout) findView(R.id.not_team_rl);
        memberContainer= (FrameLayout) findView(R.id.team_member_container_fl);
        addTeamButton= (ImageView) findView(R.id.add_team_iv);
        // Top-bar actions stay hidden and disabled until showTeamRoom enables them.
        setActionsEnabled(false);
    }

    @Override
    protected void initData() {
        // Removed again in onDestroy.
        UserStateManager.getInstance().addListener(this);
        disposable= RxBus.getInstance().toObservable(RxEvent.class).a(AndroidSchedulers.mainThread()).b()
                .a(new TeamEventConsumer(this),new TeamErrorConsumer(this));
        addTeamButton.setOnClickListener(this);
        // The right icon asks for confirmation before leaving the chat room. Cancel does nothing
        // here.
        topBarRightIcon.setOnClickListener((view) -> {
            //退出聊天室
            CommAlertDialog dialog = CommAlertDialog.newInstance();
            dialog.setMessage(getString(R.string.exit_chat_room));
            dialog.setCancelText(getString(R.string.cancel));
            dialog.setConfirmText(getString(R.string.confirm));
            dialog.setOnDialogClickListener(new CommAlertDialog.OnDialogClickListener() {
                @Override
                public void onCancelClick() {

                }

                @Override
                public void onConfirmClick() {
                    dialog.dismiss();
                    exitChatRoom2();
                }
            });
            dialog.show(getFragmentManager(),"CommAlertDialog");
        });

        topBarLeftIcon.setOnClickListener((view) -> {
            VoiceChannelDialogFragment.newInstance().show(getFragmentManager(),"VoiceChannelDialogFragment");
        });
    }

    /**
     * 显示聊天室
     */
    final void showChatRoom() {
        ChatRoomFragment chatRoomFragment = ChatRoomFragment.newInstance();
        // exitChatRoom2 uses this tag to find and remove the child. commitAllowingStateLoss avoids
        // an exception if state was already saved.
        getChildFragmentManager().beginTransaction().replace(R.id.team_member_container_fl, chatRoomFragment, "ChatRoomFragment").commitAllowingStateLoss();
    }
    private void setActionsEnabled(boolean enable) {
        if (enable) {
            topBarRightIcon.setEnabled(true);
            topBarRightIcon.setImageResource(R.drawable.exit_chat_romm_icon);
            topBarLeftIcon.setEnabled(true);
            topBarLeftIcon.setImageResource(R.drawable.meun_question);
        } else {
            topBarRightIcon.setEnabled(false);
            // Clearing the images hides the icons as well as disabling them.
            topBarRightIcon.setImageDrawable(null);
            topBarLeftIcon.setEnabled(false);
            topBarLeftIcon.setImageDrawable(null);
        }
    }
    /**
     * 进入车队，页面可见时显示聊天室，否则等到onResume再显示
     */
    final void showTeamRoom() {
        setActionsEnabled(true);
        notTeamLayout.setVisibility(View.GONE);
        memberContainer.setVisibility(View.VISIBLE);
        // The child transaction is committed only while resumed. Otherwise onResume shows it.
        if(resumed) {
            showChatRoom();
        }else {
            pendingChatShow=true;
        }
    }
    /**
     * 退出聊天室
     */
    final void exitChatRoom2() {
        // Switch the UI back to the no-team layout before leaving the room, then disable the
        // top-bar actions.
        memberContainer.setVisibility(View.GONE);
        notTeamLayout.setVisibility(View.VISIBLE);
        ChatRoomUtils.getInstance().exitChatRoom();
        //关闭按钮
        setActionsEnabled(false);

        FragmentActivity activity = getActivity();
        // The host is cast to HomeActivity, so any other host would throw ClassCastException.
        if(activity!=null) {
            ((HomeActivity)activity).updateTeamState(true);
        }
        // The cached login is cleared only when a NIM token is stored.
        if(!TextUtils.isEmpty(UserLoginManager.getInstance().getNimToken())) {
            //清除缓存
            UserLoginManager.getInstance().clearLogin();
        }
        Fragment chatRoomFragment = getChildFragmentManager().findFragmentByTag("ChatRoomFragment");
        if (chatRoomFragment != null) {
            getChildFragmentManager().beginTransaction().remove(chatRoomFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_team;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.add_team_iv){
            // RECORD_AUDIO must be granted before the join screen opens. Otherwise only the
            // permission request is made.
            if(PermissionUtils.hasPermission(getActivity(),"android.permission.RECORD_AUDIO")){
                //跳转到加入车队页面
                Intent intent = new Intent(getContext(), JoinTeamVerifyActivity.class);
                startActivity(intent);
            }else{
                requestPermissionsFor(new String[]{"android.permission.RECORD_AUDIO"});
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed=true;
        // A pending exit wins over a pending show. Both flags are cleared, so a room queued for
        // display is not shown after leaving.
        if(pendingRoomExit) {
            pendingRoomExit=false;
            pendingChatShow=false;
            exitRoomIfEntered();
            return;
        }

        if(pendingChatShow) {
            pendingChatShow = false;
            showChatRoom();
        }
    }
    private void exitRoomIfEntered() {
        if(ChatRoomUtils.getInstance().isEnterRoom()) {
            exitChatRoom2();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        resumed=false;
    }

    @Override
    public void checkPermissions() {
        //聊天室使用的token与当前token不一致时退出频道
        if(ChatRoomUtils.getInstance().isEnterRoom()) {
            // This runs only when a room is entered with a non-empty token. A missing account
            // token counts as a mismatch, since equals(null) is false.
            String imMgrToken=ChatRoomUtils.getInstance().getUseNimToken();
            if(!TextUtils.isEmpty(imMgrToken)) {
                String nimToken=AccountStore.getNimToken();
                if(!imMgrToken.equals(nimToken)) {
                    if(resumed) {
                        exitRoomIfEntered();
                    }else {
                        pendingRoomExit=true;
                    }
                }
            }
        }
    }

    @Override
    public void getDeniedMessage() {
        if(ChatRoomUtils.getInstance().isEnterRoom()) {
            // A denied permission while in a room exits it now, or on the next onResume.
            if(resumed) {
                exitRoomIfEntered();
            }else {
                pendingRoomExit=true;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserStateManager.getInstance().removeListener(this);
    }
}
