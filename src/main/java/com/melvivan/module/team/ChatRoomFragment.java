/*
 * Runs the team voice-talk room screen on top of a chat room member list. initData attaches the
 * presenter, loads members into a horizontal list, subscribes to TeamEvent on the RxBus on the
 * main thread, and registers member and network listeners. TeamEvent codes drive the talk area:
 * who is speaking, whether the mic button may record, its pressed or released state, and leaving
 * the room. An event that arrives while the fragment is not resumed is kept as a single pending
 * event and replayed in onResume. Member changes refresh the count, the list and the paging
 * arrows.
 */
package com.melvivan.module.team;

import account.LoginManager;
import account.UserInfoCache;

import analytics.Analytics;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.broadcast.NetworkStatus;
import com.melvivan.commondialog.PromptAlertDialogBuilder;
import com.melvivan.model.UserInfo;
import com.melvivan.module.adpater.ChatRoomMemberAdapter;
import com.melvivan.module.base.BaseFragment;
import com.melvivan.module.base.TeamEventRegistry;
import com.melvivan.module.home.FuncGuideActivity;
import com.melvivan.module.home.HomeActivity;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.TeamEvent;
import com.melvivan.widget.CircleImageView;
import com.melvivan.widget.TeamTalkLayout;
import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.netease.chatroom.ChatRoomUtils;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.elnoto.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import config.AppConfig;


import image.ImageLoader;

import java.util.List;

import prefs.PreferenceHelper;

import room.RoomManager;

import talk.TalkManager;

import teamtalk.TeamRoomCallback;
import teamtalk.TeamTalkPresenter;

import util.AppUtils;
import app.util3.Logger2;

/**
 * 使用云信IM的聊天室实现
 */

