/*
 * Shows the team voice chat room: the member strip, who is speaking, and a hold-to-talk control.
 * initData enters talk mode, loads the shared member list into a horizontal RecyclerView and
 * subscribes to TeamEvent on the main thread. It also registers for member join and exit
 * callbacks, and shows a one-time guide screen. handleTeamEvent turns event codes into speaker
 * display and record-button state, skipping repeats. It stores events that arrive while the
 * fragment is stopped and replays the latest one in onResume. onDestroyView undoes the listener,
 * observer and talk-mode setup done in initData.
 */
package com.elnoto.module.team;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvivan.application.GlideRequests;
import app.pref.SharedPrefs;
import com.melvivan.rxbus.RxBus;
import com.melvivan.utils.Logger;
import com.melvivan.utils.Utils;
import com.melvivan.widget.CircleImageView;
import com.melvivan.widget.TeamTalkLayout;
import com.netease.chatroom.ChatRoomUtils;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.elnoto.R;
import com.elnoto.application.AppConfig;
import com.elnoto.engine.recorder.RecorderManager;
import com.elnoto.model.UserInfo;
import com.elnoto.module.adpater.ChatRoomMemberAdapter;
import com.elnoto.module.base.BaseFragment;
import com.elnoto.module.home.FuncGuideActivity;
import com.elnoto.module.home.HomeActivity;
import com.elnoto.rxbus.event.TeamEvent;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 聊天
 */

