/*
 * Runs a fault check on the connected scooter and shows four results (drive, m, bus, sensor), each
 * as a spinner that is later replaced by a status icon. Tapping the start view resets the results
 * to -1, sends the request through both PikaLiteEncoder and ScManager, disables the button and
 * shows the spinners. Replies come in as a list from PikaLiteManager's LiveData, and
 * handleResultList decodes that list into the four int fields before scheduling staggered reveals.
 * The reveals run on timers at 350, 500, 800 and 1000 ms, held in a CompositeDisposable that is
 * created on the first click and disposed in onDestroy. A result of 0 shows the normal icon, and
 * any other value shows the error icon.
 */
package com.melvivan.module.device.pikalite.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.melvivan.module.base.BaseActivity;
import com.melvivan.module.device.pikalite.PikaLiteEncoder;
import com.melvivan.module.device.pikalite.manager.PikaLiteManager;
import com.melvivan.module.device.scooter.ScManager;
import com.elnoto.R;

import io.reactivex.Single;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import app.util3.AndroidUtils;
import app.util3.DialogUtils;

public class PikaFaultDetectionActivity extends BaseActivity {
    private String logTag = PikaFaultDetectionActivity.class.getName();
    private TextView startCheckView;
    private ProgressBar driveLoadingView, mLoadingView, busLoadingView,sensorLoadingView;
    private ImageView driveStateView, mStateView, busStateView,sensorStateView;

    /**
     * -1 means not yet received. A reveal that fires while a field is still -1 shows the error
     * icon, because only 0 counts as normal.
     */
    private int driveResult = -1;
    private int mResult = -1;
    private int sensorResult=-1;
    private int busResult = -1;

    /**
     * Created lazily on the first click and nulled in onDestroy. While it is null,
     * scheduleResultReveal does nothing, so a list that arrives before any click is decoded but
     * not shown.
     */
    private CompositeDisposable disposables;

    /**
     * Decodes up to three values; any further items are ignored. Each item is cast to int, so the
     * list must hold Integers. A null or empty list returns without scheduling anything, which
     * leaves the spinners running. Example: [0x09, 0x0400, 0] gives sensor 1, bus 8, m 0x400 and
     * drive 0, so every item except drive shows the error icon.
     */
    private void handleResultList(List resultList) {
        if (resultList == null || resultList.isEmpty()) {
            return;
        }
        int value;
        int size;
        // the first value carries the sensor (bit 0) and bus (bit 3) flags
        value = (int) resultList.get(0);
        // sensorResult ends up 0 or 1, and busResult ends up 0 or 8. Either nonzero value means
        // error.
        sensorResult=value&0x01;
        busResult = value & 0x08;
        size = resultList.size();
        // With a single value, m and drive are set to normal before the reveal is scheduled. Every
        // non-empty list schedules the reveal.
        if (size < 2) {
            mResult=0;
            driveResult = 0;
            scheduleResultReveal();
            return;
        }
        value = (int) resultList.get(1);
        // Only bit 10 of the second value is kept, so mResult is 0 or 1024.
        mResult=value&0x0400;
        size = resultList.size();
        if (size < 3) {
            driveResult = 0;
            scheduleResultReveal();
            return;
        }
        value = (int) resultList.get(2);
        // The third value is used whole, so any nonzero value marks drive as failed.
        driveResult = value;
        scheduleResultReveal();
    }

    /**
     * Restores the -1 sentinel before a new run, so values from an earlier check cannot be
     * revealed as this run's result.
     */
    private void resetResults() {
        driveResult = -1;
        sensorResult=-1;
        busResult = -1;
        mResult=-1;
    }

    /**
     * Each reveal callback later reverses one of these pairs, hiding its spinner and showing its
     * icon.
     */
    private void showPendingState() {
        driveLoadingView.setVisibility(View.VISIBLE);
        driveStateView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        mStateView.setVisibility(View.GONE);
        busLoadingView.setVisibility(View.VISIBLE);
        busStateView.setVisibility(View.GONE);
        sensorLoadingView.setVisibility(View.VISIBLE);
        sensorStateView.setVisibility(View.GONE);
    }

