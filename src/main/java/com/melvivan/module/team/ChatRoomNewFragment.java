/*
 * Shows a team voice-chat room: the current speaker's avatar and nickname, a horizontal member
 * list with scroll arrows, a push-to-talk layout and an invite-sharing flow. initView binds the
 * views and the activity-scoped TeamTalkViewModel. initData then copies the call's user list into
 * members, wires the adapter and subscribes to TeamEvent posts on the RxBus. It also registers
 * room-member and network listeners, and a voice-call listener unless the call state is IDLE.
 * Callbacks from those sources refresh the list, swap the speaker panel and enable or disable
 * recording through TeamTalkLayout, and onDestroyView removes those listeners and the scroll
 * listener.
 */
package com.melvivan.module.team;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.dialog.StyledAlertBuilder;
import app.badge.AnalyticsEvents;
import app.config.AppFlags;
import app.executor.AppExecutors;
import app.image.ImageLoader;
import sms.util.SmsHelper;
import app.pref.SharedPrefs;
import app.ride.events.RideEventListener;
import app.user.UserProfile;
import app.user.UserSession;
import app.util3.AppUtils;
import app.util3.DialogUtils;
import app.util3.LogUtils;
import app.util3.Logger2;
import app.util3.SafeClickListener;
import app.voicecall.VoiceCallManager;

import com.melvivan.api.retrofit.model.LangContent;
import com.melvivan.application.ElnetroApp;
import com.melvivan.broadcast.NetworkStatus;
import com.melvivan.model.CallData;
import com.melvivan.model.CallState;
import com.melvivan.model.ShareBean;
import com.melvivan.model.UserInfo;
import com.melvivan.module.adpater.ChatRoomMemberNewAdapter;
import com.melvivan.module.base.BaseFragment;
import com.melvivan.module.base.LowPowerHelper;
import com.melvivan.module.home.FuncGuideActivity;
import com.melvivan.module.home.HomeActivity;
import com.melvivan.module.team.dialog.ChatRoomShareDialogFragment;
import com.melvivan.module.team.viewmodel.TeamTalkViewModel;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.RxEvent;
import com.melvivan.rxbus.event.TeamEvent;
import com.melvivan.servers.AudioForegroundService;
import com.melvivan.widget.CircleImageView;
import com.melvivan.widget.TeamTalkLayout;
import com.melvivan.widget.dialog.ShareDialogFragment;
import com.netease.chatroom.ChatRoomUtils;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.elnoto.R;
import com.lorvitia.shareauth.ShareAuthPlatformType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Implements four callback interfaces so the room observer, the touch layout, the network status
 * source and VoiceCallManager can each call back into this instance; every registration passes
 * this.
 */