@Deprecated
public class ChatRoomFragment extends BaseFragment implements ChatRoomUtils.RoomMemberChangedObserver,
        TeamTalkLayout.VoiceTouchCallback,
        TeamRoomCallback, NetworkStatus.Listener {
    /**
     * Paging arrows, shown only when there are more than four members and the list can still
     * scroll in that direction.
     */
    private ImageView previousButton;
    private ImageView nextButton;
    //麦克按钮
    private TeamTalkLayout teamTalkLayout;
    private TeamTalkPresenter presenter;
    private LoadingDialogFragment loadingDialog;
    //网络状态弹窗
    private AlertDialog netDialog;
    //当前正在讲话的用户账号
    private String talkingAccount;
    /**
     * True from onResume until onStop, so a paused but still visible fragment keeps applying
     * events.
     */
    private boolean resumed;
    /**
     * Only one deferred event is held; a newer deferred event overwrites the older one and its
     * user info.
     */
    private TeamEvent pendingEvent;
    private UserInfo pendingUserInfo;
    /**
     * Passed to RoomManager when the room is entered; cleared on both success and failure.
     */
    private String roomAccount;

    /**
     * Dismisses any open dialog first so only one is on screen. The dialog is not cancelable, so
     * only the confirm button closes it.
     */
    private void showNetDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        dismissNetDialog();
        netDialog = new PromptAlertDialogBuilder(getActivity())
                .setCancelable(false)
                .setTitle(getString(R.string.net_is_not_open))
                .setPositiveButton(R.string.confirm, this::onNetDialogConfirm)
                .show();
    }

    private void clearRoomAccount() {
        this.roomAccount = null;
    }

    private void dismissNetDialog() {
        if (netDialog != null) {
            netDialog.dismiss();
            netDialog = null;
        }
    }

    /**
     * Replaces the field with the list ChatRoomUtils currently holds; callers are responsible for
     * notifying the adapter.
     */
    private void loadMembers() {
        members = ChatRoomUtils.getInstance().getMembers();
    }

    /**
     * Observing on the main thread lets the handlers touch views directly; stream errors go to
     * onTeamEventError.
     */
    private void subscribeTeamEvent() {
        subscription = RxBus.getInstance().toObservable(TeamEvent.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onTeamEvent, this::onTeamEventError);
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    //判断是否显示成员上一页下一页箭头
    private void updateArrowVisibility() {
        // The cast relies on initData having installed a LinearLayoutManager.
        int lastVisiblePosition = ((LinearLayoutManager) memberRecyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        int firstVisiblePosition = ((LinearLayoutManager) memberRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        previousButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        if (members != null) {
            if (members.size() > 4) {
                if (lastVisiblePosition != -1) {
                    if (lastVisiblePosition != members.size() - 1) {//最后一个可见的item的position不等于数量-1，则需要往右滑
                        nextButton.setVisibility(View.VISIBLE);
                    }
                }
                if (firstVisiblePosition != -1) {
                    if (firstVisiblePosition != 0) {//第一个可见的item的position不为0，则需要往左滑
                        previousButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void onNetDialogConfirm(DialogInterface dialog, int which) {
        dismissNetDialog();
    }

    /**
     * Uses the logged-in user's info when logged in, otherwise the cached info. A missing user is
     * reported to analytics and the event is dropped. Exceptions from handleTeamEvent are caught
     * here, because an exception thrown in an RxJava consumer would end the subscription.
     */
    private void onTeamEvent(TeamEvent teamEvent) throws Exception {
        if (this.detached) return;
        boolean isLogin = LoginManager.getInstance().isLoggedIn();
        UserInfo userInfo;
        if (isLogin) {
            userInfo = LoginManager.getInstance().getUserInfo();
        } else {
            userInfo = UserInfoCache.getInstance().getUserInfo();
        }
        if (userInfo == null) {
            Analytics.reportError(getContext(), "chatRoom userInfo=null; loggedIn=" + isLogin);
            return;
        }
        try {
            handleTeamEvent(teamEvent, userInfo);
        } catch (Exception e) {
            logger.log("handleTeamEvent error: " + e);
        }
    }

    private void onTeamEventError(Throwable throwable) throws Exception {
        logger.log("teamEvent error: " + throwable);
    }

    //注册监听云信聊天室成员变化通知
    private void registerMemberObserver() {
        ChatRoomUtils.getInstance().registerRoomMemberChangedObserver(this);
    }

    /**
     * The room account is handed to RoomManager before it is cleared. The member list is then
     * reloaded and the adapter notified, and the member observer is registered again.
     */
    @Override
    public void onRoomEntered() {
        dismissLoadingDialog();
        RoomManager.getInstance().enterRoom(roomAccount);
        //获取成员列表
        loadMembers();
        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
        }
        clearRoomAccount();
        registerMemberObserver();
    }

    @Override
    public void onRoomEnterFailed(int code) {
        clearRoomAccount();
        dismissLoadingDialog();
    }

    @Override
    public void onNetworkUnavailable() {
        // Showing and dismissing the dialog are handed to the main thread instead of running
        // on the calling thread.
        AndroidSchedulers.mainThread().scheduleDirect(this::showNetDialog);
    }

    @Override
    public void onNetworkAvailable() {
        AndroidSchedulers.mainThread().scheduleDirect(this::dismissNetDialog);
    }

    private Logger2 logger = new Logger2("ChatRoomFragment");

    /**
     * Unlike onReturnHome, this goes home without the team talk bar.
     */
    @Override
    public void onExit() {
        navigateHome(false);
    }

    private void clearPendingEvent() {
        this.pendingEvent = null;
        this.pendingUserInfo = null;
    }

    /**
     * Event codes as handled here: 9 sets the shake-talk flag, 5 marks a speaker, 3 closes the
     * talk, 6 closes the room, 7 and 8 are press and release. Any other code passes the checks but
     * changes nothing in the switch.
     */
    private void handleTeamEvent(TeamEvent teamEvent, UserInfo userInfo) {
        int teamState = lastTeamEventCode;
        //同一用户重复的事件不再处理
        if (lastTeamEventCode == teamEvent.code&&teamEvent.userAccount.equals(talkingAccount)) {
            logger.log("state ==" + teamState + "; teamEvent.code==" + teamEvent.code);
            return;
        }
        logger.log("isResume ==" + resumed + "; isEnableRockTalkEvent==" + isEnableRockTalkEvent + "; =" + teamEvent.code + "state ==" + teamState);
        // Code 9 is applied even when the fragment is not resumed and is never deferred.
        if (teamEvent.code == 9) {
            //摇一摇麦克按钮事件
            isEnableRockTalkEvent = teamEvent.isEnabledRockEvent;
            return;
        } else if (!resumed && !isEnableRockTalkEvent) {
            if (teamEvent.code == 7) {
                logger.log("operate ==ROCK_TALK_DOWN_EVENT");
            } else if (teamEvent.code == 8) {
                logger.log("operate ==ROCK_TALK_UP_EVENT");
            }
            this.pendingEvent = teamEvent;
            this.pendingUserInfo = userInfo;
            return;
        } else if (isEnableRockTalkEvent && !resumed) {//页面不在前台，但允许摇一摇
            // With the fragment stopped but shake-talk on, press and release fall through and are
            // applied now; any other code is deferred.
            if (teamEvent.code == 8) {
                logger.log("isResume ==false; isEnableRockTalkEvent==true");
            } else if (teamEvent.code == 7) {
                logger.log("isResume ==false; isEnableRockTalkEvent==true");
            } else {
                this.pendingEvent = teamEvent;
                this.pendingUserInfo = userInfo;
                return;
            }
        } else {
            logger.log("isResume ==true; isEnableRockTalkEvent==" + isEnableRockTalkEvent);
        }
        if (userInfo == null) {
            logger.log("operate userInfo = null");
            return;
        }
        switch (teamEvent.code) {
            case 5://有人开始讲话
                setTalkViewVisible(true);
                showSpeaker(teamEvent.userAccount);
                // The user's numeric id is compared as a string with the event account. Another
                // user's talk locks the mic button, while our own starts recording.
                if (!String.valueOf(userInfo.userId).equals(teamEvent.userAccount)) {
                    //设置麦克按钮不可录音
                    teamTalkLayout.setEnableRecord(false);
                } else {
                    teamTalkLayout.startRecording();
                }
                //记录上一次的事件
                lastTeamEventCode = teamEvent.code;
                break;
            case 3://关闭事件
                // talkingAccount is left unchanged here; lastTeamEventCode is reset to -1 so the
                // next event is not treated as a repeat.
                teamTalkLayout.setEnableRecord(true);
                setTalkViewVisible(false);
                lastTeamEventCode = -1;
                break;
            case 6://关闭聊天室事件
                // Clears the speaker, then either re-enables the mic or stops our own recording,
                // and finally returns home with the team talk bar shown.
                setTalkViewVisible(false);
                talkingAccount = null;
                if (!String.valueOf(userInfo.userId).equals(teamEvent.userAccount)) {
                    //设置麦克按钮可录音
                    teamTalkLayout.setEnableRecord(true);
                } else {
                    teamTalkLayout.stopRecording();
                }
                lastTeamEventCode = -1;
                onReturnHome();
                break;
            case 7://按下事件
                // Press and release only toggle the talking state; recording the code lets a
                // repeated press or release from the current speaker be dropped.
                teamTalkLayout.setTalking(true);
                lastTeamEventCode = teamEvent.code;
                break;
            case 8://松开事件
                teamTalkLayout.setTalking(false);
                lastTeamEventCode = teamEvent.code;
                break;
        }
    }

    /**
     * Assumes the host is HomeActivity; does nothing when the fragment is detached.
     */
    private void navigateHome(boolean showTeamTalkBar) {
        FragmentActivity context = getActivity();
        if (context != null) {
            HomeActivity home = (HomeActivity) context;
            home.switchToHome(showTeamTalkBar);
        }
    }

    @Override
    public void onReturnHome() {
        navigateHome(true);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_chat_room;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.log("onDestroy ========");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logger.log("onDestroyView ========");
        NetworkStatus.getInstance().removeListener(this);
        // The presenter comes from initData, so this relies on initData having run for this view.
        presenter.detachView();
        if (memberRecyclerView != null) {
            memberRecyclerView.removeOnScrollListener(scrollListener);
        }
        if (talkAvatarView != null) {
            talkAvatarView.setImageDrawable(null);
        }
        ChatRoomUtils.getInstance().unregisterRoomMemberChangedObserver(this);
        TalkManager.getInstance().release();
    }

    /**
     * resumed is set before the replay so handleTeamEvent applies the pending event instead of
     * deferring it again. Example: a code 5 stored while stopped reaches the switch here. The user
     * info is cloned before use, and the pending pair is cleared afterwards.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        isEnableRockTalkEvent = true;
        if (pendingEvent != null && pendingUserInfo != null) {
            handleTeamEvent(pendingEvent, pendingUserInfo.clone());
            clearPendingEvent();
        }
        //同步录音状态
        syncRecordState();
    }

    @Override
    public void onRoomMemberExit(ChatRoomMember member) {
        logger.log("onRoomMemberExit ==" + member.getAccount());
        refreshMembers();
    }

    /**
     * Uses the current members list for both the count text and the arrow check.
     */
    private void refreshMembers() {
        memberAdapter.notifyDataSetChanged();
        memberCountView.setText(getString(R.string.member_count, members.size()));
        updateArrowVisibility();
    }

    @Override
    public void onRoomMemberIn(ChatRoomMember member) {
        logger.log("onRoomMemberIn ==" + member.getAccount());
        refreshMembers();
    }

    /**
     * resumed is cleared only here, not in onPause.
     */
    @Override
    public void onStop() {
        super.onStop();
        resumed = false;
    }

    //对讲状态显示
    private LinearLayout nobodyTalkLayout;
    private RelativeLayout talkLayout;
    private CircleImageView talkAvatarView;//显示当前讲话人头像
    private TextView talkNickView;//显示当前讲话人昵称
    private ImageView talkIconView;//显示讲话动画声音
    private TextView memberCountView;//同时在线人数
    private RecyclerView memberRecyclerView;
    private TextView talkLevelView;//显示当前讲话人等级
    private ChatRoomMemberAdapter memberAdapter;
    private List<ChatRoomMember> members;
    private AnimationDrawable talkAnimation;

    /**
     * Members must be loaded before the count text and adapter use them. Before the first layout,
     * the manager reports -1 positions, so updateArrowVisibility hides both arrows; the next arrow
     * is then forced visible when there are more than four members.
     */
    @Override
    protected void initData() {
        super.initData();
        presenter = new TeamTalkPresenter();
        presenter.attachView(this);

        TalkManager.getInstance().init();
        loadMembers();
        memberCountView.setText(getString(R.string.member_count, members.size()));
        memberAdapter = new ChatRoomMemberAdapter(getContext(), members);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        memberRecyclerView.setLayoutManager(layoutManager);
        memberRecyclerView.setAdapter(memberAdapter);
        subscribeTeamEvent();
        memberRecyclerView.addOnScrollListener(scrollListener);
        if (members != null && members.size() > 0) {
            updateArrowVisibility();
            if (members.size() > 4) {
                nextButton.setVisibility(View.VISIBLE);
            }
        }
        registerMemberObserver();
        // The guide image is chosen by the overseas flag and shown at most once per key.
        showGuideIfNeeded(KEY_TEAM_TALK_GUIDE, !AppConfig.isOverseas ? R.drawable.team_talk_guide : R.drawable.team_talk_guide_en);
        //数据埋点
        Analytics.onEvent(getContext().getApplicationContext(), "EnterChatRoom");
        AppUtils.onEnterPage(getActivity());
        TeamEventRegistry.register(this);
        NetworkStatus.getInstance().addListener(this);
    }

    private static final String KEY_TEAM_TALK_GUIDE = "KEY_TEAM_TALK_GUIDE";

    //是否首次进入车队聊天室
    private void showGuideIfNeeded(String key, int imageResId) {
        Context context = getContext().getApplicationContext();
        boolean isFirstShowGuide = PreferenceHelper.getBoolean(context, key, true);
        if (isFirstShowGuide) {
            PreferenceHelper.putBoolean(context, key, false);
            showGuide(imageResId);
        }
    }

    /**
     * Passes the drawable id to FuncGuideActivity and slides it in from the bottom.
     */
    private void showGuide(int imageResId) {
        Intent intent = new Intent(getContext(), FuncGuideActivity.class);
        intent.putExtra("KEY_IMAGE_RES_ID", imageResId);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_bottom_in, 0);
    }

    /**
     * Both arrows start hidden, the talk area starts in the nobody-talking state, and the mic
     * button's touch callbacks are sent to this fragment.
     */
    @Override
    protected void initView() {
        nobodyTalkLayout = (LinearLayout) findView(R.id.frag_team_chat_room_nobody_talk_ll);
        talkLayout = (RelativeLayout) findView(R.id.frag_team_chat_room_talk_rl);
        talkAvatarView = (CircleImageView) findView(R.id.frag_team_chat_room_talk_user_iv);
        talkNickView = (TextView) findView(R.id.frag_team_chat_room_talk_user_nick_tv);
        talkIconView = (ImageView) findView(R.id.frag_team_chat_room_talk_iv);
        memberCountView = (TextView) findView(R.id.frag_team_chat_room_talk_member_count_tv);
        memberRecyclerView = (RecyclerView) findView(R.id.frag_team_chat_room_talk_member_rv);
        talkLevelView = (TextView) findView(R.id.frag_team_chat_room_talk_user_level_tv);
        teamTalkLayout = (TeamTalkLayout) findView(R.id.frag_team_chat_room_ttl);
        previousButton = (ImageView) findView(R.id.frag_team_member_pre_iv);
        nextButton = (ImageView) findView(R.id.frag_team_member_next_iv);
        previousButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        setTalkViewVisible(false);
        teamTalkLayout.setVoiceTouchCallback(this);
    }

    //切换讲话/未讲话界面，并停止讲话动画
    private void setTalkViewVisible(boolean isTalking) {
        if (isTalking) {
            //对讲
            talkLayout.setVisibility(View.VISIBLE);
            nobodyTalkLayout.setVisibility(View.INVISIBLE);
        } else {
            //未对讲
            talkLayout.setVisibility(View.INVISIBLE);
            nobodyTalkLayout.setVisibility(View.VISIBLE);
        }
        //停止动画
        if (talkAnimation != null && talkAnimation.isRunning()) {
            talkAnimation.stop();
        }
    }

    //当有人进行对讲时,开始讲话动画
    private void startTalkAnimation() {
        if (talkAnimation == null) {
            talkAnimation = (AnimationDrawable) talkIconView.getBackground();
        }
        talkAnimation.start();
    }

    /**
     * Arrows are recomputed only when scrolling settles, not on every scroll step.
     */
    private RecyclerView.OnScrollListener scrollListener= new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                updateArrowVisibility();
            }
        }
    };

    /**
     * Starts true, is set by code 9 events and is forced back to true in each onResume.
     */
    private boolean isEnableRockTalkEvent = true;

    /**
     * Copies TalkManager's record flag onto the mic button so it matches the current state after a
     * resume.
     */
    private void syncRecordState(){
        boolean recordEnabled = TalkManager.getInstance().isRecordEnabled();
        teamTalkLayout.setRecordEnabled(recordEnabled);
    }

    /**
     * -1 means no recorded event, so the duplicate check cannot match.
     */
    private int lastTeamEventCode = -1;

    /**
     * Hides the talk area when the account is empty or no members are loaded. It searches the
     * member list for the account; if none matches, it hides the area and requests the guest
     * member list again. Otherwise it records the speaker, loads the avatar with a default image,
     * sets the nickname and starts the talk animation.
     */
    private void showSpeaker(String account) {
        if(detached)return;
        if (TextUtils.isEmpty(account)) {
            setTalkViewVisible(false);
            return;
        }
        if (this.members == null || this.members.size() <= 0) {
            setTalkViewVisible(false);
            return;
        }
        ChatRoomMember member = null;
        for (ChatRoomMember m : members) {
            if (m.getAccount().equals(account)) {
                member = m;
                break;
            }
        }
        if (member == null) {
            setTalkViewVisible(false);
            ChatRoomUtils.getInstance().acquireChatRoomMembers(ChatRoomUtils.getInstance().getRoomId(),
                    MemberQueryType.GUEST,
                    null);
            return;
        }
        talkingAccount = member.getAccount();

        ImageLoader.getInstance().load(member.getAvatar(), getContext(),
                talkAvatarView, R.drawable.user_avatar_default,
                new ImageLoader.Callback() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        // The avatar may load after the fragment is detached or its view torn
                        // down; the result is ignored then.
                        if(detached)return;
                        if(talkAvatarView!=null)
                            talkAvatarView.setImageDrawable(drawable);
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                });
        talkNickView.setText(member.getNick());
        startTalkAnimation();
    }
}
