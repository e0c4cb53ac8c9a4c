/*
 * Full-screen SOS page that finds the user's position, sends an SOS with it and shows sending,
 * done or failed states. On start a location client converts each valid fix to WGS-84 and stops
 * after the first one, sending the SOS only if shouldSendSos is already set; a loader reads the
 * user's emergency contacts, and if there are none the page switches straight to a failure screen.
 * The static helpers take the activity as an argument and change its views for the sending and
 * complete states, or stop the helmet's SOS light and close the page. Back key presses are
 * swallowed, so the page is left only through its own controls.
 */
package com.elnoto.module.device;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.elnetro.ble.HelmetManager;
import com.elnetro.ble.device.DeviceManager;
import com.elnetro.ble.util.CommandUtils;
import com.melvivan.location.client.LocationClientManager;
import app.pref.SharedPrefs;
import com.melvivan.rxbus.RxBus;
import com.melvivan.utils.CoordinateUtils;
import com.melvivan.utils.DensityUtils;
import com.melvivan.utils.LocaleUtils;
import com.melvivan.utils.Logger;
import com.melvivan.widget.CircleSosView;
import com.melvivan.widget.SlideLayout;
import com.elnoto.R;
import com.elnoto.api.FeedbackApi;
import com.elnoto.db.contentprovider.WorkoutContentProvider;
import com.elnoto.engine.user.UserManager;
import com.elnoto.entities.Gps;
import com.elnoto.module.base.BaseActivity;
import com.elnoto.rxbus.event.RxEvent;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 发送SOS页面
 */

public class SosActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, BDLocationListener {
    Logger logger = new Logger(SosActivity.class.getSimpleName());
    AtomicInteger counter = new AtomicInteger();

    RotateAnimation rotateAnimation;
    TextView operationTv, triggerTv, sendTv;
    SlideLayout slideLayout;
    TextView immediateSendTv;
    CircleSosView sosView;
    ImageView sendCompleteIv, sendStateIv;

    LocationClientManager locationClient;
    /**
     * WGS-84 coordinates from the latest valid fix; both stay 0 until one arrives.
     */
    double wgLon, wgLat;
    /**
     * Only read in onReceiveLocation: when true, the next valid fix sends the SOS.
     */
    boolean shouldSendSos;

    /**
     * Cached login token, read from preferences the first time requestSos runs with it empty.
     */
    private String netToken;
    /**
     * Keeps the startup message and the loader to the first onResume, so returning to the page
     * does not restart them.
     */
    private boolean loaderStarted;

    /**
     * Always returns true; the only effect is arming the send for the next location fix.
     */
    static boolean markSendSos(SosActivity activity) {
        activity.shouldSendSos = true;
        return true;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_sos;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and above the status bar turns transparent and the layout runs under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        defaultDegree = 90;
    }

    @Override
    protected final void initViews() {
        operationTv = (TextView) findView(R.id.sos_operation_tv);
        operationTv.setVisibility(View.GONE);
        triggerTv = (TextView) findView(R.id.sos_trigger_tv);
        sendTv = (TextView) findView(R.id.sos_send_tv);
        sosView = (CircleSosView) findView(R.id.sos_csv);
        slideLayout = (SlideLayout) findViewById(R.id.act_sos_slide_rl);
        immediateSendTv = (TextView) findViewById(R.id.sos_immediately_send_tv);
        sendCompleteIv = (ImageView) findView(R.id.sos_send_complete_iv);
        sendStateIv = (ImageView) findView(R.id.send_sos_state_iv);
        sendCompleteIv.setVisibility(View.INVISIBLE);
        sendStateIv.setVisibility(View.INVISIBLE);

        // Both listeners get the activity itself so they can reach its views and helpers.
        slideLayout.setOnCancelListener(new SlideCancelListener(this));
        immediateSendTv.setOnClickListener(new ImmediateSendClickListener(this));
    }

