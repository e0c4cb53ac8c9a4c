/*
 * Runs the launch screen. After a short delay it plays a chain of logo, description and divider
 * animations, then either asks for privacy consent or moves on to the home screen or a timed ad.
 * Handler messages link the steps: onResume posts the first message once, the divider animation's
 * end posts the consent step, and the ad countdown reposts itself each second. An ad may be
 * requested while the animation runs, and it is shown only if the presenter delivered one with an
 * image URL by the time the consent step finishes. Every deliberate exit goes through exitPage,
 * because finish is overridden to ignore calls that did not set a flag first.
 */
package com.melvivan.module.home;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.info.ImageLoadStatus;
import com.facebook.drawee.backends.pipeline.info.ImagePerfData;
import com.facebook.drawee.backends.pipeline.info.ImagePerfDataListener;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.melvivan.application.ElnetroApp;
import com.melvivan.engine.riding.WeatherManager;
import com.melvivan.entities.AdRespData;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.module.home.presenter.SplashAdPresenter;
import com.melvivan.module.home.presenter.SplashAdView;
import com.melvivan.push.PushManager;
import com.melvivan.widget.dialog.PrivacyAgreementDialogFragment;
import com.elnoto.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.report.CrashInit;
import app.executor.AppExecutors;
import app.pref.ReminderState;
import app.pref.SafetySettings;
import app.pref.SharedPrefs;
import app.util3.AndroidUtils;
import app.util3.AnimatorEndListener;
import app.util3.ImageSaver;
import app.util3.JsonUtils;
import app.util3.LogUtils;
import util.NetworkUtils;
import app.config.AppFlags;
import share.auth.UmengInitializer;

public class ElnetroSplashActivity extends BaseActivity implements SplashAdView {

    private ImageView logoView;
    private RelativeLayout rootLayout;
    /**
     * Target width in pixels for the divider animation, set in initView to 175dp.
     */
    private int logoWidth;
    private ViewGroup.LayoutParams divideLineParams;
    private TextView countdownText;
    /**
     * Seconds shown in the skip label. It is decremented after each tick, so the ad shows 3, 2, 1
     * and 0 before the home screen opens.
     */
    private int countdownSeconds = 3;

    private ImageView desView;
    private View divideLine;

    /**
     * Ad delivered by the presenter. openHomeOrAd reads it only once, when the consent step
     * completes, so an ad arriving after that is never shown.
     */
    private AdRespData.AdData adData;
    private boolean isUpgrade;
    private SimpleDraweeView adImage;
    /**
     * True while the privacy consent dialog still has to be shown; read from the safety settings
     * in beforeInit.
     */
    private boolean privacyPending;
    private SplashAdPresenter presenter;

    /**
     * Keeps onResume from restarting the animation chain each time the activity resumes again.
     */
    private boolean delayedStartPosted;
    /**
     * Set by exitPage just before calling finish. The finish override closes the activity only
     * while this is true, and then clears it.
     */
    private boolean finishRequested;