public class ChatRoomNewFragment extends BaseFragment implements ChatRoomUtils.RoomMemberChangedObserver
        , TeamTalkLayout.VoiceTouchCallback, NetworkStatus.StatusListener,RideEventListener {


    private Logger2 logger = new Logger2("ChatRoomFragment");
    /**
     * 数据定义
     */
    private TeamTalkViewModel viewModel;

    /**
     * 成员定义
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Recompute only when the list comes to rest, so arrow visibility reflects the final
            // first and last fully visible items instead of changing on every scroll frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //判定箭头显示隐藏
                updateScrollArrows();
            }
        }
    };
    /**
     * Set true in onResume and false in onStop; it is only read for logging in dispatchTeamEvent.
     */
    private boolean isResumed;
    //左上角成员头像相关定义
    private CircleImageView userAvatar;
    private TextView userNickText;
    private ImageView talkIcon;
    private TextView memberCountText;
    private ImageView nextButton;
    private ImageView preButton;

    //房间成员相关
    private RecyclerView memberList;
    private ChatRoomMemberNewAdapter memberAdapter;
    /**
     * Snapshot of the call's userList values taken in loadMembers; updateSpeaker looks speakers up
     * here, and the count text and scroll arrows are sized from it.
     */
    private List<CallData.SimpleUserInfo> members;

    //当前正在与我对讲的用户
    private String currentAccount;
    /**
     * talkLayout and noBodyTalkLayout are shown alternately by setTalkVisible, so exactly one of
     * them is visible after each call.
     */
    private RelativeLayout talkLayout;
    private LinearLayout noBodyTalkLayout;//无人通话布局
    /**
     * Taken lazily from talkIcon's background on the first startTalkAnimation; that background
     * must be an AnimationDrawable or the cast throws.
     */
    private AnimationDrawable talkAnimation;

    private TeamTalkLayout teamTalkLayout;
    /**
     * -1 means no push-to-talk event has been applied yet; dispatchTeamEvent stores the last
     * handled down or up code here to drop repeats from the current account.
     */
    private int lastEventCode = -1;
    private ImageView inviteButton;//邀请按钮


    /**
     * A null bundle leaves the arguments unset rather than setting an empty Bundle.
     */
    public static ChatRoomNewFragment newInstance(Bundle bundle) {

        ChatRoomNewFragment fragment = new ChatRoomNewFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    /**
     * Returns quietly without a logged-in profile; otherwise invite_content is filled with the
     * channel name first and the nickname second, e.g. channel "Ride A" and nickname "Rider" fill
     * the first and second placeholders in that order.
     */
    private void showInviteDialog() {
        UserInfo data = UserProfile.getInstance().getUserInfo();
        if (data == null) {
            //未登录
            return;
        }
        String teamName = VoiceCallManager.getInstance().getCallData().channelName;
        String content = String.format(getString(R.string.invite_content), teamName
                , UserProfile.getInstance().getUserInfo().nickName);
        showShareDialog(content);
    }



    /**
     * 弹出分享框
     *
     * @param content 分享的内容
     */
    private void showShareDialog(String content) {
        // The chosen item is confirmed in a second alert that shows its share text before anything
        // is copied or launched.
        ChatRoomShareDialogFragment shareDialogFragment =
                ChatRoomShareDialogFragment.newInstance(content);
        shareDialogFragment.setOnShareItemClickListener(new ShareDialogFragment.ShareItemClickListener() {
            @Override
            public void onShareItemClick(ShareBean bean) {
                new StyledAlertBuilder(requireActivity())
                        .setTitle(R.string.invite_order)
                        .setMessage(bean.shareText)
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                        .setPositiveButton(R.string.invite, (dialog, which) -> {
                            confirmShare(bean, dialog, which);
                        })
                        .show();
            }

            private void confirmShare(ShareBean bean, DialogInterface dialog, int which) {
                // The dialog is dismissed, then the share text goes to
                // ClipboardInviteWatcher.copyText before shareToPlatform opens the target app.
                dialog.dismiss();
                ClipboardInviteWatcher.getInstance().copyText(getString(R.string.invite), bean.shareText);
                shareToPlatform(bean);
            }
        });
        shareDialogFragment.show(getChildFragmentManager(), "ChatRoomShareDialogFragment");
    }

    /**
     * 邀请好友 start
     */
    private void shareToPlatform(ShareBean bean) {
        // shareType picks the target. Cases 0 to 3 only open an app by launch intent when
        // SmsHelper reports its platform installed, and they pass no text. Case 4 sends through
        // ACTION_SEND with an sms_body extra. Case 5 opens a mailto: compose screen. Any other
        // value does nothing.
        switch (bean.shareType) {
            case 0:
                if (SmsHelper.isPlatformInstalled(requireContext(), ShareAuthPlatformType.Wechat.getKey())) {
                    Intent intent = requireActivity().getPackageManager()
                            .getLaunchIntentForPackage("com.tencent.mm");
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            case 1:
                if (SmsHelper.isPlatformInstalled(requireContext(), ShareAuthPlatformType.QQ.getKey())) {
                    Intent intent = requireContext().getPackageManager()
                            .getLaunchIntentForPackage("com.tencent.mobileqq");
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            case 2:
                if (SmsHelper.isPlatformInstalled(requireContext(), ShareAuthPlatformType.Facebook.getKey())) {
                    Intent intent = requireContext().getPackageManager()
                            .getLaunchIntentForPackage("com.facebook.katana");
                    // For this platform a missing launch intent falls back to opening its website
                    // with ACTION_VIEW; the other app cases do nothing when no launch intent
                    // exists.
                    if (intent == null) {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("http://facebook.com/"));
                        startActivity(intent);
                    } else {
                        // NEW_TASK with CLEAR_TOP and RESET_TASK_IF_NEEDED brings the app up in
                        // its own task, reset to its root if it is already running.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(intent);
                    }
                }
                break;
            case 3:
                if (SmsHelper.isPlatformInstalled(requireContext(), ShareAuthPlatformType.Twitter.getKey())) {
                    Intent intent = requireContext().getPackageManager()
                            .getLaunchIntentForPackage("com.twitter.android");
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            case 4:
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra("sms_body", bean.shareText);
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // resolveActivity returns null when no installed app handles the intent, which
                // avoids ActivityNotFoundException from startActivity.
                if (sendIntent.resolveActivity(requireContext().getPackageManager()) != null) {
                    startActivity(sendIntent);
                }
                break;
            case 5:
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
                emailIntent.putExtra(Intent.EXTRA_TEXT, bean.shareText);
                // Same resolve check as the SMS case, so nothing opens when no mail app handles
                // mailto:.
                if (emailIntent.resolveActivity(requireContext().getPackageManager()) != null) {
                    startActivity(emailIntent);
                }
                break;
        }
    }

    /**
     * 邀请好友 end
     */
    private void setTalkVisible(boolean isVisible) {
        // Both branches stop a running talk animation, so showing a speaker also needs
        // updateSpeaker to start it again.
        if (isVisible) {
            talkLayout.setVisibility(View.VISIBLE);
            noBodyTalkLayout.setVisibility(View.INVISIBLE);
        } else {
            talkLayout.setVisibility(View.INVISIBLE);
            noBodyTalkLayout.setVisibility(View.VISIBLE);
        }
        if (talkAnimation != null && talkAnimation.isRunning()) {
            talkAnimation.stop();
        }
    }

    private void startTalkAnimation() {
        // Fetched once and cached; later calls restart the same drawable.
        if (talkAnimation == null) {
            talkAnimation = (AnimationDrawable) talkIcon.getBackground();
        }
        talkAnimation.start();
    }

    private void syncRecordState() {
        // The speaker icon mirrors whether VoiceCallManager mutes all remote audio; onResume calls
        // this so changes made while the screen was hidden show up.
        boolean muteAllRemoteAudio = VoiceCallManager.getInstance().isMuteAllRemoteAudio();
        teamTalkLayout.setSpeakerIcon(muteAllRemoteAudio);
    }

    private void updateSpeaker(String account) {
        // Skips all work once isDestroyed is set, so no view is touched after teardown.
        if (isDestroyed) return;
        if (TextUtils.isEmpty(account)) {
            setTalkVisible(false);
            return;
        }
        // An empty account or an empty member snapshot both fall back to the nobody-talking panel.
        if (members == null || members.size() <= 0) {
            setTalkVisible(false);
            return;
        }
        CallData.SimpleUserInfo simpleUserInfo = null;
        // Linear search by account; the first match wins.
        for (CallData.SimpleUserInfo info : members) {
            if (info.getAccount().equals(account)) {
                simpleUserInfo = info;
                break;
            }
        }
        //不存在,则没话筒
        if (simpleUserInfo == null) {
            // Unknown speaker: the panel is hidden and ChatRoomUtils is asked for the room's GUEST
            // members, with no callback passed here.
            setTalkVisible(false);
            ChatRoomUtils.getInstance().acquireChatRoomMembers(ChatRoomUtils.getInstance().getRoomId(),
                    MemberQueryType.GUEST, null);
            return;
        }
        // currentAccount is set only when the speaker is found in members, so later comparisons in
        // onTalkersChanged and onMemberListChanged refer to a listed member.
        currentAccount = simpleUserInfo.getAccount();
        // The callback rechecks isDestroyed and the view because the image can arrive after
        // teardown; user_avatar_default is the placeholder, and load failures are ignored.
        ImageLoader.getInstance().loadCircleImage(simpleUserInfo.getAvatar(), getContext(), userAvatar, R.drawable.user_avatar_default, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onSuccess(Drawable drawable) {
                if (!isDestroyed) {
                    if (userAvatar != null) {
                        userAvatar.setImageDrawable(drawable);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
        userNickText.setText(simpleUserInfo.getNick());
        // Runs after the avatar and nickname are set; any earlier run was stopped by
        // setTalkVisible.
        startTalkAnimation();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void refreshMemberList() {
        // Rebinds the whole adapter, then recomputes the count text and arrows from members.
        memberAdapter.notifyDataSetChanged();
        memberCountText.setText(getString(R.string.member_count, members.size()));
        //刷新是否展示箭头
        updateScrollArrows();
    }

    /**
     * Arrivals and exits both just redraw from the current data; neither callback changes members
     * itself.
     */
    @Override
    public void onRoomMemberIn(ChatRoomMember chatRoomMember) {
        logger.debug("onRoomMemberIn ==" + chatRoomMember.getAccount());
        //有新人进来,刷新列表
        refreshMemberList();
    }

    @Override
    public void onRoomMemberExit(ChatRoomMember chatRoomMember) {
        logger.debug("onRoomMemberExit ==" + chatRoomMember.getAccount());
        //有新人退出
        refreshMemberList();
    }

    @Override
    public void onMemberListChanged(boolean stored, String account) {
        // Can fire before initData builds the adapter, so it is ignored until then.
        if (memberAdapter == null) return;
        // The adapter gets a fresh copy of the userList values on each change.
        memberAdapter.setMembers(new ArrayList<>(VoiceCallManager.Companion.getInstance().getCallData().userList.values()));
        //刷新列表
        refreshMemberList();
        // If the changed account is the one on screen, updateSpeaker runs again for it so its
        // nickname and avatar are reloaded.
        if (TextUtils.equals(currentAccount, account)) {
            //重新刷新说话人
            updateSpeaker(currentAccount);
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_chat_room;
    }


    private void loadMembers() {
        // A copy, not a live view, of the userList values, in the map's iteration order.
        members = new ArrayList<>(VoiceCallManager.Companion.getInstance().getCallData().userList.values());
    }

    private void observeLangContent() {
        // Observed with this fragment as lifecycle owner; each LangContent emission goes to
        // showStatement, which shows its dialog only while the prefs flag is still true.
        viewModel.getLangContent().observe(this, this::onLangContent);
    }

    private void subscribeTeamEvents() {
        // 组队事件订阅
        subscription = RxBus.getInstance().toObservable(TeamEvent.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onTeamEvent, this::onTeamEventError);

        // 邀请按钮
        inviteButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View view) {
                ChatRoomNewFragment.this.showInviteDialog();
            }
        });
    }

    private void updateScrollArrows() {
        // Both indices are -1 when no item is fully visible, for example before layout; the casts
        // need the LinearLayoutManager set in initData.
        int lastItemIndex = ((LinearLayoutManager) memberList.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        int firstItemIndex = ((LinearLayoutManager) memberList.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        // Both arrows start hidden and stay hidden with four or fewer members. Example: with 6
        // members and items 0 to 3 fully visible, last is 3, not 5, so only next shows; after
        // scrolling to items 2 to 5, first is 2 and last is 5, so only pre shows.
        preButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        if (members == null || members.size() <= 4) {
            return;
        }
        if (lastItemIndex != -1 && lastItemIndex != members.size() - 1) {
            nextButton.setVisibility(View.VISIBLE);
        }
        if (firstItemIndex != -1 && firstItemIndex != 0) {
            preButton.setVisibility(View.VISIBLE);
        }
    }

    private void onTeamEventError(Throwable e) throws Exception {
    }

    private void onNetDialogConfirm(DialogInterface dialog, int which) {
        dismissNetworkDialog();
    }

    private void onLangContent(LangContent content) {
        showStatement(content.title, content.content);
    }

    private void onTeamEvent(TeamEvent teamEvent) throws Exception {
        // Uses the logged-in profile, otherwise the session user; with neither, it logs an init
        // failure and drops the event. Dispatch exceptions are caught and logged so one bad event
        // does not end the RxBus subscription.
        if (isDestroyed) return;
        boolean isLogin = UserProfile.getInstance().isLoggedIn();
        UserInfo userInfo;
        if (isLogin) {
            userInfo = UserProfile.getInstance().getUserInfo();
        } else {
            userInfo = UserSession.getInstance().getUserInfo();
        }
        if (userInfo == null) {
            AnalyticsEvents.logInitFail(getContext(), "chatRoom userInfo=null; loggedIn=" + isLogin);
            return;
        }
        try {
            dispatchTeamEvent(teamEvent, userInfo);
        } catch (Exception e) {
            logger.debug("dispatchTeamEvent error: " + e);
        }
    }

    /**
     * Posted from initData when the call state is IDLE and from every onStatusChanged.
     */
    private void postTalkStartEvent() {
        //发送事件 code=16
        RxEvent currentTalkEvent = new TeamEvent();
        currentTalkEvent.code = 16;
        RxBus.getInstance().postObj(currentTalkEvent);
    }

    private void registerRoomObserver() {
        //注册成员列表变化监听
        ChatRoomUtils.getInstance().registerRoomMemberChangedObserver(this);
    }

    private void dispatchTeamEvent(TeamEvent teamEvent, @NonNull UserInfo userInfo) {
        // A repeat means the same code as last time from the current account, and repeats are only
        // logged. Only the down and up codes change TeamTalkLayout's pressed state and
        // lastEventCode. userAccount must be non-null or equals throws, which onTeamEvent catches.
        if (lastEventCode != teamEvent.code || !teamEvent.userAccount.equals(currentAccount)) {
            logger.debug("isResume ==" + isResumed + ";" + teamEvent.code + "state ==" + lastEventCode);
            switch (teamEvent.code) {
                case TeamEvent.ROCK_TALK_DOWN_EVENT:
                    teamTalkLayout.onPressChanged(true);
                    lastEventCode = teamEvent.code;
                    break;
                case TeamEvent.ROCK_TALK_UP_EVENT:
                    //结束说话
                    teamTalkLayout.onPressChanged(false);
                    lastEventCode = teamEvent.code;
                    break;
                default:
                    break;
            }
        } else {
            //相同的状态
            logger.debug("state ==" + lastEventCode + "; teamEvent.code==" + teamEvent.code);
        }
    }


    /********
     * 用户回话状态变化
     *******/
    @Override
    public void onTalkersChanged(long event, boolean isRemote) {
        // The first non-null remote talker drives the panel, which is shown and reloaded only when
        // the speaker changed or the panel was hidden. If that talker's account differs from this
        // client's rtcUid as text, recording is disabled; if it matches, the layout shows its
        // playing state. With no talker, the panel resets, currentAccount clears, and recording
        // and page switching are allowed again.
        Collection<CallData.SimpleUserInfo> list = VoiceCallManager.Companion.getInstance().getCallData().remoteTalkUser.values();
        for (CallData.SimpleUserInfo info : list) {
            if (info != null) {
                if (!TextUtils.equals(currentAccount, info.getAccount())
                        || talkLayout.getVisibility() != View.VISIBLE) {
                    setTalkVisible(true);
                    updateSpeaker(info.getAccount());
                }

                //正在播放
                if (!TextUtils.equals(VoiceCallManager.getInstance().getCallData().rtcUid + "", info.getAccount())) {
                    //不是自己,说话按钮禁用
                    teamTalkLayout.setEnableRecord(false);
                } else {
                    teamTalkLayout.showPlayingState();
                }
                return;
            }
        }
        //都不满足，显示无人说话
        setTalkVisible(false);
        currentAccount = null;
        //允许说话
        teamTalkLayout.setEnableRecord(true);
        //显示底部栏
        setHomeBottomVisible(true);
    }

    /********
     * 网络变化
     *******/
    private AlertDialog netDialog;

    @Override
    public void onDisconnected() {//网络变化
        // Dialog work is posted to the main executor because it touches views and must run on the
        // UI thread.
        AppExecutors.getInstance().getMainExecutor().execute(() -> showNetworkDialog());

    }


    /**
     * Skips when detached. An old dialog is dismissed first, so at most one non-cancelable dialog
     * exists, and its confirm button or onConnected closes it.
     */
    private void showNetworkDialog() {
        if (getActivity() == null) return;
        //先移除
        dismissNetworkDialog();
        //创建新的
        netDialog = new StyledAlertBuilder(getActivity())
                .setCancelable(false)
                .setTitle(getString(R.string.net_is_not_open))
                .setPositiveButton(R.string.confirm, this::onNetDialogConfirm)
                .show();
    }

    private void dismissNetworkDialog() {
        if (netDialog != null) {
            netDialog.dismiss();
            netDialog = null;
        }
    }

    @Override
    public void onConnected() {
        // Also posted to the main executor; it does nothing when no dialog is showing.
        AppExecutors.getInstance().getMainExecutor().execute(() -> dismissNetworkDialog());
    }

    @Override
    public void onStop() {
        super.onStop();
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // Reapplies the speaker icon from VoiceCallManager each time the screen returns.
        syncRecordState();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes each listener and observer registered in initData, matched by this instance, and
        // clears the avatar drawable.
        VoiceCallManager.Companion.getInstance().removeListener(this);
        logger.debug("onDestroyView ========");
        NetworkStatus.getInstance().removeListener(this);
        if (memberList != null) {
            memberList.removeOnScrollListener(scrollListener);
        }
        if (userAvatar != null) {
            userAvatar.setImageDrawable(null);
        }
        ChatRoomUtils.getInstance().unregisterRoomMemberChangedObserver(this);
    }

    @Override
    public void onStatusChanged(String status, boolean success) {
        // Any status change posts the talk-start event and stops the audio foreground service; the
        // status and success arguments are not read.
        postTalkStartEvent();
        //关闭前台服务
        AudioForegroundService.Companion.stopService(requireContext());
    }

    @Override
    public void onJoinRoomResult(boolean success) {
        // The ViewModel refreshes whatever the result; the voice service starts only after a
        // successful join.
        RideEventListener.super.onJoinRoomResult(success);
        viewModel.refresh();
        if (success) {
            startVoiceService();
        }
    }

    /**
     * 展示声明
     */
    private void showStatement(String title, String content) {
        // Prefs use the application context. The flag defaults to true and is committed false
        // right after the dialog is shown, so the statement appears at most once until app data is
        // cleared.
        Context context = ElnetroApp.appContext;
        // 一次性提示
        boolean shouldShow = SharedPrefs.getBoolean(context, "chat_room_statement", true);
        if (!shouldShow) return;

        // HTML is parsed into styled text and then turned into a plain string, so only the text
        // content reaches the dialog.
        CharSequence cs = Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT);
        DialogUtils.showDialog(requireActivity(), cs.toString(), title, (dialog, which) -> {
        });
        SharedPrefs.commitBoolean(context, "chat_room_statement", false);
    }

    /******
     * 展示指南
     *****/
    private void showGuideIfFirst(String key, @DrawableRes int imageId) {
        //默认第一次进来
        boolean isFirst = SharedPrefs.getBoolean(requireActivity().getApplicationContext(), key, true);
        // The flag is written false before the guide starts, so the guide is not offered again
        // even if that launch fails.
        if (isFirst) {
            SharedPrefs.putBoolean(requireActivity().getApplicationContext(), key, false);
            startGuideActivity(imageId);
        }
    }

    private void startGuideActivity(@DrawableRes int imageId) {
        Intent intent = new Intent(getContext(), FuncGuideActivity.class);
        intent.putExtra("KEY_IMAGE_RES_ID", imageId);
        startActivity(intent);
        // The guide slides in from the bottom; 0 gives the current screen no exit animation.
        requireActivity().overridePendingTransition(R.anim.push_bottom_in, 0);
    }

    /*****
     * 语音服务开启
     ****/
    @Override
    public void onVoiceStart() {
        //隐藏底部栏
        setHomeBottomVisible(false);
    }

    /**
     * 启动服务
     */
    public void startVoiceService() {
        // Returns when the service is already running. Otherwise it needs RECORD_AUDIO, plus
        // FOREGROUND_SERVICE_MICROPHONE from Android 14 on, and requests any missing permission
        // instead of starting. The start call sits in a try because starting a foreground service
        // can throw.
        if (AppUtils.isServiceRunning(
                AudioForegroundService.class)) {
            return;
        }
        String[] permission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            permission = new String[]{"android.permission.FOREGROUND_SERVICE_MICROPHONE", "android.permission.RECORD_AUDIO"};
        } else {
            permission = new String[]{"android.permission.RECORD_AUDIO"};
        }
        if (!hasPermissions(permission)) {
            requestPermission(permission);
            return;
        }
        try {
            AudioForegroundService.Companion.startService(requireContext());
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void onVoiceStop() {
        LogUtils.debug("onTouchUp=========>");
        //显示底部栏
        setHomeBottomVisible(true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.debug("onDestroy ========");
    }

    /******** 内部隐藏首页底部 ********/
    private void setHomeBottomVisible(boolean visible) {
        // Casts the host to HomeActivity, so an attached host must be that class; detached calls
        // do nothing. The flag toggles page switching in the home activity.
        FragmentActivity activity = getActivity();
        if (null != activity) {
            ((HomeActivity) activity).setEnableSwitchPage(visible);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // 初始化数据
        loadMembers();
        observeLangContent();

        // loadMembers must run first, because members is read here and handed to the adapter.
        memberCountText.setText(getString(R.string.member_count, members.size()));
        //房间成员列表
        memberAdapter = new ChatRoomMemberNewAdapter(getContext(), members);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, false);
        memberList.setLayoutManager(layoutManager);
        memberList.setAdapter(memberAdapter);

        subscribeTeamEvents();
        memberList.addOnScrollListener(scrollListener);
        // Before the list is laid out, updateScrollArrows sees -1 indices and hides both arrows,
        // so with more than four members the next arrow is forced on here.
        if (members != null && members.size() > 0) {
            updateScrollArrows();
            if (members.size() > 4) {
                nextButton.setVisibility(View.VISIBLE);
            }
        }
        //注册回调
        registerRoomObserver();
        //展开新手指导
        showGuideIfFirst("KEY_TEAM_TALK_GUIDE", AppFlags.isEnglish ? R.drawable.team_talk_guide_en : R.drawable.team_talk_guide);
        //进入页面统计
        AnalyticsEvents.logEnterChatRoom(requireActivity().getApplicationContext(), "EnterChatRoom");
        AppUtils.showKeepAliveTip(getActivity());
        LowPowerHelper.watchLowPower(this);
        //添加网络监听
        NetworkStatus.getInstance().addListener(this);
        // In an IDLE call the talk-start event is posted at once; otherwise this fragment listens
        // to VoiceCallManager for talker and status changes.
        if(viewModel.getCallState()== CallState.IDLE){
            postTalkStartEvent();
        }else{
            VoiceCallManager.Companion.getInstance().addListener(this);
        }
    }

    @Override
    protected void initView() {
        // Scoped to the activity, so this is the same TeamTalkViewModel instance that anything
        // else gets from that activity.
        viewModel = new ViewModelProvider(requireActivity())
                .get(TeamTalkViewModel.class);

        // 无人说话布局
        noBodyTalkLayout = customFindViewById(R.id.frag_team_chat_room_nobody_talk_ll);
        // 语音播放布局
        talkLayout = customFindViewById(R.id.frag_team_chat_room_talk_rl);
        // 用户头像
        userAvatar = customFindViewById(R.id.frag_team_chat_room_talk_user_iv);
        // 用户昵称
        userNickText = customFindViewById(R.id.frag_team_chat_room_talk_user_nick_tv);
        // 正在说话
        talkIcon = customFindViewById(R.id.frag_team_chat_room_talk_iv);
        // 房间成员数量
        memberCountText = customFindViewById(R.id.frag_team_chat_room_talk_member_count_tv);
        // 房间成员列表
        memberList = customFindViewById(R.id.frag_team_chat_room_talk_member_rv);
        // 邀请好友
        inviteButton = customFindViewById(R.id.frag_team_invite_member_iv);
        // 对讲布局
        teamTalkLayout = customFindViewById(R.id.frag_team_chat_room_ttl);
        // 上一个
        preButton = customFindViewById(R.id.frag_team_member_pre_iv);
        // 下一个
        nextButton = customFindViewById(R.id.frag_team_member_next_iv);


        // The arrows and the speaker panel start hidden, and initData sets their first real state.
        preButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);

        setTalkVisible(false);
        // Routes the layout's onVoiceStart and onVoiceStop touches back to this fragment, which
        // toggles home page switching.
        teamTalkLayout.setVoiceTouchCallback(this);
    }

}
