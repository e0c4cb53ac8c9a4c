/*
 * Shows an incoming-call layout and closes itself as soon as an IncomingCallEvent is posted on the
 * RxBus; the event is handled on the Android main thread.
 */
package com.melvivan.module.home;

import android.annotation.SuppressLint;
import android.util.Log;

import com.melvivan.module.base.BaseActivity;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.IncomingCallEvent;
import com.elnoto.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class IncomingCallActivity extends BaseActivity {
    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_incoming_call;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initView() {
        // The subscription is kept in the base class field mSubscription. Errors are only logged,
        // and after an error RxJava delivers no further events to this subscriber.
        mSubscription = RxBus.getInstance().toObservable(IncomingCallEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((IncomingCallEvent event) -> this.onIncomingCall(event), (Throwable throwable) -> {
                    Log.e("IncomingCallActivity", "throwable ==" + throwable.getMessage());
                });
    }

    private void onIncomingCall(IncomingCallEvent event) throws Exception {
        this.finish();
    }

}