    /**
     * Main-thread handler that routes every splash message to handleSplashMessage. onDestroy
     * clears its queue and sets it to null.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleSplashMessage(msg);
        }
    };

    /**
     * Compares the version stored under KEY_LAST_VERSION (default "0" when none is saved) with the
     * installed version name. Any exception from the comparison yields false. Before comparing, it
     * lets checkVersion clear cached weather data for old stored versions.
     */
    private boolean isVersionUpgraded() {
        String version = SharedPrefs.getString(getApplicationContext(), "KEY_LAST_VERSION", "0");
        checkVersion(version);
        try {
            return AndroidUtils.isVersionLess(version, AndroidUtils.getAppVersionName(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Ad tap handler. Double taps and ads without a link are ignored, and in those cases the
     * countdown keeps running. Otherwise the countdown tick is cancelled before the link opens, so
     * the tick cannot also start the home screen.
     */
    private void onAdClick(String link, View v) {
        if (AndroidUtils.isFastDoubleClick()) return;
        if (TextUtils.isEmpty(link)) return;
        handler.removeMessages(DELAY_START_MSG);
        openWebPage(link);
        exitPage();
    }

    /**
     * Skip label handler: cancels the pending countdown tick, opens the home screen at once and
     * closes the splash.
     */
    private void onSkipClick(View v) {
        handler.removeMessages(DELAY_START_MSG);
        startActivityWithAnim(new Intent(this, HomeActivity.class));
        exitPage();
    }

    /**
     * Grows the divider from zero to logoWidth over 500 ms by rewriting its layout width on each
     * frame. Its end posts the consent step. The animation therefore runs even when the line is
     * hidden for overseas builds, which keeps the chain moving.
     */
    private void animateDivideLineWidth() {
        divideLineParams = divideLine.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(0, logoWidth);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                divideLineParams.width = (int) animation.getAnimatedValue();
                divideLine.setLayoutParams(divideLineParams);
                if (logoWidth == divideLineParams.width) {
                    animator.removeUpdateListener(this);
                }
            }
        });
        animator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The handler is nulled in onDestroy, so an animation that ends after destruction
                // posts nothing.
                if (handler != null) {
                    handler.sendEmptyMessage(SHOW_PRIVACY_AGREEMENT);
                }
                animator.removeListener(this);
            }
        });
        animator.start();
    }

    /**
     * First animation step: fades the logo from alpha 0 to 1 over 800 ms, then starts the scale
     * step.
     */
    private void fadeInLogo() {
        logoView.animate().alpha(1)
                .setDuration(ANIMATOR_DURATION)
                .withEndAction(this::scaleLogoIn)
                .start();
    }

    /**
     * Waits 300 ms, then scales the logo from 0.7 to full size over 800 ms. The description fade
     * starts as this step begins, and the divider animation starts when it ends.
     */
    private void scaleLogoIn() {
        logoView.animate().scaleX(1)
                .scaleY(1)
                .setDuration(ANIMATOR_DURATION)
                .setStartDelay(300)
                .withEndAction(null)
                .withStartAction(this::fadeInDescription)
                .withEndAction(this::animateDivideLineWidth)
                .start();
    }

    private void fadeInDescription() {
        desView.animate().alpha(1)
                .scaleX(1)
                .scaleY(1)
                .setDuration(800)
                .start();
    }

    /**
     * Opens the home screen with an action and a url extra that ask it to show the link in its web
     * page.
     */
    private void openWebPage(String link) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setAction("jump_to_webview_page");
        intent.putExtra("url", link);
        startActivityWithAnim(intent);
    }

    /**
     * Final decision point of the splash. If an ad with an image URL was loaded, it shows the ad;
     * otherwise it starts the home screen and closes.
     */
    private void openHomeOrAd() {
        if (adData != null && !TextUtils.isEmpty(adData.getPhotourl())) {
            showAdImage();
        } else {
            if (isUpgrade) {
                startActivityWithAnim(new Intent(this, HomeActivity.class));
            } else {
                startActivityWithAnim(new Intent(this, HomeActivity.class));
            }
            exitPage();
        }
    }

    /**
     * Inflates the ad stub, wires the tap and skip handlers, and loads the image through Fresco.
     * The image is resized to fit 800 by 400 and decoded as RGB_565, which uses two bytes per
     * pixel. Animation autoplay is on only for URLs ending in .gif. The countdown starts 100 ms
     * later, whether or not the image has loaded.
     */
    private void showAdImage() {
        String imgUrl = adData.getPhotourl();
        String link = adData.getLink();
        View adView = ((ViewStub) customFindViewById(R.id.ad_vs)).inflate();
        countdownText = adView.findViewById(R.id.countdown_time_tv);
        adImage = adView.findViewById(R.id.ad_sdv);
        TextView learnTv = adView.findViewById(R.id.learn_more_tv);
        adImage.setOnClickListener(v -> onAdClick(link, v));
        countdownText.setOnClickListener(v -> onSkipClick(v));
        boolean isGif = imgUrl.endsWith(".gif");
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imgUrl))
                .setResizeOptions(new ResizeOptions(800, 400))
                .setImageDecodeOptions(ImageDecodeOptions.newBuilder().setBitmapConfig(Bitmap.Config.RGB_565).build())
                .build();
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setAutoPlayAnimations(isGif)
                .setOldController(adImage.getController())
                .setPerfDataListener(new ImagePerfDataListener() {
                    @Override
                    public void onImageLoadStatusUpdated(ImagePerfData imagePerfData, int imageLoadStatus) {
                        // On a successful load the skip countdown becomes visible and the
                        // learn-more label is hidden. The visibility check makes any later success
                        // update do nothing.
                        if (imageLoadStatus == ImageLoadStatus.SUCCESS) {
                            if (countdownText.getVisibility() != View.VISIBLE) {
                                countdownText.setVisibility(View.VISIBLE);
                                learnTv.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onImageVisibilityUpdated(ImagePerfData imagePerfData, int visibilityState) {

                    }
                })
                .build();
        adImage.setController(draweeController);
        handler.sendEmptyMessageDelayed(DELAY_START_MSG, 100);
    }

    /**
     * Sets finishRequested so that the finish override really closes the activity.
     */
    private void exitPage() {
        LogUtils.info("exitPage============>" + this);
        finishRequested = true;
        finish();
    }

    @Override
    public void onAdLoaded(AdRespData.AdData ad) {
        if (ad != null) {
            this.adData = ad;
        }
    }

    @Override
    public void onAdUnavailable() {
        this.adData = null;
    }

    /**
     * Starts the logo animation chain; posted 500 ms after the first onResume.
     */
    static final int GOTO_ADVIEW_MSG = 1000;
    /**
     * Posted when the divider animation ends; shows the consent dialog or proceeds directly.
     */
    static final int SHOW_PRIVACY_AGREEMENT = 2000;
    /**
     * One tick of the ad countdown. It is first posted 100 ms after the ad view appears, then
     * every second.
     */
    static final int DELAY_START_MSG = 3000;
    static final long ANIMATOR_DURATION = 800;

    private float spToPx(int textSize) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());
    }

    /**
     * Builds the skip label from the localized skip text, a space and the seconds left; with 3
     * left, the digit span starts right after the space. The whole text is sized to 15sp converted
     * to pixels, and only the digits get the accent colour.
     */
    private CharSequence buildSkipCountdownText() {
        String skip = getString(R.string.skip) + " ";
        String time = countdownSeconds + "";
        int textSize = (int) spToPx(15);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(textSize);
        SpannableString timeSpan = new SpannableString(skip + time);
        timeSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#5c70ba")), skip.length(),
                skip.length() + time.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        timeSpan.setSpan(absoluteSizeSpan, 0, skip.length() + time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return timeSpan;
    }

    private void handleSplashMessage(Message message) {
        switch (message.what) {
            case GOTO_ADVIEW_MSG:
                fadeInLogo();
                break;
            case SHOW_PRIVACY_AGREEMENT:
                // On agreement it initialises crash reporting and turns the consent flag off, so
                // the dialog is not shown on the next launch. It then starts push for non-overseas
                // builds (errors ignored), starts analytics off the main thread for release
                // builds, and continues to the ad or home screen. Cancelling keeps the flag on and
                // closes the splash.
                if (privacyPending) {
                    PrivacyAgreementDialogFragment dialog = PrivacyAgreementDialogFragment.newInstance();
                    dialog.setListener(new PrivacyAgreementDialogFragment.AgreementListener() {
                        @Override
                        public void onAgree() {
                            CrashInit.init(ElnetroApp.application);
                            //更改状态
                            SafetySettings.getInstance().setPrivacyAgreementEnabled(false);
                            dialog.dismiss();
                            if (!AppFlags.isOverseas) {//非海外
                                try {
                                    LogUtils.info("initAliCloudChannel====>");
                                    PushManager.getInstance().init(getApplication(), AppFlags.isDebug);
                                } catch (Exception e) {
                                }
                            }
                            if (!AppFlags.isDebug) {
                                AppExecutors.getInstance().getIoExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        UmengInitializer.init(getApplicationContext());
                                    }
                                });
                            }
                            openHomeOrAd();
                        }

                        @Override
                        public void onCancel() {
                            //恢复隐私状态
                            SafetySettings.getInstance().setPrivacyAgreementEnabled(true);
                            exitPage();
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "PrivacyAgreementDialogFragment");
                } else {
                    openHomeOrAd();
                }
                break;
            case DELAY_START_MSG:
                if (countdownText != null) {
                    countdownText.setText(buildSkipCountdownText());
                }
                // Trace from 3: the label shows 3 and the count drops to 2, then 1, then 0. On the
                // tick that shows 0 the count drops to -1, and the home screen opens about 3.1 s
                // after the ad appeared.
                if (--countdownSeconds < 0) {
                    startActivityWithAnim(new Intent(this, HomeActivity.class));
                    exitPage();
                } else {
                    handler.sendEmptyMessageDelayed(DELAY_START_MSG, 1000);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Strips the dots and, if only digits remain, reads the result as a number. At 300 or below
     * (for example "3.0.0" or the default "0") the cached weather info is cleared. Strings
     * containing any other character are left alone.
     */
    private void checkVersion(String version) {
        if (version.replace(".", "").matches("[0-9]+")) {
            if (Integer.parseInt(version.replace(".", "")) <= 300) {
                WeatherManager.getInstance().saveWeatherInfo("");
            }
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_splash;
    }

    @Override
    protected void beforeInit() {
        super.beforeInit();
        // When this activity is not the task root and was started by the launcher's main intent,
        // other activities already sit below it in the task. In that case the splash closes at
        // once instead of running again.
        if (!this.isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                exitPage();
                return;
            }
        }
        // Fresco is set up here because showAdImage loads the ad image through it.
        ImageSaver.initFresco(getApplicationContext());
        //是否弹隐私框
        privacyPending = SafetySettings.getInstance().isPrivacyAgreementEnabled();
    }

    /**
     * Ignores finish calls unless exitPage asked for them, so the back button cannot close the
     * splash or the ad. The flag is reset, so each exit needs a fresh request.
     */
    @Override
    public void finish() {
        LogUtils.info("finish============>" + this + "; finished=" + finishRequested);
        // 用于控制在广告页不允许返回键消失
        if (finishRequested) {
            finishRequested = false;
            super.finish();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // A launch that carries a payload leaves immediately, so the ad request is skipped.
        // Otherwise an ad is requested only when the device is online and ads are enabled. The
        // presenter comes from initView, so initView must have run first.
        if (!launchFromPayload()) {
            // 只有不跳转指定页面才会去请求广告
            if (NetworkUtils.isNetworkConnected(getApplicationContext()) && ReminderState.isAdEnabled(getApplicationContext())) {
                presenter.loadSplashAd();
            }
        }
        isUpgrade = isVersionUpgraded();
    }

    /**
     * Looks for a launch payload in "payload", then "extra", then "extraMap". If none is found but
     * "messageInfo" is set, every non-empty string extra is packed into one JSON object; for
     * example, messageInfo and id extras become a single object holding both. A payload found
     * either way is handed to HomeActivity, the splash closes, and the method returns true.
     */
    private boolean launchFromPayload() {
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String payload = bundle.getString("payload");
                boolean thirdPlatform = bundle.getBoolean("third_platform");
                if (TextUtils.isEmpty(payload)) {
                    payload = bundle.getString("extra");
                    if (TextUtils.isEmpty(payload)) {
                        payload = bundle.getString("extraMap");
                    }
                }
                // 没有payload时，用所有字符串extra拼成json
                if (TextUtils.isEmpty(payload) && !TextUtils.isEmpty(bundle.getString("messageInfo"))) {
                    Map<String, String> paraMap = new HashMap<>();
                    Set<String> keySet = bundle.keySet();
                    for (String key : keySet) {
                        // Bundle.getString returns null for extras that are not strings, so those
                        // extras are dropped.
                        String v = bundle.getString(key);
                        if (!TextUtils.isEmpty(v)) {
                            paraMap.put(key, v);
                        }
                    }
                    payload = JsonUtils.toJson(paraMap);
                }

                if (!TextUtils.isEmpty(payload)) {
                    HomeActivity.start(this, payload, thirdPlatform);
                    exitPage();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void initView() {
        super.initView();
        presenter = new SplashAdPresenter();
        presenter.attachView(this);
        rootLayout = customFindViewById(R.id.act_splash_root_ll);
        logoView = customFindViewById(R.id.act_splash_logo_iv);
        if (AppFlags.isOverseas) logoView.setImageResource(R.drawable.splash_elnetro_s_logo);
        logoView.setScaleX(0.7f);
        logoView.setScaleY(0.7f);
        logoView.setAlpha(0f);
        logoWidth = AndroidUtils.dp2px(getApplicationContext(), 175);
        divideLine = customFindViewById(R.id.act_splash_divide_line);
        desView = customFindViewById(R.id.act_splash_des_iv);
        if (AppFlags.isOverseas) {
            desView.setVisibility(View.GONE);
            divideLine.setVisibility(View.GONE);
        }
        desView.setScaleX(0.7f);
        desView.setScaleY(0.7f);
        desView.setAlpha(0f);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isHandleClipData() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Detaches the presenter and drops the image drawables. Clearing and nulling the handler
        // stops pending ticks or animation steps from starting the home screen after the splash is
        // gone.
        presenter.detach();
        super.onDestroy();
        if (rootLayout != null) {
            rootLayout.setBackground(null);
            logoView.setImageDrawable(null);
            desView.setImageDrawable(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!delayedStartPosted) {
            delayedStartPosted = true;
            handler.sendEmptyMessageDelayed(GOTO_ADVIEW_MSG, 500);
        }
    }

}