    /**
     * Each timer fires on the io scheduler and delivers on the main thread, where views may be
     * touched. The result fields are read when a timer fires, not when it is scheduled, so any
     * change made before the 1000 ms mark alters what is shown. Calling this twice queues two sets
     * of reveals.
     */
    private void scheduleResultReveal() {
        if (disposables == null) {
            return;
        }
        disposables.add(
                Single.timer(350, TimeUnit.MILLISECONDS)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {

                            @Override
                            public void accept(Long value) {
                                // The timer can outlive the screen, so the update is skipped once
                                // the base activity's isFinished flag is set.
                                if (isFinished) {
                                    return;
                                }
                                driveLoadingView.setVisibility(View.GONE);
                                driveStateView.setVisibility(View.VISIBLE);
                                if (driveResult == 0) {
                                    driveStateView.setImageResource(R.drawable.sc_check_normal);
                                } else {
                                    driveStateView.setImageResource(R.drawable.sc_check_error);
                                }
                            }
                        })
        );
        disposables.add(
                Single.timer(500, TimeUnit.MILLISECONDS)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {

                            @Override
                            public void accept(Long value) {
                                if (isFinished) {
                                    return;
                                }
                                mLoadingView.setVisibility(View.GONE);
                                mStateView.setVisibility(View.VISIBLE);
                                if (mResult == 0) {
                                    mStateView.setImageResource(R.drawable.sc_check_normal);
                                } else {
                                    mStateView.setImageResource(R.drawable.sc_check_error);
                                }
                            }
                        })
        );
        disposables.add(
                Single.timer(800, TimeUnit.MILLISECONDS)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {

                            @Override
                            public void accept(Long value) {
                                if (isFinished) {
                                    return;
                                }
                                busLoadingView.setVisibility(View.GONE);
                                busStateView.setVisibility(View.VISIBLE);
                                if (busResult == 0) {
                                    busStateView.setImageResource(R.drawable.sc_check_normal);
                                } else {
                                    busStateView.setImageResource(R.drawable.sc_check_error);
                                }
                            }
                        })
        );
        // This reveal has the longest delay, so it is the one that re-enables the start button and
        // decides whether the summary dialog appears.
        disposables.add(
                Single.timer(1000, TimeUnit.MILLISECONDS)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {

                            @Override
                            public void accept(Long value) {
                                if (isFinished) {
                                    return;
                                }
                                sensorLoadingView.setVisibility(View.GONE);
                                sensorStateView.setVisibility(View.VISIBLE);
                                if (sensorResult == 0) {
                                    sensorStateView.setImageResource(R.drawable.sc_check_normal);
                                } else {
                                    sensorStateView.setImageResource(R.drawable.sc_check_error);
                                }
                                startCheckView.setEnabled(true);
                                // The success dialog appears only when all four results are 0.
                                // Errors are shown by the icons alone.
                                if (busResult == 0 && sensorResult==0 && driveResult == 0&&mResult==0) {
                                    DialogUtils.showTitledDialog(PikaFaultDetectionActivity.this, getString(R.string.pika_fault_good_result), getString(R.string.alert_msg), true);
                                }
                            }
                        })
        );
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.pika_fragment_fault_detection;
    }

    @Override
    protected void initData() {
        startCheckView.setOnClickListener(this);
        // Tying the observer to this activity's lifecycle means lists are delivered only while the
        // screen is active.
        PikaLiteManager.getInstance().getInfoListLive().observe(this, list -> handleResultList(list));
    }

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle(getString(R.string.fault_detection));
        setToolbarBackIcon(R.drawable.left_back_icon);
        startCheckView = customFindViewById(R.id.start_check_tv);
        driveLoadingView = customFindViewById(R.id.drive_loading_pb);
        driveStateView = customFindViewById(R.id.drive_state_iv);
        mLoadingView = customFindViewById(R.id.m_loading_pb);
        mStateView = customFindViewById(R.id.m_state_iv);
        busLoadingView = customFindViewById(R.id.bus_loading_pb);
        busStateView = customFindViewById(R.id.bus_state_iv);
        sensorStateView=customFindViewById(R.id.sensor_state_iv);
        sensorLoadingView=customFindViewById(R.id.sensor_loading_pb);
    }

    @Override
    protected boolean isSetupToolbar() {
        return true;
    }


    /**
     * The body is empty, so providers passed through this overload are not registered.
     */
    @Override
    public void addMenuProvider(@NonNull MenuProvider provider, @NonNull LifecycleOwner owner, @NonNull Lifecycle.State state) {

    }


    @Override
    public void onClick(View v) {
        // Ignoring a rapid second tap keeps a single tap from sending the request twice.
        if (AndroidUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.start_check_tv) {
            if (disposables == null) {
                disposables = new CompositeDisposable();
            }
            // The results are reset before the requests are sent, so they hold -1 while the reply
            // is awaited.
            resetResults();
            PikaLiteEncoder.Companion.requestFaultDetection();
            // Disabled here and re-enabled only by the 1000 ms reveal.
            startCheckView.setEnabled(false);
            showPendingState();
            ScManager.getInstance().sendFaultDetection();
            // For this scooter type, every result is forced to 0 after 3000 ms.
            if (ScManager.getInstance().isLqScooter())
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the activity has already been destroyed, disposables is null and
                        // scheduleResultReveal does nothing. A real reply that arrives within the
                        // 3000 ms is overwritten by these zeros.
                        busResult = 0;
                        sensorResult=0;
                        driveResult = 0;
                        mResult=0;
                        scheduleResultReveal();
                    }
                }, 3000);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels pending reveal timers. Setting the field to null turns any later
        // scheduleResultReveal call, including one from the delayed runnable, into a no-op.
        ScManager.getInstance().clearStateData();
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }
}
