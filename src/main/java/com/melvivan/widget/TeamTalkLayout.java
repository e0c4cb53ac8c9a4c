/*
 * Push-to-talk panel for a group voice call: it inflates its child layout, wires the music-mode,
 * speaker, map, dismiss and talk controls, and draws two animated curves in onDraw. A press on the
 * talk button, by touch or through onPressChanged, shows a loading bar and posts a 200 ms runnable
 * that unmutes the mic only if the press still holds. Release mutes it again, and a release under
 * 199 ms cancels that runnable and locks the button for 1.5 s. VoiceCallManager callbacks
 * (onTalkStart, onMusicModeChanged) switch the panel into its speaking or music-mode state, and
 * enableRecord decides whether the button may be enabled. Listeners registered with
 * VoiceCallManager and TalkAuthManager are removed, and pending callbacks dropped, on detach.
 */
package com.melvivan.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.FragmentActivity;

import app.chatroom.transport.TalkAuthManager;
import app.pref.SharedPrefs;
import app.ride.events.RideEventListener;
import app.user.UserProfile;
import app.util3.ActivityStack;
import app.util3.AndroidUtils;
import app.util3.BitmapUtils;
import app.util3.LogUtils;
import app.util3.Logger2;
import app.util3.SafeClickListener;
import app.voicecall.VoiceCallManager;

import com.melvivan.engine.riding.WorkoutManager;
import com.melvivan.module.riding.RidingDisplayActivity;
import com.melvivan.widget.dialog.AppTipsDialogFragment;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.elnoto.R;

/**
 * @desc: 组队通话界面
 */
public class TeamTalkLayout extends RelativeLayout implements View.OnClickListener, View.OnTouchListener, TalkAuthManager.Listener, RideEventListener {

    private final Logger2 logger = new Logger2("TeamTalkLayout");
    //关闭界面按钮
    private ImageView dismissIcon;
    //按住说话按钮
    private ImageView talkButton;
    //扬声器按钮
    private ImageView speakerIcon;
    //地图界面按钮
    private ImageView mapIcon;
    //音乐模式
    private ImageView musicModeIcon;

    //背景
    private ImageView backgroundIcon;
    //说话状态时的动画效果
    private ImageView speakVoiceIcon;
    /**
     * Frame animation taken lazily from speakVoiceIcon's background on the first start; null until
     * then.
     */
    private AnimationDrawable backgroundAnimation;
    //是否关闭扬声器
    private boolean remoteAudioMuted;
    /**
     * 0 is the default panel; 1 and 2 show the back icon, hide the map button and use the map
     * background (see setShowType).
     */
    private int showType;

    /**
     * Receives clicks on the dismiss icon only; cleared on detach.
     */
    private OnViewClickListener listener;
    /**
     * Told when a press starts and when it ends; cleared on detach.
     */
    private VoiceTouchCallback voiceCallback;

    //说话时的提示文字
    private TextView hintText;
    private ProgressBar loadingBar;

    /**
     * Set on detach so a touchRunnable that still runs does nothing.
     */
    private boolean detached;
    //记录时间
    private long touchDownTime;
    /**
     * True from a press until its release; touchRunnable reads it to choose between unmuting and
     * stopping talk.
     */
    private boolean touching;
    /**
     * When false, onPressChanged refuses presses and enableTalkButton leaves the button disabled.
     */
    private boolean enableRecord = true;
    /**
     * When true, the waves follow window focus instead of the talk state, so neither release nor
     * talk start stops or starts them.
     */
    private boolean autoPlay;

    /**
     * Created together in startWaveAnimation and nulled together in stopWaveAnimation; a non-null
     * waveAnimatorSet means the waves are running.
     */
    private ValueAnimator waveAnimatorA, waveAnimatorB;
    private AnimatorSet waveAnimatorSet;

    private Paint wavePaint;
    private Path wavePath;
    private int viewWidth, viewHeight;

    /**
     * Y values of the curves' animated control points: start/end are the animation ranges, offsets
     * the current values. All are negative, so those control points lie above the top edge; with a
     * height of 330, A runs from -100 to about -73.3.
     */
    private float waveStartA, waveEndA, waveStartB, waveEndB, waveOffsetA, waveOffsetB;
    /**
     * Wall-clock time of the last redraw request, used to allow at most one redraw per 50 ms.
     */
    private long lastUpdateTime;
    /**
     * The curves end at this x rather than at viewWidth.
     */
    private int screenWidth;

