/*
 * Shows a full-screen notice for a newly acquired badge, filled first from the intent extras set
 * by start and then from a badge-detail request to the server. A burst of particles starts only
 * after two things have happened: the first global layout of particleView sets layoutReady, and
 * the first successful icon load sets contentReady. Whichever of the two happens second calls
 * createParticleEmitters, so the order of layout and image load does not matter. The back key and
 * the view-badges button both close the screen, and onPause stops any running emitters.
 */
package com.melvivan.module.event;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import award.badge.AwardRepository;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.melvivan.api.retrofit.CommHttp;
import com.melvivan.api.retrofit.RetrofitImpl;
import com.melvivan.api.retrofit.api.BadgeRequestApi;
import com.melvivan.api.retrofit.model.BadgeListData;
import com.melvivan.api.retrofit.request.BadgeRequest;
import com.melvivan.model.HttpResp;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;
import com.plattysoft.leonids.ParticleSystem;
import com.elnoto.R;

import app.user.UserProfile;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;

public class AwardNotificationActivity extends BaseActivity {
    private ImageView awardIcon;
    private TextView awardName;
    private TextView awardDesc, viewBadgeTv;
    private String badgeId;
    private String badgeTitle;
    private String badgeUrl;
    private View particleView;
    /**
     * Created on first use; each call to createParticleEmitters adds six emitters, and onPause
     * cancels and empties the list.
     */
    private List<ParticleSystem> particles;
    /**
     * Set by the first successful icon load and never reset, so later icon loads cannot start a
     * second set of emitters.
     */
    private boolean contentReady;
    /**
     * Set once, on particleView's first global layout, when its size is known and emitters can be
     * placed on it.
     */
    private boolean layoutReady;

    /**
     * The caller gets the push_bottom_in enter animation and no exit animation, and
     * FLAG_ACTIVITY_NEW_TASK is set on the launch intent.
     */
    public static void start(FragmentActivity act, String badgeId, String badgeTitle, String badgeUrl) {
        Intent intent = new Intent(act, AwardNotificationActivity.class);
        intent.putExtra("badge_id", badgeId);
        intent.putExtra("badge_title", badgeTitle);
        intent.putExtra("badge_url", badgeUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        act.startActivity(intent);
        act.overridePendingTransition(R.anim.push_bottom_in, 0);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_award_notify;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        awardDesc = customFindViewById(R.id.award_des_tv);
        awardName = customFindViewById(R.id.award_name_tv);
        awardIcon = customFindViewById(R.id.award_iv);
        viewBadgeTv = customFindViewById(R.id.award_view_tv);
        particleView = customFindViewById(R.id.particle_view);
        particleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so it runs only on the first layout pass; otherwise
                // every later layout with contentReady true would add six more emitters.
                particleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                layoutReady = true;
                // If the icon has not loaded yet, onResourceReady starts the emitters later.
                if (contentReady) {
                    createParticleEmitters();
                }
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            badgeId = intent.getStringExtra("badge_id");
            badgeTitle = intent.getStringExtra("badge_title");
            badgeUrl = intent.getStringExtra("badge_url");
        }
        // The description is always the fixed acquire string; only the title and icon come from
        // data.
        awardDesc.setText(R.string.acquire);
        // Title and icon extras are optional and shown at once when present; onBadgeLoaded may
        // replace both with server values.
        if (!TextUtils.isEmpty(badgeTitle)) {
            awardName.setText(badgeTitle);
        }
        if (!TextUtils.isEmpty(badgeUrl)) {
            loadIcon(badgeUrl);
        }
        viewBadgeTv.setOnClickListener(this::openBadgeList);
        //刷新一下badge缓存
        AwardRepository.getInstance().refresh();
        //badge的详情
        loadBadgeDetail();
    }

