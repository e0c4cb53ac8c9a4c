/*
 * Shows a frameless talk panel at the bottom of the screen and keeps its TeamTalkLayout in step
 * with who is speaking in a voice call. onViewCreated binds the layout and then calls
 * subscribeEvents, which registers with VoiceCallManager, posts a code 9 TeamEvent with rock
 * events disabled, and subscribes to TeamEvent on the main thread. Talker changes from the call
 * arrive in onTalkersChanged and bus events arrive in onTeamEvent. Both of these enable or disable
 * recording, or switch the layout into its playing state. Teardown undoes setup: onDestroyView
 * removes the call listener, and onDestroy posts code 9 with rock events enabled and disposes the
 * subscription.
 */
package com.melvivan.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;

import app.ride.events.RideEventListener;
import app.util3.AndroidUtils;
import app.util3.CommonUtils;
import app.user.UserProfile;
import app.user.UserSession;
import app.voicecall.VoiceCallManager;
import app.chatroom.transport.VoicePlayManager;

import com.melvivan.model.CallData;
import com.melvivan.model.UserInfo;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.TeamEvent;
import com.melvivan.widget.TeamTalkLayout;
import com.elnoto.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class TalkDialogFragment extends BaseDialogFragment implements TeamTalkLayout.OnViewClickListener, RideEventListener {
    /**
     * Defaults to 1 when no arguments are given; onCreate replaces it from KEY_TYPE when a bundle
     * exists.
     */
    private int showType = 1;
    private TeamTalkLayout talkLayout;
    private Disposable subscription;

    /**
     * Needs talkLayout already bound, so it runs at the end of onViewCreated. Recording starts
     * disabled when the voice player is busy. The empty error handler means a stream error ends
     * the subscription silently instead of crashing the dialog.
     */
    private void subscribeEvents() {
        VoiceCallManager.getInstance().addListener(this);
        sendRockEvent(false);
        if (VoicePlayManager.getInstance().isPlayerBusy()) {
            talkLayout.setEnableRecord(false);
        }
        subscription = RxBus.getInstance()
                .toObservable(TeamEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTeamEvent, throwable -> {
                });
    }

    /**
     * The current user comes from the profile when logged in, otherwise from the session; with no
     * user every event is ignored. Codes 5 and 6 compare the event's userAccount with the user id
     * as text, so id 42 matches "42". A match means this user is the speaker: code 5 shows playing
     * and code 6 stops the talk. No match means another member: code 5 disables recording and code
     * 6 re-enables it. Codes other than 3, 5, 6, 7 and 8 fall through unhandled, including the
     * code 9 this class posts itself.
     */
    private void onTeamEvent(TeamEvent teamEvent) throws Exception {
        UserInfo userInfo = UserProfile.getInstance().isLoggedIn() ? UserProfile.getInstance().getUserInfo() : UserSession.getInstance().getUserInfo();
        if (userInfo == null) return;
        switch (teamEvent.code) {
            case 3:
                talkLayout.setEnableRecord(true);
                break;
            case 5:
                if (!String.valueOf(userInfo.userId).equals(teamEvent.userAccount)) {
                    talkLayout.setEnableRecord(false);
                } else {
                    talkLayout.showPlayingState();
                }
                break;
            case 6:
                if (!String.valueOf(userInfo.userId).equals(teamEvent.userAccount)) {
                    talkLayout.setEnableRecord(true);
                } else {
                    talkLayout.stopVoiceTalk();
                }
                break;
            case 7:
                talkLayout.onPressChanged(true);
                break;
            case 8:
                talkLayout.onPressChanged(false);
                break;
        }
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    public static TalkDialogFragment newInstance(Bundle bundle) {
        TalkDialogFragment talkDialogFragment = new TalkDialogFragment();
        if (null != bundle) {
            talkDialogFragment.setArguments(bundle);
        }
        return talkDialogFragment;
    }

    /**
     * Broadcasts a code 9 TeamEvent; false is sent when the panel opens and true when it is
     * destroyed.
     */
    private void sendRockEvent(boolean enabledRockEvent) {
        TeamEvent teamEvent = new TeamEvent();
        teamEvent.code = 9;
        teamEvent.isEnabledRockEvent = enabledRockEvent;
        RxBus.getInstance().postObj(teamEvent);
    }

    @Override
    public void onTalkersChanged(long event, boolean isRemote) {
        Collection<CallData.SimpleUserInfo> callingUsers = VoiceCallManager.Companion.getInstance().getCallData().remoteTalkUser.values();
        for (CallData.SimpleUserInfo userInfo : callingUsers) {
            if (userInfo != null) {
                if (TextUtils.equals(VoiceCallManager.getInstance().getCallData().rtcUid + "", userInfo.getAccount())) {
                    talkLayout.showPlayingState();
                } else {
                    talkLayout.setEnableRecord(false);
                }
                return;
            }
        }
        talkLayout.setEnableRecord(true);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.TalkDialogStyle);
        Bundle arg = getArguments();
        if (null != arg) {
            // Bundle.getInt returns 0 when KEY_TYPE is absent, so a bundle without that key yields
            // 0, not the default 1.
            showType = arg.getInt("KEY_TYPE");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_talk, container, false);
    }

    @Override
    public void onDestroy() {
        // Re-enables rock events and stops bus delivery; the call listener was already removed in
        // onDestroyView.
        super.onDestroy();
        sendRockEvent(true);
        CommonUtils.dispose(subscription);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        VoiceCallManager.getInstance().removeListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Touches outside cancel the dialog. The window gets the given animation style and is
            // positioned at x 0 and y equal to the screen height.
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.Riding_Choose_params_anim_style);
                WindowManager.LayoutParams wind = window.getAttributes();
                wind.x = 0;
                wind.y = AndroidUtils.getScreenHeight(getContext());
                dialog.onWindowAttributesChanged(wind);
            }
        }
        setSizeRatio(1.0f, 0f);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        talkLayout = view.findViewById(R.id.dialog_talk_ttl);
        talkLayout.setShowType(showType);
        talkLayout.setOnViewClickListener(this);
        View rootV = view.findViewById(R.id.root_view_rl);
        // Tapping the root view dismisses the dialog too.
        rootV.setOnClickListener(this::onCloseClicked);

        subscribeEvents();
    }
}