    public TeamTalkLayout(Context context) {
        this(context, null);
    }

    public TeamTalkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflated without attaching and then added, so the inflated view becomes this layout's
        // child.
        View talkView = LayoutInflater.from(getContext()).inflate(R.layout.layout_team_talk, this, false);
        addView(talkView);
        //音乐模式
        musicModeIcon = talkView.findViewById(R.id.team_talk_switch_music_mode_iv);
        //扬声器按钮
        speakerIcon = talkView.findViewById(R.id.team_talk_speaker_iv);
        //地图按钮
        mapIcon = talkView.findViewById(R.id.team_talk_map_iv);
        //提示信息
        hintText = talkView.findViewById(R.id.team_talk_hint_tv);
        //说话按钮
        talkButton = talkView.findViewById(R.id.team_talk_iv);
        //说话动画效果
        speakVoiceIcon = talkView.findViewById(R.id.team_talk_speak_voice_iv);
        // Must be found before setBg, which writes into it.
        backgroundIcon = talkView.findViewById(R.id.team_talk_gb_iv);
        setBg(R.drawable.team_talk_bg);
        //声音
        speakVoiceIcon = talkView.findViewById(R.id.team_talk_voice_iv);
        // Hidden until showPlayingState shows it.
        speakVoiceIcon.setVisibility(GONE);
        //关闭当前页面
        dismissIcon = talkView.findViewById(R.id.dialog_dismiss_iv);
        dismissIcon.setOnClickListener(this);
        loadingBar = talkView.findViewById(R.id.team_talk_loading_pb);
        // Both calls use the icons found above, so they must follow the lookups; showType is still
        // 0 here, so the map button depends only on the work state.
        setupClickListeners();
        updateMapVisibility();
        //是否关闭了远端音频
        remoteAudioMuted = VoiceCallManager.getInstance().isMuteAllRemoteAudio();
        //设置扬声器状态
        setSpeakerIcon(remoteAudioMuted);
        //初始化画笔
        initPaint();
        // Setting a background, even a transparent one, lets this layout's onDraw run so the waves
        // are drawn.
        setBackgroundColor(Color.TRANSPARENT);
        //默认类型
        setShowType(0);
        // Removed again in onDetachedFromWindow.
        VoiceCallManager.Companion.getInstance().addListener(this);
        // Runs last because it may call setEnableRecord, which uses the talk button, hint text and
        // loading bar.
        updateMusicModeState();
    }

    private void initPaint() {
        //画笔
        wavePath = new Path();
        wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wavePaint.setColor(getResources().getColor(R.color.color_21284c));
        wavePaint.setAlpha(255);
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setStrokeWidth(3.0f);
        wavePaint.setStrokeJoin(Paint.Join.ROUND);
        wavePaint.setStrokeCap(Paint.Cap.ROUND);
        // Used as the end x of both curves in onDraw.
        screenWidth = AndroidUtils.getScreenWidth(getContext());
    }

    private void setupClickListeners() {
        //切换音乐模式
        musicModeIcon.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View v) {
                // The mode cannot be switched while talk is active.
                if (VoiceCallManager.getInstance().isTalking()) {
                    return;
                }
                VoiceCallManager.getInstance().toggleMusicMode();
                //是否点击了过Don't Remind Me Again
                if (!SharedPrefs.getBoolean(getContext(), "key_ignore_tips", Boolean.FALSE)) {
                    //显示提示dialog
                    Activity activity = ActivityStack.getInstance().getCurrentActivity();
                    // The dialog needs a FragmentActivity's fragment manager; with any other top
                    // activity the tip is skipped.
                    if (activity instanceof FragmentActivity) {
                        FragmentActivity fragmentActivity = (FragmentActivity) activity;
                        String contentText;
                        // Read after the toggle, so the text describes the mode just entered.
                        if (VoiceCallManager.getInstance().isMusicMode()) {
                            contentText = getContext().getString(R.string.music_mode_tips);
                        } else {
                            contentText = getContext().getString(R.string.talk_mode_tips);
                        }
                        final AppTipsDialogFragment dialog = AppTipsDialogFragment.newInstance(null);
                        dialog.setContentText(contentText);
                        // Both buttons only close the dialog.
                        dialog.setListener(new CommAlertDialog.AlertButtonListener() {
                            @Override
                            public void onPositive() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegative() {
                                dialog.dismiss();
                            }
                        });
                        dialog.show(fragmentActivity.getSupportFragmentManager(), "AppTipsDialogFragment");
                    }

                }
            }
        });
        //切换扬声器
        speakerIcon.setOnClickListener(this);
        //切换到地图
        mapIcon.setOnClickListener(this);
        //处理说话
        talkButton.setOnTouchListener(this);
    }

    /**
     * Read from the call manager rather than from touching, so it reflects whether talk is active
     * on the call.
     */
    private boolean isRecording() {
        return VoiceCallManager.Companion.getInstance().isTalking();
    }

    /**
     * Runs at init and on each window focus change; for types 1 and 2 setShowType has already
     * hidden the map button.
     */
    private void updateMapVisibility() {
        //骑行状态不为2且为默认类型时才显示地图按钮
        if (WorkoutManager.getInstance().getWorkState() != 2
                && showType == 0) {
            mapIcon.setVisibility(VISIBLE);
        } else {
            mapIcon.setVisibility(GONE);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.team_talk_map_iv:
                RidingDisplayActivity.start(getContext(), true);
                break;
            // Flips the local flag, updates the icon, then applies the flag to all remote audio.
            case R.id.team_talk_speaker_iv:      //扬声器
                //切换扬声器
                remoteAudioMuted = !remoteAudioMuted;
                setSpeakerIcon(remoteAudioMuted);
                VoiceCallManager.Companion.getInstance().setMuteAllRemoteAudio(remoteAudioMuted);
                break;
            // Back arrow: the view is passed on to the registered listener, if any.
            case R.id.dialog_dismiss_iv:
                //点击了返回按钮  通知外部
                if (listener != null) {
                    listener.onClick(v);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 刷新当前扬声器状态
     *
     * @param muted true 当前关闭扬声器，反之打开
     */
    public void setSpeakerIcon(boolean muted) {
        if (muted) {
            speakerIcon.setImageResource(R.drawable.speaker_close);
        } else {
            speakerIcon.setImageResource(R.drawable.speaker_open);
        }
    }

    //处理触摸事件
    private void handleMotionAction(int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //判断当前是否在录音
                if (isRecording()) {
                    logger.debug("motionAction 当前正在录音====");
                    return;
                }
                // Registered only for the length of a press; onTouchUp removes it.
                TalkAuthManager.getInstance().addListener(this);
                //显示加载进度条
                showLoading();
                touching = true;
                // Kept so onTouchUp can tell a short tap from a hold.
                touchDownTime = SystemClock.elapsedRealtime();
                //200毫秒后执行touchRunnable
                postDelayed(touchRunnable, 200);
                if (voiceCallback != null)
                    voiceCallback.onVoiceStart();
                break;
            // UP and CANCEL both end the press; other actions, such as MOVE, fall through.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchUp();
                break;
        }
    }

    //按下后延时执行，仍在按住时开始说话
    private final Runnable touchRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing once the view has left the window.
            if (detached) {
                return;
            }
            logger.debug("touchRunnable ===" + touching);
            if (touching) {
                VoiceCallManager.Companion.getInstance().setTalkMuted(false);
            } else {
                // Reached when release came at or after 199 ms but before this ran, so the
                // runnable was not removed; talk is stopped instead of unmuted.
                VoiceCallManager.Companion.getInstance().stopTalk();
            }
        }
    };

    private void onTouchUp() {
        // Cleared first so a still-pending touchRunnable sees the release.
        touching = false;
        long touchTime = SystemClock.elapsedRealtime() - touchDownTime;
        //如果按下时间小于199毫秒
        if (touchTime < 199) {
            removeCallbacks(touchRunnable);
            //暂时禁用发音按钮
            disableTalkButtonTemporarily();
        }
        logger.debug("ACTION_UP touchTime ==" + touchTime);
        //显示提示信息
        finishVoiceRequest();
        //隐藏loading框，
        resetHintView();
        TalkAuthManager.getInstance().removeListener(this);
        notifyVoiceStop();
        // With autoPlay the waves keep running after release.
        if (!autoPlay)
            stopWaveAnimation();
    }

    /**
     * Press state: the loading bar replaces the hint and the speaking icon until showPlayingState
     * runs.
     */
    private void showLoading() {
        loadingBar.setVisibility(VISIBLE);
        hintText.setVisibility(GONE);
        stopBackgroundAnimation();
        speakVoiceIcon.setVisibility(GONE);
    }

    //切换显示
    private void showHintOrSpeakIcon(boolean showSpeak) {
        if (showSpeak) {
            hintText.setVisibility(GONE);
            speakVoiceIcon.setVisibility(VISIBLE);
        } else {
            hintText.setVisibility(VISIBLE);
            speakVoiceIcon.setVisibility(GONE);
        }
    }

    /**
     * 清除执行流程  关闭声波动画和语音动画
     */
    private void finishVoiceRequest() {
        //判断当前是否在录音
        if (isRecording()) {
            // Talk already active: animations stop and the mic is muted.
            if (!autoPlay)  //关闭当前声波动画
                stopWaveAnimation();
            stopBackgroundAnimation();
            VoiceCallManager.Companion.getInstance().setTalkMuted(true);
        } else {
            //如果当前按钮是可以触发的
            if (talkButton.isEnabled()) {
                VoiceCallManager.Companion.getInstance().setTalkMuted(true);
            }
            //关闭动画
            if (waveAnimatorSet != null) {
                // Stops the waves here even when autoPlay is true.
                stopWaveAnimation();
            }
        }
        //显示提示信息，隐藏动画效果
        showHintOrSpeakIcon(false);
    }

    //关闭语音动画
    private void stopBackgroundAnimation() {
        if (backgroundAnimation != null && backgroundAnimation.isRunning()) {
            backgroundAnimation.stop();
        }
    }

    private void setBg(@DrawableRes int resId) {
        // Uses the scaled decode when it gives a bitmap and falls back to the plain resource when
        // it returns null.
        Bitmap bitmap = BitmapUtils.decodeScaledResource(resId, getContext());
        backgroundIcon.setImageDrawable(null);
        if (bitmap != null) {
            backgroundIcon.setImageBitmap(bitmap);
        } else {
            backgroundIcon.setImageResource(resId);
        }
    }

    private void notifyVoiceStop() {
        if (voiceCallback != null) {
            voiceCallback.onVoiceStop();
        }
    }

    /**
     * 结束当前说话
     */
    public void stopVoiceTalk() {
        clearFocus();
        onTouchUp();
    }

    /**
     * 激活说话按钮，清除之前所有的流程和status
     *
     * @param enableRecord true 允许录音
     */
    public void setEnableRecord(boolean enableRecord) {
        logger.debug("setEnableRecord ===" + enableRecord + ": isEnableVoice=" + this.enableRecord);
        this.enableRecord = enableRecord;
        // In music mode enabling changes only the flag; the button stays as it is.
        if (enableRecord) {
            //当前如果是音乐模式
            if (!VoiceCallManager.getInstance().isMusicMode()) {
                talkButton.setEnabled(true);
                hintText.setText(R.string.talk_hint);
                loadingBar.setVisibility(GONE);
                talkButton.setImageResource(R.drawable.team_talk_selector);
            }
        } else {
            // Disabling ends a press in progress: the callback is told and the pending unmute is
            // dropped.
            notifyVoiceStop();
            removeCallbacks(touchRunnable);
            talkButton.clearFocus();//不可以触发点击事件
            talkButton.setEnabled(false);
            loadingBar.setVisibility(GONE);
            // In music mode the hint is left alone; updateMusicModeState sets the music hint right
            // after.
            if (!VoiceCallManager.getInstance().isMusicMode()) {
                hintText.setText(R.string.talk_channel_is_busy);
            }
            talkButton.setImageResource(R.drawable.team_talk_disable);
        }
        //清除之前所有的流程和状态
        resetVoiceState();
    }

    private void resetVoiceState() {
        //显示提示信息，隐藏语音图标
        showHintOrSpeakIcon(false);
        //关闭语音动画
        stopBackgroundAnimation();
        stopWaveAnimation();
    }

    /**
     * 设置点击事件
     *
     * @param listener OnViewClickListener
     */
    public void setOnViewClickListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置类型 设置不同背景
     *
     * @param showType 类型为1或2时显示返回按钮和地图背景
     */
    public void setShowType(int showType) {
        this.showType = showType;
        // Any other value only hides the dismiss icon; it does not bring back the map button or
        // the default background.
        if (showType == 1 || showType == 2) {
            dismissIcon.setVisibility(VISIBLE);
            dismissIcon.setImageResource(R.drawable.riding_track_back_icon);
            mapIcon.setVisibility(GONE);
            setBg(R.drawable.map_talk_bg);
        } else {
            dismissIcon.setVisibility(GONE);
            dismissIcon.setImageDrawable(null);
        }
    }

    public void setVoiceTouchCallback(VoiceTouchCallback callback) {
        this.voiceCallback = callback;
    }


    /**
     * Short-press lock: button disabled and talk stopped, then enableTalkButton runs 1.5 s later
     * and keeps the button disabled if enableRecord was turned off meanwhile.
     */
    private void disableTalkButtonTemporarily() {
        talkButton.setImageResource(R.drawable.team_talk_disable);
        talkButton.setEnabled(false);
        VoiceCallManager.getInstance().stopTalk();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                enableTalkButton();
            }
        }, 1500);
    }

    private void enableTalkButton() {
        if (enableRecord) {
            talkButton.setEnabled(true);
            talkButton.setImageResource(R.drawable.team_talk_selector);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        // getHandler may be null; otherwise every pending callback, touchRunnable and the delayed
        // re-enable among them, is dropped.
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        VoiceCallManager.Companion.getInstance().removeListener(this);
        TalkAuthManager.getInstance().removeListener(this);
        listener = null;
        voiceCallback = null;
    }

    /**
     * 播放时候显示声波动画
     */
    public void showPlayingState() {
        //执行声波动画
        if (!autoPlay)
            startWaveAnimation();
        loadingBar.setVisibility(View.GONE);
        showHintOrSpeakIcon(true);
        startBackgroundAnimation();
    }

    private void startWaveAnimation() {
        // Builds animators only when none are running, so repeated calls don't stack them.
        if (waveAnimatorSet == null) {
            waveAnimatorSet = new AnimatorSet();
            // The set's duration applies to both children: each sweep lasts 2.5 s, reverses and
            // repeats forever.
            waveAnimatorSet.setDuration(2500);
            // Ranges come from onSizeChanged; before the first size they are all 0 and the waves
            // do not move.
            waveAnimatorA = ValueAnimator.ofFloat(waveStartA, waveEndA);
            waveAnimatorA.setRepeatMode(ValueAnimator.REVERSE);
            waveAnimatorA.setRepeatCount(ValueAnimator.INFINITE);
            waveAnimatorA.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    //减慢刷新时间
                    if (System.currentTimeMillis() - lastUpdateTime > 50) {
                        waveOffsetA = (float) animation.getAnimatedValue();
                        lastUpdateTime = System.currentTimeMillis();
                        postInvalidate();
                    }

                }
            });
            // Runs from end to start; with a height of 330, B goes from about -91.7 to -113.8.
            waveAnimatorB = ValueAnimator.ofFloat(waveEndB, waveStartB);
            waveAnimatorB.setRepeatMode(ValueAnimator.REVERSE);
            waveAnimatorB.setRepeatCount(ValueAnimator.INFINITE);
            waveAnimatorB.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    waveOffsetB = (float) animation.getAnimatedValue();
                }
            });
            waveAnimatorSet.play(waveAnimatorA).with(waveAnimatorB);
            waveAnimatorSet.start();
        }
    }

    private void stopWaveAnimation() {
        if (waveAnimatorB != null) {
            waveAnimatorB.cancel();
            waveAnimatorB = null;
        }
        if (waveAnimatorA != null) {
            waveAnimatorA.cancel();
            waveAnimatorA = null;
        }
        // Offsets are reset only when a set existed, putting the curves back at rest.
        if (waveAnimatorSet != null) {
            waveAnimatorSet.cancel();
            waveAnimatorSet = null;
            //关闭时回归原位
            resetWaveParams();
        }
    }

    private void resetHintView() {
        loadingBar.setVisibility(GONE); //隐藏进度条
        hintText.setVisibility(VISIBLE);
        hintText.setText(R.string.talk_hint);

    }

    private void startBackgroundAnimation() {
        if (backgroundAnimation == null) {
            // The cast requires speakVoiceIcon's background to be an AnimationDrawable.
            backgroundAnimation = (AnimationDrawable) speakVoiceIcon.getBackground();
        }
        backgroundAnimation.start();
    }

    @Override
    public void onTalkStart() {
        showPlayingState();
    }

    @Override
    public void onRemoteAudioStateChanged(long uid, int state, int reason) {
        // Only logged; the panel does not react.
        LogUtils.debug("onRemoteAudioStateChange uid="
                + uid + "; state=" + state + ": reason=" + reason);
    }

    /**
     * for pressable btn
     *
     * @param pressed view pressed
     */
    public void onPressChanged(boolean pressed) {
        // Without a logged-in user the press is dropped silently.
        if (UserProfile.getInstance().getUserInfo() == null) {
            logger.error("未登录===");
            return;
        }
        // Refused presses are reported through notifyTalkDenied.
        if (!enableRecord || VoiceCallManager.getInstance().isMusicMode()) {
            logger.error("当前没有激活录音===");
            VoiceCallManager.getInstance().notifyTalkDenied();
            return;
        }
        if (pressed) {
            //不可以触发事件
            talkButton.setEnabled(false);
            talkButton.setPressed(true);
            handleMotionAction(MotionEvent.ACTION_DOWN);
        } else {
            //恢复正常状态
            talkButton.setPressed(false);
            //可以触发点击事件
            talkButton.setEnabled(true);
            handleMotionAction(MotionEvent.ACTION_UP);
        }
    }

    /**
     * 回调时刷新音乐模式状态
     */
    @Override
    public void onMusicModeChanged(boolean musicMode) {
        updateMusicModeState();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // In music mode touches are refused and reported through notifyTalkDenied.
        if (VoiceCallManager.getInstance().isMusicMode()) {
            VoiceCallManager.getInstance().notifyTalkDenied();
            return false;
        }
        handleMotionAction(event.getAction());
        // Returns false, so the event still reaches the button's own handling.
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The map button is rechecked on every focus change.
        updateMapVisibility();
        if (hasWindowFocus) {
            // With autoPlay the waves run only while the window has focus; losing focus stops them
            // in either mode.
            if (autoPlay)
                startWaveAnimation();
        } else {
            stopWaveAnimation();
        }
    }

    /**
     * 设置声波动画是否自动播放
     *
     * @param autoPlay true
     */
    public void setAutoPlay(boolean autoPlay) {
        // Takes effect on the next focus change or press; running animations are not touched.
        this.autoPlay = autoPlay;
    }

    private void updateMusicModeState() {
        if (VoiceCallManager.getInstance().isMusicMode()) {
            // Disables recording first, then sets the music hint, which setEnableRecord leaves
            // alone in music mode.
            setEnableRecord(false);
            musicModeIcon.setImageResource(R.drawable.call_icon_music_selected);
            hintText.setText(R.string.music_mode_hint);
        } else {
            musicModeIcon.setImageResource(R.drawable.call_icon_music_unselect);
            //当前有组队用户在讲话
            if (VoiceCallManager.getInstance().hasRemoteTalkUser()) {
                hintText.setText(R.string.talk_channel_is_busy);
            } else {
                setEnableRecord(true);
            }
        }
    }

    public interface OnViewClickListener {
        void onClick(View view);
    }

    public interface VoiceTouchCallback {
        //触摸开始
        void onVoiceStart();

        //触屏结束
        void onVoiceStop();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Example with a height of 330: A spans -100 to about -73.3 and B about -113.8 to -91.7;
        // the offsets begin at the rest values -73.3 and -91.7.
        waveStartA = -(float) viewHeight / 3.3f;
        waveEndA = -(float) viewHeight / 4.5f;
        waveOffsetA = -(float) viewHeight / 4.5f;

        waveStartB = -(float) viewHeight / 2.9f;
        waveEndB = -(float) viewHeight / 3.6f;
        waveOffsetB = -(float) viewHeight / 3.6f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制第1条波
        canvas.save();
        wavePath.reset();
        // First curve: from the bottom-left corner through (0, -10) and (83% of the width, offset
        // A) to (screenWidth, height/1.4), about 235.7 for a height of 330.
        wavePath.moveTo(0, viewHeight);
        wavePath.cubicTo(0, -10, viewWidth * 0.83f, waveOffsetA, screenWidth, viewHeight / 1.4f);
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();
        //绘制第2条波
        canvas.save();
        wavePath.reset();
        // Second curve: from (0, height/1.4) through (17% of the width, offset B) and (full width,
        // 10) to (screenWidth, height).
        wavePath.moveTo(0, viewHeight / 1.4f);
        wavePath.cubicTo(viewWidth * 0.17f, waveOffsetB, viewWidth, 10, screenWidth, viewHeight);
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();

    }

    private void resetWaveParams() {
        // Rest values equal waveEndA and waveEndB from onSizeChanged.
        waveOffsetA = -(float) viewHeight / 4.5f;
        waveOffsetB = -(float) viewHeight / 3.6f;
        postInvalidate();
    }

}