    @Override
    protected final void initServices() {
        locationClient = LocationClientManager.getInstance(getApplicationContext());
        // The cast picks the BDLocationListener overload of registerListener.
        locationClient.registerListener((BDLocationListener) this);
        locationClient.start();
        //Rx事件总线
        disposable = RxBus.getInstance().toObservable(RxEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LocationEventNextAction(this), new LocationEventErrorAction(this));
        // Assigned here rather than in initViews; operationTv stays hidden until the complete or
        // failure state shows it.
        operationTv.setOnClickListener(new OperationClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!loaderStarted) {
            loaderStarted = true;
            handler.sendEmptyMessage(100);
            // Loader id 1000 with no arguments; onCreateLoader builds the emergency-contact query
            // and onLoadFinished gets the result.
            getSupportLoaderManager().initLoader(1000, null, this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for the back key, so it is consumed here and never reaches onBackPressed.
        return KeyEvent.KEYCODE_BACK == keyCode || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        //do nothing
    }

    int defaultDegree;

    @SuppressLint("HandlerLeak")
    Handler handler = new SosHandler(this);


    @Override
    protected void onDestroy() {
        locationClient.unregisterListener(this);
        locationClient.stop();
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        // Queued messages are removed before the handler is nulled; later code such as
        // onLoadFinished checks for null for this reason.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        super.onDestroy();
    }

    @Override
    public final void onReceiveLocation(BDLocation bdLocation) {
        logger.debug("onReceiveLocation ===" + bdLocation.getLatitude() + "; ==" + bdLocation.getLongitude());
        if (destroyed) return;
        // A fix is skipped when latitude and longitude are both 0.0 or both Double.MIN_VALUE; for
        // example (0.0, 0.0) is ignored while (0.0, 116.4) is accepted.
        if ((bdLocation.getLatitude() != 0.0 || bdLocation.getLongitude() != 0.0)
                && (bdLocation.getLatitude() != Double.MIN_VALUE || bdLocation.getLongitude() != Double.MIN_VALUE)) {
            logger.debug("onReceiveLocation ==" + bdLocation.getLatitude() + "; lon ==" + bdLocation.getLongitude());
            // The fix is converted with CoordinateUtils.toWgs84 before being stored or sent.
            Gps gps = CoordinateUtils.toWgs84(bdLocation.getLatitude(), bdLocation.getLongitude());
            wgLat = gps.getWgLat();
            wgLon = gps.getWgLon();
            logger.debug("lon ===" + wgLon + "============lat====" + wgLat);
            if (shouldSendSos) {
                requestSos(wgLat, wgLon);
            }
            // Stopping after the first valid fix means one position per page; an SOS armed later
            // is not sent from here.
            locationClient.stop();
        }
    }

    final void requestSos(final double lat, final double lon) {
        //判断是否存在token
        if (TextUtils.isEmpty(netToken)) {
            // An empty string is the fallback when no token was saved, and that value is then sent
            // as it is.
            netToken = SharedPrefs.getString(getApplicationContext(), "app_net_token", "");
        }
        try {
            // Longitude is passed before latitude, the reverse of this method's own parameter
            // order.
            FeedbackApi.getInstance().requestSos(lon, lat, netToken
                    , DensityUtils.getVersionName(getApplicationContext()), LocaleUtils.getLanguage(getApplicationContext()), new SendSosCallback(this));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Cursor cursor = data;
        logger.debug("onLoadFinished====" + Thread.currentThread().getName());
        if (cursor != null) {
            int count = cursor.getCount();
            // No emergency contacts: the countdown messages and spinner are stopped and the page
            // shows the failure icon, the not-set text and a finish button instead of the send
            // controls.
            if (count <= 0) {
                logger.debug("count ==" + count);
                // handler is null once onDestroy has run.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                if (rotateAnimation != null) {
                    rotateAnimation.cancel();
                }
                slideLayout.setVisibility(View.INVISIBLE);
                sosView.setVisibility(View.INVISIBLE);
                triggerTv.setVisibility(View.INVISIBLE);
                immediateSendTv.setVisibility(View.INVISIBLE);

                sendCompleteIv.setVisibility(View.VISIBLE);
                sendStateIv.setVisibility(View.VISIBLE);
                sendStateIv.setImageResource(R.drawable.sos_fail_icon);
                sendTv.setVisibility(View.VISIBLE);
                sendTv.setText(getString(R.string.not_set_emg));
                operationTv.setVisibility(View.VISIBLE);
                operationTv.setText(getString(R.string.finish));
                operationTv.setTextColor(getResources().getColor(R.color.blue_046be1));
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String userId = UserManager.getInstance().getUserId();
        logger.debug("onCreateLoader ==" + userId);
        // Selects emergency contacts whose el_user_id equals the current user id, with all columns
        // and default order.
        CursorLoader loader = new CursorLoader(this, WorkoutContentProvider.EMERGENCY_CONTACT_URI, null, "el_user_id = ?", new String[]{userId}, null);
        return loader;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        logger.debug("onLoaderReset");
    }

    static void showSending(SosActivity activity) {
        activity.sosView.setVisibility(View.INVISIBLE);
        activity.triggerTv.setVisibility(View.INVISIBLE);
        activity.immediateSendTv.setVisibility(View.INVISIBLE);
        // The animation is built once (a full turn around its centre every 800 ms, repeating
        // forever at constant speed) and reused later, being cancelled before it starts again.
        if (activity.rotateAnimation == null) {
            activity.rotateAnimation = new RotateAnimation(0.0F, 359.0F,
                    Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            activity.rotateAnimation.setDuration(800L);
            activity.rotateAnimation.setFillAfter(true);
            activity.rotateAnimation.setRepeatCount(Animation.INFINITE);
            activity.rotateAnimation.setInterpolator(new LinearInterpolator());
        } else {
            activity.rotateAnimation.cancel();
        }
        activity.sendCompleteIv.setVisibility(View.VISIBLE);
        activity.sendStateIv.setVisibility(View.VISIBLE);
        activity.sendStateIv.setImageResource(R.drawable.sending_icon);
        // Attaching and then starting spins the sending icon until showSendComplete or a failure
        // cancels it.
        activity.sendStateIv.setAnimation(activity.rotateAnimation);
        activity.rotateAnimation.start();
    }

    /**
     * 关闭头盔灯光SOS后退出页面
     */
    static void stopSosAndFinish(SosActivity activity) {
        // One path is chosen in order: a connected DeviceManager gets the built command, otherwise
        // helmet type 2 gets the raw command string and type 1 gets stopSos; with none of these no
        // command is sent.
        if (DeviceManager.getInstance().isConnected()) {
            DeviceManager manager = DeviceManager.getInstance();
            String command = CommandUtils.buildCommand("55AA100201000002");
            activity.logger.info("\u706f\u5149\u5173\u95edsos\u6307\u4ee4=" + command);
            manager.sendCommand(command, true);
        } else if (HelmetManager.getInstance().getHelmetType() == 2) {
            activity.logger.debug("showSelfFallDownDialog changeHelmetLight");
            HelmetManager.getInstance().sendCommands(new String[]{"55AA100201000002"});
        } else if (HelmetManager.getInstance().getHelmetType() == 1) {
            activity.logger.debug("showSelfFallDownDialog stopHelmetSos");
            HelmetManager.getInstance().stopSos();
        }
        // The page closes on every path, sliding out to the bottom with no enter animation.
        activity.finish();
        activity.overridePendingTransition(0, R.anim.riding_choose_params_push_bottom_out);
    }

    static void showSendComplete(SosActivity activity) {
        activity.slideLayout.setVisibility(View.INVISIBLE);
        // The spinner is stopped before the icon is swapped, so the complete icon does not keep
        // rotating.
        if (activity.rotateAnimation != null) {
            activity.rotateAnimation.cancel();
        }
        // sendStateIv is not made visible here; it relies on showSending having shown it.
        activity.sendStateIv.setImageResource(R.drawable.send_complete_icon);
        activity.sendTv.setVisibility(View.VISIBLE);
        activity.operationTv.setVisibility(View.VISIBLE);
        activity.operationTv.setText(activity.getString(R.string.finish));
        activity.operationTv.setTextColor(activity.getResources().getColor(R.color.blue_046be1));
    }
}