public class ChatRoomFragment extends BaseFragment
        implements TeamTalkLayout.VoiceTouchCallback, ChatRoomUtils.RoomMemberChangedObserver {

    Logger logger = new Logger("ChatRoomFragment");

    private RelativeLayout talkLayout;
    private LinearLayout nobodyTalkLayout;
    private CircleImageView userAvatar;
    private TextView userNickName;
    private TextView userLevelText;
    private ImageView talkIcon;
    private TextView memberCountText;
    private RecyclerView memberRecyclerView;
    private ImageView prevArrow,nextArrow;
    private TeamTalkLayout teamTalkLayout;

    private ChatRoomMemberAdapter memberAdapter;
    /**
     * Kept in a field so onDestroyView can remove the same instance it added.
     */
    private RecyclerView.OnScrollListener scrollListener=new ChatRoomScrollListener(this);

    /**
     * True from onResume until onStop; handleTeamEvent uses it to decide whether to apply an event
     * now or store it.
     */
    private boolean resumed;
    /**
     * Set by code 9 events and forced back to true in onResume; together with resumed it decides
     * which events are delayed.
     */
    private boolean rockTalkEnabled=true;
    /**
     * Last applied event code, -1 for idle; with talkingAccount it lets handleTeamEvent drop a
     * repeat of the same code for the same speaker.
     */
    private int talkState=-1;

    /**
     * Only the most recent delayed event and its user info are kept; a newer one overwrites them.
     */
    private TeamEvent pendingEvent;
    private UserInfo pendingInfo;
    private List<ChatRoomMember> members;
    /**
     * Account of the other member currently shown as speaker; set only in selectSpeaker and
     * cleared by code 6.
     */
    private String talkingAccount;

    private AnimationDrawable talkAnimation;

    /**
     * Takes no arguments; all state comes from ChatRoomUtils and RxBus in initData.
     */
    public static ChatRoomFragment newInstance() {
        ChatRoomFragment chatRoomFragment = new ChatRoomFragment();
        return chatRoomFragment;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_chat_room;
    }

    /**
     * Looks up views and starts in the idle layout, with both arrows hidden and the "nobody
     * talking" panel visible.
     */
    @Override
    protected final void initViews() {
        nobodyTalkLayout = (LinearLayout) findView(R.id.frag_team_chat_room_nobody_talk_ll);
        talkLayout = (RelativeLayout) findView(R.id.frag_team_chat_room_talk_rl);
        userAvatar = (CircleImageView) findView(R.id.frag_team_chat_room_talk_user_iv);
        userNickName =  (TextView) findView(R.id.frag_team_chat_room_talk_user_nick_tv);
        talkIcon =  (ImageView) findView(R.id.frag_team_chat_room_talk_iv);
        memberCountText =  (TextView) findView(R.id.frag_team_chat_room_talk_member_count_tv);
        memberRecyclerView =  (RecyclerView) findView(R.id.frag_team_chat_room_talk_member_rv);
        userLevelText = (TextView) findView(R.id.frag_team_chat_room_talk_user_level_tv);
        teamTalkLayout = (TeamTalkLayout) findView(R.id.frag_team_chat_room_ttl);
        prevArrow = (ImageView) findView(R.id.frag_team_member_pre_iv);
        nextArrow = (ImageView) findView(R.id.frag_team_member_next_iv);
        prevArrow.setVisibility(View.GONE);
        nextArrow.setVisibility(View.GONE);


        setTalkVisible(false);
        teamTalkLayout.setVoiceTouchCallback(this);
    }

    /**
     * Switches between the speaker panel and the "nobody talking" panel, and always stops a
     * running talk animation. Callers that want the animation must start it after this call.
     */
    private void setTalkVisible(boolean isVisible) {
        if (isVisible) {
            talkLayout.setVisibility(View.VISIBLE);
            nobodyTalkLayout.setVisibility(View.INVISIBLE);
        } else {
            talkLayout.setVisibility(View.INVISIBLE);
            nobodyTalkLayout.setVisibility(View.VISIBLE);
        }
        if(talkAnimation!=null&&talkAnimation.isRunning()){
            talkAnimation.stop();
        }
    }

    /**
     * Initial data and subscriptions. Each step here has a matching undo in onDestroyView, except
     * the RxBus disposable, which is held by the base class.
     */
    @Override
    protected final void initData() {
        super.initData();
        // Paired with exitTalkMode in onDestroyView.
        RecorderManager.getInstance().enterTalkMode();
        // The adapter gets this same list, so member callbacks only need to notify the adapter and
        // reread size.
        members = ChatRoomUtils.getInstance().getMembers();
        memberCountText.setText(getString(R.string.member_count, members.size()));
        //设置房间成员信息
        memberAdapter = new ChatRoomMemberAdapter(getContext().getApplicationContext(), members);
        // Horizontal, not reversed, so the first completely visible position is the leftmost
        // member.
        LinearLayoutManager horizontalLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        memberRecyclerView.setLayoutManager(horizontalLinearLayoutManager);
        memberRecyclerView.setAdapter(memberAdapter);
        //在主线程处理队伍事件
        disposable = RxBus.getInstance().toObservable(TeamEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TeamEventConsumer(this), new ErrorConsumer(this));
        memberRecyclerView.addOnScrollListener(scrollListener);
        // Before the first layout, the visible positions can be -1, and updateArrowVisibility then
        // leaves both arrows hidden. With more than four members, the next arrow is turned on
        // directly here.
        if(members!=null&&members.size()>0){
            updateArrowVisibility();
            if(members.size()>4){
                nextArrow.setVisibility(View.VISIBLE);
            }
        }
        // Paired with unregisterRoomMemberChangedObserver in onDestroyView.
        ChatRoomUtils.getInstance().registerRoomMemberChangedObserver(this);

        int guideImageRes = R.drawable.team_talk_guide;
        if (AppConfig.LanguageConfig.isEnglish) {
            guideImageRes = R.drawable.team_talk_guide_en;
        }
        // The flag defaults to true, so a missing key means the guide has not been shown yet. It
        // is set to false before the guide launches, so it shows once per install.
        if (SharedPrefs.getBoolean(getContext().getApplicationContext(), "KEY_TEAM_TALK_GUIDE", Boolean.TRUE)) {
            SharedPrefs.putBoolean(getContext().getApplicationContext(), "KEY_TEAM_TALK_GUIDE", Boolean.FALSE);
            Intent intent = new Intent(getContext(), FuncGuideActivity.class);
            intent.putExtra("KEY_IMAGE_RES_ID", guideImageRes);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_bottom_in, 0);
        }
        Context applicationContext = this.getContext().getApplicationContext();
        // Analytics are sent only when Logger is not in debug mode.
        if (!Logger.isDebug) {
            MobclickAgent.onEvent(applicationContext, "EnterChatRoom",
                    Utils.getAnalyticsPrefix(applicationContext) + "EnterChatRoom");
        }
    }

    /**
     * 是否可以往下翻页和往上翻页
     */
    final void updateArrowVisibility(){
        // Works out which arrows to show from the completely visible range. With four or fewer
        // members both stay hidden. A position of -1 (nothing fully visible) never shows an arrow.
        // The next arrow shows unless the last member is fully visible, and the previous arrow
        // unless the first is.
        int lastVisibleItemPosition = ((LinearLayoutManager) memberRecyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        int firstCompletelyVisibleItemPosition = ((LinearLayoutManager) memberRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        // Both arrows are reset first, so each call decides from scratch.
        prevArrow.setVisibility(View.GONE);nextArrow.setVisibility(View.GONE);
        if(members!=null&&members.size()>4){
            if(lastVisibleItemPosition!=-1&&lastVisibleItemPosition!=members.size()-1){
                nextArrow.setVisibility(View.VISIBLE);
            }
            if(firstCompletelyVisibleItemPosition!=-1&&firstCompletelyVisibleItemPosition!=0){
                prevArrow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Applies a team event on the main thread, or stores it. Code 9 only updates rockTalkEnabled.
     * If the fragment is stopped and rockTalkEnabled is false, every other event is stored. If it
     * is stopped and rockTalkEnabled is true, only codes 7 and 8 are applied and all others are
     * stored. While resumed, all events are applied.
     */
    private void handleTeamEvent(TeamEvent teamEvent, UserInfo myInfo) {
        // Drops a repeat: same code as last applied and from the current speaker. For example, a
        // second code 5 from the account in talkingAccount is ignored.
        if (talkState == teamEvent.code && teamEvent.userAccount.equals(talkingAccount)) {
            logger.debug("state ==" + talkState + "; teamEvent.code==" + teamEvent.code);
            return;
        }
        logger.debug("isResume ==" + resumed + "; isEnableRockTalkEvent==" + rockTalkEnabled + "; =" + teamEvent.code);
        // Returns without changing talkState, so a code 9 never blocks a later duplicate check.
        if (teamEvent.code == 9) {
            rockTalkEnabled = teamEvent.isEnabledRockEvent;
            return;
        }
        // Codes 7 and 8 (logged as rock-talk down and up) are stored here like any other code.
        if (!resumed && !rockTalkEnabled) {
            if (teamEvent.code == 7) {
                logger.debug("operate ==ROCK_TALK_DOWN_EVENT");
            } else if (teamEvent.code == 8) {
                logger.debug("operate ==ROCK_TALK_UP_EVENT");
            }
            pendingEvent = teamEvent;
            pendingInfo = myInfo;
            return;
        } else {
            // Either resumed, or not resumed with rockTalkEnabled true; only the latter case
            // reaches the inner checks.
            if (!rockTalkEnabled || resumed) {
                logger.debug("isResume ==" + resumed + "; isEnableRockTalkEvent==" + rockTalkEnabled);
            } else {
                if (teamEvent.code == 8) {
                    logger.debug("isResume ==" + resumed + "; isEnableRockTalkEvent==" + rockTalkEnabled);
                } else if (teamEvent.code == 7) {
                    logger.debug("isResume ==" + resumed + "; isEnableRockTalkEvent==" + rockTalkEnabled);
                }else{
                    pendingEvent = teamEvent;
                    pendingInfo = myInfo;
                    return;
                }
            }
        }
        // Reached only for events applied now.
        switch (teamEvent.code) {
            // If another member is speaking, shows that member and disables recording here. If the
            // local user is speaking, shows their own avatar and starts talking.
            case 5:
                setTalkVisible(true);
                if (!String.valueOf(myInfo.userId).equals(teamEvent.userAccount)) {
                    selectSpeaker(teamEvent.userAccount);
                    teamTalkLayout.setEnableRecord(false);
                } else {
                    showSpeaker(myInfo.avatar, myInfo.nickName);
                    teamTalkLayout.startTalk();
                }
                talkState = teamEvent.code;
                break;
            // Clears the speaker and returns to idle; the local user's own talk is stopped, and
            // for others recording is enabled again.
            case 6:
                setTalkVisible(false);
                talkingAccount = null;
                if (!String.valueOf(myInfo.userId).equals(teamEvent.userAccount)) {
                    teamTalkLayout.setEnableRecord(true);
                } else {
                    teamTalkLayout.stopTalk();
                }
                talkState = -1;
                break;
            // Enables recording again and hides the speaker without touching talkingAccount.
            case 3:
                teamTalkLayout.setEnableRecord(true);
                setTalkVisible(false);
                talkState = -1;
                break;
            // Codes 7 and 8 only change the pressed state of the talk control.
            case 7:
                teamTalkLayout.setRockTalkPressed(true);
                talkState = teamEvent.code;
                break;
            case 8:
                teamTalkLayout.setRockTalkPressed(false);
                talkState = teamEvent.code;
                break;
            default:
                break;
        }
        // Overrides the -1 set by cases 6 and 3, so talkState always ends as the last applied
        // code.
        talkState = teamEvent.code;

    }

    /**
     * Loads the avatar through Glide, falling back to the default avatar drawable, and starts the
     * talk animation.
     */
    private void showSpeaker(String avatarUrl, String nickName) {
        GlideRequests glideRequests = (GlideRequests) Glide.with(getContext().getApplicationContext());
        glideRequests.load(avatarUrl)
                .d()
                .f()
                .e()
                .a(R.drawable.user_avatar_default)
                .into(userAvatar);
        startTalkAnimation();
        userNickName.setText(nickName);
    }

    /**
     * Marks the fragment as active and replays the one stored event, if any, then syncs the talk
     * control with the recorder.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        rockTalkEnabled = true;
        if (pendingEvent != null && pendingInfo != null) {
            // A copy of the stored info is passed, not the stored object.
            UserInfo info = pendingInfo.clone();
            handleTeamEvent(pendingEvent, info);
            pendingEvent = null;
            pendingInfo = null;
        }
        boolean isRecording = RecorderManager.getInstance().isRecording();
        teamTalkLayout.setRecording(isRecording);
    }

    /**
     * Events after this point are held until the next onResume.
     */
    @Override
    public void onStop() {
        super.onStop();
        resumed = false;
    }

    /**
     * Turned off from onTalkStart to onTalkEnd. The cast assumes the host activity is a
     * HomeActivity.
     */
    private void setHomeSwipeEnabled(boolean enabled) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            HomeActivity homeActivity = (HomeActivity) activity;
            homeActivity.setSwipeEnabled(enabled);
        }
    }

    /**
     * Looks up userAccount in the member list. If it is found, that member is shown as speaker. If
     * the account is empty, or the list is null or empty, the speaker panel is hidden. If the
     * account is not in the list, the panel is hidden and a GUEST member query is sent for the
     * current room.
     */
    private void selectSpeaker(String userAccount) {
        if (!TextUtils.isEmpty(userAccount) && members != null && members.size() > 0) {
            ChatRoomMember speaker = null;
            for (ChatRoomMember chatRoomMember : members) {
                if (chatRoomMember.getAccount().equals(userAccount)) {
                    speaker = chatRoomMember;
                    break;
                }
            }
            if (speaker != null) {
                talkingAccount = speaker.getAccount();
                showSpeaker(speaker.getAvatar(), speaker.getNick());
                startTalkAnimation();
            } else {
                setTalkVisible(false);
                ChatRoomUtils.getInstance().acquireChatRoomMembers(ChatRoomUtils.getInstance().getRoomId(), MemberQueryType.GUEST, null);
            }
        } else {
            setTalkVisible(false);
        }
    }

    /**
     * The AnimationDrawable is taken from the icon's background the first time and reused after
     * that; onDestroyView stops and clears it.
     */
    private void startTalkAnimation() {
        if (talkAnimation == null) {
            talkAnimation = (AnimationDrawable) talkIcon.getBackground();
        }
        talkAnimation.start();
    }

    /**
     * Called when a member joins; the list is the one shared with ChatRoomUtils, so only a redraw
     * is needed.
     */
    @Override
    public void onRoomMemberIn(ChatRoomMember member) {
        logger.debug("onRoomMemberIn ==" + member.getAccount());
        refreshMemberList();
    }

    /**
     * Redraws the adapter, updates the count text from the current list size, and recomputes the
     * arrows.
     */
    private void refreshMemberList() {
        memberAdapter.notifyDataSetChanged();
        memberCountText.setText(getString(R.string.member_count, members.size()));
        updateArrowVisibility();
    }

    @Override
    public void onRoomMemberExit(ChatRoomMember member) {
        logger.debug("onRoomMemberExit ==" + member.getAccount());
        refreshMemberList();
    }

    /**
     * Called by TeamTalkLayout when a press on the talk control begins; onTalkEnd turns swiping
     * back on.
     */
    @Override
    public final void onTalkStart() {
        setHomeSwipeEnabled(false);
    }

    @Override
    public final void onTalkEnd() {
        setHomeSwipeEnabled(true);
    }

    /**
     * Removes the scroll listener, member observer and talk mode set up in initData, and stops the
     * talk animation.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(memberRecyclerView!=null){
            memberRecyclerView.removeOnScrollListener(scrollListener);
            memberRecyclerView=null;
        }
        if (this.userAvatar != null){
            userAvatar.setImageDrawable(null);
            userAvatar=null;
        }
        if (talkAnimation != null) {
            talkAnimation.stop();
            talkAnimation = null;
        }
        ChatRoomUtils.getInstance().unregisterRoomMemberChangedObserver(this);
        RecorderManager.getInstance().exitTalkMode();
        logger.debug("onDestroyView ========");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.debug("onDestroy ========");
    }
}
