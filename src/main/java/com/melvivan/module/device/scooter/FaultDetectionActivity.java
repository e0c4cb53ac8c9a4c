/*
 * Runs a scooter fault self-check screen. Tapping the start button clears three per-component
 * results, shows spinners and asks the shared ScManager to run fault detection. Results arrive
 * through the manager's state LiveData as a three-character fault string when the state is
 * FAULT_DETECTION_FINISH. When isLqScooter() is true, all three results are also forced to 0 by a
 * 3-second post on the clicked view. Either path calls startCheckAnimation, which reveals each
 * component's icon on staggered timers. The last timer re-enables the button and shows a dialog
 * when every result is 0.
 */
package com.melvivan.module.device.scooter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.melvivan.module.base.BaseActivity;
import com.melvivan.module.device.scooter.ScManager.ScooterStateData;
import com.elnoto.R;

import io.reactivex.functions.Consumer;
import app.util3.AndroidUtils;
import app.util3.DialogUtils;

import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.CompositeDisposable;

public class FaultDetectionActivity extends BaseActivity {
    /**
     * Per-component result: -1 means not known yet and 0 means normal; any value other than 0,
     * including -1, shows the error icon.
     */
    private int driveResult = -1;
    private int mResult = -1;
    private int busResult = -1;

    private TextView startCheckTv;
    private ProgressBar driveLoadingPb;
    private ImageView driveStateIv;
    private ProgressBar mLoadingPb;
    private ImageView mStateIv;
    private ProgressBar busLoadingPb;
    private ImageView busStateIv;

    /**
     * Created on the first start tap and nulled in onDestroy; while it is null,
     * startCheckAnimation returns at once, so a finished state that arrives before any tap shows
     * nothing.
     */
    private CompositeDisposable disposables;


    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_fault_detection;
    }

    @Override
    protected void initData() {
        startCheckTv.setOnClickListener(this);

        // The observer is bound to this activity's lifecycle, so LiveData removes it when the
        // activity is destroyed and no manual removal is needed.
        ScManager.getInstance().getStateLiveData().observe(this, new Observer<ScooterStateData>() {
            @Override
            public void onChanged(@Nullable ScooterStateData stateData) {
                if (stateData == null) return;
                if (stateData.state == ScooterStateData.ScooterState.FAULT_DETECTION_FINISH) {
                    // one digit per component, 0 means normal
                    if (stateData.faultBits != null && stateData.faultBits.length() == 3) {
                        // Each character is one digit; for example "010" gives drive 0, m 1 and
                        // bus 0, so only the middle icon shows an error. Strings of any other
                        // length are ignored, leaving the spinners running.
                        driveResult = Integer.parseInt(stateData.faultBits.substring(0, 1));
                        mResult = Integer.parseInt(stateData.faultBits.substring(1, 2));
                        busResult = Integer.parseInt(stateData.faultBits.substring(2, 3));

                        startCheckAnimation();
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle(getString(R.string.fault_detection));
        setToolbarBackIcon(R.drawable.left_back_icon);

        startCheckTv = customFindViewById(R.id.start_check_tv);

        driveLoadingPb = customFindViewById(R.id.drive_loading_pb);
        driveStateIv = customFindViewById(R.id.drive_state_iv);
        mLoadingPb = customFindViewById(R.id.m_loading_pb);
        mStateIv = customFindViewById(R.id.m_state_iv);
        busLoadingPb = customFindViewById(R.id.bus_loading_pb);
        busStateIv = customFindViewById(R.id.bus_state_iv);
    }

    @Override
    protected boolean isSetupToolbar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Taps that isFastDoubleClick reports as too quick are dropped, so the detection command
        // is not sent twice.
        if (AndroidUtils.isFastDoubleClick()) return;
        switch (v.getId()) {
            case R.id.start_check_tv:
                if (disposables == null) {
                    disposables = new CompositeDisposable();
                }
                // Results are reset before the command is sent so a previous run's values can't be
                // shown, and the button stays disabled until the 800 ms timer enables it again.
                resetResults();
                startCheckTv.setEnabled(false);
                showCheckingState();

                ScManager.getInstance().sendFaultDetection();
                // For these scooters the screen does not wait only on the device reply. If a
                // FAULT_DETECTION_FINISH event also arrives, startCheckAnimation runs twice and
                // the later run's values win.
                if (ScManager.getInstance().isLqScooter()) {
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            driveResult = busResult = mResult = 0;
                            startCheckAnimation();
                        }
                    }, 3000L);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScManager.getInstance().clearStateData();
        // Disposing cancels timers that have not fired yet, so their callbacks don't run against
        // the views of a destroyed activity.
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    private void resetResults() {
        driveResult = mResult = busResult = -1;
    }

    private void showCheckingState() {
        driveLoadingPb.setVisibility(View.VISIBLE);
        driveStateIv.setVisibility(View.GONE);
        mLoadingPb.setVisibility(View.VISIBLE);
        mStateIv.setVisibility(View.GONE);
        busLoadingPb.setVisibility(View.VISIBLE);
        busStateIv.setVisibility(View.GONE);
    }

    /**
     * Three timers fire at 350, 500 and 800 ms to reveal the drive, m and bus icons in that order.
     * They wait on the io scheduler and deliver on the main thread so views can be touched. Each
     * callback reads its result field when it fires, not when it is scheduled.
     */
    private void startCheckAnimation() {
        if (disposables == null) {
            return;
        }
        disposables.add(Single.timer(350L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // Callbacks return without touching views once BaseActivity's isFinished
                        // flag is true.
                        if (isFinished) return;

                        driveLoadingPb.setVisibility(View.GONE);
                        driveStateIv.setVisibility(View.VISIBLE);
                        if (driveResult == 0) {
                            driveStateIv.setImageResource(R.drawable.sc_check_normal);
                        } else {
                            driveStateIv.setImageResource(R.drawable.sc_check_error);
                        }
                    }
                }));

        disposables.add(Single.timer(500L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        if (isFinished) return;

                        mLoadingPb.setVisibility(View.GONE);
                        mStateIv.setVisibility(View.VISIBLE);
                        if (mResult == 0) {
                            mStateIv.setImageResource(R.drawable.sc_check_normal);
                        } else {
                            mStateIv.setImageResource(R.drawable.sc_check_error);
                        }
                    }
                }));

        disposables.add(Single.timer(800L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        if (isFinished) return;
                        busLoadingPb.setVisibility(View.GONE);
                        busStateIv.setVisibility(View.VISIBLE);
                        if (busResult == 0) {
                            busStateIv.setImageResource(R.drawable.sc_check_normal);
                        } else {
                            busStateIv.setImageResource(R.drawable.sc_check_error);
                        }
                        // Only the last timer re-enables the button, so a new check can't start
                        // before all three icons are shown.
                        startCheckTv.setEnabled(true);

                        // The dialog appears only when all three are 0; a component still at -1
                        // counts as not normal.
                        if (busResult == 0 && mResult == 0 && driveResult == 0) {
                            DialogUtils.showTitledDialog(FaultDetectionActivity.this, getString(R.string.sc_good),
                                    getString(R.string.alert_msg), true);
                        }
                        // This runs for these scooters whatever the three results are.
                        if (ScManager.getInstance().isLqScooter()) {
                            ScManager.getInstance().playSelfTestSuccess();
                        }
                    }
                }));

    }
}
