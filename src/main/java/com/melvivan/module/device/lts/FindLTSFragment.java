/*
 * Runs a ten-second search for an LTS device. Tapping the button while idle starts a countdown
 * only if the BLE link is active, and tapping again or leaving the screen ends it. Two flags work
 * together: searchState drives the button text and which command is sent, while searching tracks
 * only whether the timer is live. When the countdown reaches zero while still searching, the
 * searching-state command is sent and stopPending is set. A later stop tap or onDestroy then sends
 * the idle-state command once and clears the flag.
 */
package com.melvivan.module.device.lts;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvivan.module.base.BaseFragment;
import com.melvivan.rxbus.GenericSchedulersTransformer;
import com.elnoto.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import ble2.BleManager;

import app.util3.LogUtils;
import app.util3.SafeClickListener;
import app.util3.ToastUtils;

public class FindLTSFragment extends BaseFragment {
    private ImageView imageView;
    private TextView findButton;
    private TextView countdownView;
    /**
     * True only while the interval timer is subscribed; stopCountdown returns early when it is
     * false.
     */
    private boolean searching;
    private Disposable timerDisposable;

    /**
     * searchState holds one of these two values, and sendSearchCommand picks its payload by it.
     */
    private final  int stateSearching=1;
    private final  int stateIdle=0;
    private int searchState=stateIdle;
    /**
     * Set once the searching-state command has gone out at the end of the countdown, meaning the
     * matching idle command is still owed on the next stop.
     */
    private boolean stopPending;

    public static FindLTSFragment newInstance() {
        Bundle args = new Bundle();
        FindLTSFragment fragment = new FindLTSFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_find_lts;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        stopCountdown();

        // Leaving the screen mid-search settles any owed command; searchState is reset first so
        // that sendSearchCommand picks the idle payload.
        if(searchState == stateSearching){
            searchState = stateIdle;
            if(stopPending){
                stopPending=false;
                sendSearchCommand();
            }
        }

        if(imageView!=null){
            imageView.setImageDrawable(null);
        }
    }

    @Override
    protected void initView() {
        super.initView();

        setToolbarTitle(getString(R.string.elnetro_lts21));
        setToolbarBackIcon(R.drawable.left_back_icon);

        countdownView=customFindViewById(R.id.frag_find_lts_countdown_tv);
        imageView=customFindViewById(R.id.frag_find_lts_iv);

        // 10 matches countTime in startSearch, so the label starts where the countdown begins.
        countdownView.setText(String.valueOf(10));
        findButton=customFindViewById(R.id.frag_find_lts_find_tv);
        findButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View view) {
                if(searchState == stateIdle){
                    startSearch();
                }else{
                    // Stop path: cancels the timer, resets the label and the state, and sends the
                    // idle command only if one is owed; stopping before the countdown ends sends
                    // nothing.
                    stopCountdown();
                    countdownView.setText(String.valueOf(10));
                    searchState = stateIdle;
                    refreshButtonText();
                    if(stopPending){
                        stopPending = false;
                        sendSearchCommand();
                    }
                }
            }
        });
        loadSearchGif();
    }

    @Override
    protected boolean isSetupToolbar() {
        return true;
    }

    private void stopCountdown() {
        // 1. 检查倒计时是否在进行
        if (!searching) {
            return;
        }

        // 2. 取消定时器订阅
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }

        // 3. 重置倒计时状态标志
        searching = false;
    }

    private void loadSearchGif(){
        final String gif= "https://resources.vendor.example/app/ota/search.gif";
        Glide.with(imageView)
                .asGif()
                .load(gif)
                .into(imageView);
    }

    /**
     * The payload depends on searchState at call time, so callers set the state first; both
     * payloads get the same prefix and suffix.
     */
    private void sendSearchCommand(){
        String cmd="4c005200";
        if(searchState==stateSearching){
            cmd="4c015201";
        }

        cmd= "55aa920401" +cmd+ "02";
        BleManager.getInstance().sendRockerText(cmd);
    }

    private void startSearch(){
        // Returns if a timer is already running, so repeated taps cannot stack timers.
        if(searching){
            return;
        }

        // The state switches before the connection check so the button text flips at once; the
        // else branch reverts it.
        searchState = stateSearching;
        refreshButtonText();

        stopCountdown();
        boolean connected = BleManager.getInstance().isRockerActive();
        if(connected) {
            searching = true;
            // 执行10秒倒计时
            long countTime = 10L;
            // intervalRange emits 0 to 9, the first at once and then one per second, so the label
            // shows 9 immediately and 0 after nine seconds.
            timerDisposable = io.reactivex.Observable.intervalRange(0, countTime, 0, 1000L, TimeUnit.MILLISECONDS)
                    .compose(new GenericSchedulersTransformer<>())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            LogUtils.d("readLtsBattery====>" + aLong);
                            // Example: aLong 0 gives 10 - (0 + 1) = 9, and aLong 9 gives 0, the
                            // last value.
                            long currentCount = countTime - (aLong + 1);
                            countdownView.setText(String.valueOf(currentCount));
                            if(currentCount == 0){
                                // The timer is torn down before the command is sent. searchState
                                // stays searching, so the button keeps its stop text and the next
                                // tap takes the stop path.
                                stopCountdown();
                                // 倒计时结束，检查是否仍在搜索中
                                if(searchState == stateSearching){
                                    // 标记之后需要停止，并发送搜索命令
                                    stopPending = true;
                                    sendSearchCommand();
                                }
                            }
                        }
                    });

        }else{
            // Not connected: the state returns to idle and a toast is shown; no timer starts and
            // searching stays false.
            searchState = stateIdle;
            refreshButtonText();
            ToastUtils.showToast(R.string.device_not_connected, requireContext());
        }
    }

    private void refreshButtonText(){
        if(searchState == stateSearching){
            findButton.setText(getString(R.string.elnetro_lts_search_stop));
        }else{
            findButton.setText(getString(R.string.elnetro_lts_search_start));
        }
    }
}
