/*
 * Shows the incoming-call layout and, in initPage, subscribes to IncomingCallEvent on RxBus.
 * Events and errors are delivered on the main thread to consumers that receive this activity, and
 * the subscription is stored in the inherited disposable field.
 */
package com.elnoto.module.home;

import com.melvivan.rxbus.RxBus;
import com.elnoto.R;
import com.elnoto.module.base.BaseActivity;
import com.elnoto.rxbus.event.IncomingCallEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 *
 *           来电界面
 */

public class IncomingCallActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_incoming_call;
    }

    @Override
    protected void initPage() {
        disposable =  RxBus.getInstance().toObservable(IncomingCallEvent.class)
                .a(AndroidSchedulers.mainThread())
                .a(new IncomingCallEventConsumer(this), new IncomingCallErrorConsumer(this));
    }
}