    /**
     * Finishing here means backing out of the badge list does not return to this notice.
     */
    private void openBadgeList(View v) {
        BadgeActivity.start(this);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the screen leaves through exitWithAnimation and its slide-out, not
        // the default exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitWithAnimation() {
        finish();
        // Called right after finish so the push_bottom_out animation applies to this screen's
        // exit.
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    /**
     * Sends the badge id from the extras and the user's token. The error handler is empty, so a
     * failed request leaves the title and icon taken from the extras.
     */
    private void loadBadgeDetail() {
        RetrofitImpl retrofitImpl = CommHttp.getHttpHostV5();
        BadgeRequest badgeRequest = new BadgeRequestApi(retrofitImpl).getBadgeRequest();
        badgeRequest.withBadgeId(badgeId).withToken(UserProfile.getInstance().getNetToken());
        mSubscription = Single.fromObservable(badgeRequest.badgeDetail())
                .compose(new GenericSchedulersSingleTransformer<>())
                .subscribe(this::onBadgeLoaded, throwable -> {
                });
    }

    /**
     * Runs only with a successful response and non-null data. The second loadIcon call does not
     * restart the particles, because contentReady is already true by then.
     */
    private void onBadgeLoaded(HttpResp<BadgeListData.BadgeItemData> resp) throws Exception {
        if (resp.isSuccessful()) {
            BadgeListData.BadgeItemData data = resp.getData();
            if (data != null) {
                awardName.setText(data.getTitle());
                loadIcon(data.getIcon());
            }
        }
    }

    /**
     * Both listener methods return false, so Glide still puts the drawable into awardIcon. If
     * every load fails, contentReady stays false and no particles appear.
     */
    private void loadIcon(String icon) {
        Glide.with(this)
                .load(icon)
                .dontTransform()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The check comes before contentReady is set. Example: the extras icon
                        // loads after layout and starts the emitters; when the server icon loads
                        // later, contentReady is already true and nothing is added.
                        if (layoutReady && !contentReady) {
                            createParticleEmitters();
                        }
                        contentReady = true;
                        return false;
                    }
                })
                .into(awardIcon);
    }

    /**
     * Each emitter allows at most 100 live particles, each living 1800 ms, and emits 35 per second
     * for 3000 ms. That gives about 63 alive at once (35 × 1.8), under the cap. Angles span 0 to
     * 180 degrees, and the acceleration at 90 degrees pulls particles downward on screen. Each
     * particle fades over its last 200 ms.
     */
    private ParticleSystem createEmitter(View parent, int drawableRes) {
        ParticleSystem sr = new ParticleSystem(this, 100, drawableRes, 1800);
        sr.setScaleRange(0.7f, 1.3f);
        sr.setSpeedModuleAndAngleRange(0.07f, 0.16f, 0, 180);
        sr.setRotationSpeedRange(90f, 180f);
        sr.setAcceleration(0.00013f, 90);
        sr.setFadeOut(200, new AccelerateInterpolator());
        sr.emit(parent, 35, 3000);
        return sr;
    }

    /**
     * Six emitters, one per award drawable, all anchored on particleView and started at the same
     * time.
     */
    private void createParticleEmitters() {
        if (particles == null) {
            particles = new ArrayList<>();
        }
        particles.add(createEmitter(particleView, R.drawable.award_1));
        particles.add(createEmitter(particleView, R.drawable.award_2));
        particles.add(createEmitter(particleView, R.drawable.award_3));
        particles.add(createEmitter(particleView, R.drawable.award_4));
        particles.add(createEmitter(particleView, R.drawable.award_5));
        particles.add(createEmitter(particleView, R.drawable.award_6));
    }

    @Override
    protected void onPause() {
        // Each emitter is cancelled and the list is cleared before super.onPause, so nothing
        // from this screen is held across the pause.
        if (particles != null) {
            for (int i = 0, len = particles.size(); i < len; i++) {
                particles.get(i).cancel();
            }
            particles.clear();
        }
        super.onPause();
    }
}
