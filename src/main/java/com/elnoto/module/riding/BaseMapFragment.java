/*
 * Base fragment for riding map screens: it lays out the shared overlay (GPS indicator, satellite
 * and locate buttons, three metric slots, a chat-room member list and a voice button) and hands a
 * container to subclasses through attachContent for the map itself. A RidingPresenter created in
 * initData feeds GPS state, metric choices and live RidingMetaBean values, and is resumed, paused
 * and detached with the fragment's lifecycle. initLocation takes a single location fix from the
 * shared LocationClientManager and stops it once a usable fix arrives. Subclasses react through
 * the empty hooks onLocateClick, onSatelliteClick, onFollowToggled, onLocationChanged and
 * onMapReady.
 */
package com.elnoto.module.riding;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.melvivan.aidl.riding.RidingMetaBean;
import com.melvivan.location.client.LocationClientManager;
import app.pref.SharedPrefs;
import com.melvivan.rxbus.RxBus;
import com.melvivan.utils.Logger;
import com.melvivan.utils.NumberUtils;
import com.melvivan.utils.TimeUtils;
import com.melvivan.widget.CustomFontTextView;
import com.melvivan.widget.dialog.TalkDialogFragment;
import com.netease.chatroom.ChatRoomUtils;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.elnoto.R;
import com.elnoto.application.SmartRidingApp;
import com.elnoto.module.adpater.BaseRecyclerViewAdapter;
import com.elnoto.module.adpater.TalkMemberAdapter;
import com.elnoto.module.base.BaseFragment;
import com.elnoto.module.riding.contract.RidingPresenter;
import com.elnoto.module.riding.contract.view.RidingMetaListener;
import com.elnoto.rxbus.event.MemberLocationEvent;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

public abstract class BaseMapFragment extends BaseFragment implements View.OnClickListener,
        BDLocationListener, ChatRoomUtils.RoomMemberChangedObserver,
        BaseRecyclerViewAdapter.OnItemScrollListener,
        RidingMetaListener {
    /*讨论组icon*/
    private ImageView groupIv;
    /*语音发送Btn*/
    RelativeLayout voiceLayout;

    private LocationClientManager locationClient;
    public Logger log = new Logger("BaseMapFragment");
    private ImageView gpsIv;
    private TextView gpsHintTv;
    private ImageView satelliteIv;
    private ImageView locationIv;
    protected RidingPresenter ridingPresenter;
    int sportsType;
    //Metric是否采用英制单位
    protected boolean imperialUnits;
    /*讨论组成员*/
    protected List<ChatRoomMember> roomMembers;
    private TalkMemberAdapter talkMemberAdapter;
    private RecyclerView groupRv;
    /**
     * Metric codes 1 to 4 chosen by setMetricTypes; each selects both an icon and a formatting
     * branch in showMetric.
     */
    private int leftMetric;
    private int middleMetric;
    private int rightMetric;
    private ImageView leftIv;
    private CustomFontTextView leftValueTv;
    private ImageView middleIv;
    private CustomFontTextView middleValueTv;
    private ImageView rightIv;
    private CustomFontTextView rightValueTv;
    /**
     * Indexed by metric code minus one, so code 1 maps to the elevation icon and code 4 to the
     * speed icon.
     */
    private int[] metricIconIds = new int[]{R.drawable.riding_elev_icon, R.drawable.riding_dis_icon
            , R.drawable.riding_time_icon, R.drawable.riding_speed_icon};
    LinearLayout bottomParamsLl;
    protected int mapType = 0;
    protected float zoomLevel = 18.0F;
    private FrameLayout groupContainer;
    /*设置跟随*/
    protected boolean followEnabled = true;

    @Override
    protected final void initViews() {
        super.initViews();
        leftIv = (ImageView) findView(R.id.left_iv);
        leftValueTv = (CustomFontTextView) findView(R.id.left_value_tv);
        middleIv = (ImageView) findView(R.id.middle_iv);
        middleValueTv = (CustomFontTextView) findView(R.id.middle_value_tv);
        rightIv = (ImageView) findView(R.id.right_iv);
        rightValueTv = (CustomFontTextView) findView(R.id.right_value_tv);
        groupContainer = (FrameLayout) findView(R.id.group_container_fl);
        groupRv = (RecyclerView) findView(R.id.frag_map_group_rv);
        groupIv = (ImageView) findView(R.id.frag_riding_map_group_iv);
        groupRv.setLayoutManager(new LinearLayoutManager(getContext().getApplicationContext()));
        roomMembers = ChatRoomUtils.getInstance().getMembers();
        talkMemberAdapter = new TalkMemberAdapter(getContext().getApplicationContext(), roomMembers);
        talkMemberAdapter.setOnItemScrollListener(this);
        groupRv.setAdapter(talkMemberAdapter);
        // Group icon, member panel, observer registration and voice button all show up only when
        // ChatRoomUtils reports the room as entered at this point.
        if (ChatRoomUtils.getInstance().isEnterRoom()) {
            groupIv.setVisibility(View.VISIBLE);
            groupContainer.setVisibility(View.VISIBLE);
            updateFollowIcon();
        } else {
            groupIv.setVisibility(View.GONE);
            groupContainer.setVisibility(View.GONE);
        }


        if (ChatRoomUtils.getInstance().isEnterRoom()) {
            ChatRoomUtils.getInstance().registerRoomMemberChangedObserver(this);
        }

        satelliteIv = (ImageView) findView(R.id.frag_riding_map_satellite_iv);
        locationIv = (ImageView) findView(R.id.frag_riding_map_location_iv);
        gpsIv = (ImageView) findView(R.id.frag_riding_map_gps_iv);
        gpsHintTv = (TextView) findView(R.id.gps_state_hint_tv);
        gpsHintTv.setVisibility(View.GONE);
        bottomParamsLl = (LinearLayout) findView(R.id.riding_map_bottom_params_ll);
        bottomParamsLl.getViewTreeObserver().addOnGlobalLayoutListener(new BottomLayoutListener(this));

        if (ChatRoomUtils.getInstance().isEnterRoom()) {
            findView(R.id.map_voice_btn_layout).setVisibility(View.VISIBLE);
            voiceLayout = (RelativeLayout) findView(R.id.voice_rl);
            voiceLayout.setOnClickListener(new VoiceButtonListener(this));
        }

        //地图容器
        attachContent((FrameLayout) findView(R.id.frag_map_container));
    }

    @Override
    protected final void initData() {
        super.initData();
        // Defaults to false when the preference was never stored.
        imperialUnits = SharedPrefs.getBoolean(getActivity()
                        .getApplicationContext(),
                "keyMeasureUnitMile", false);
        ridingPresenter = new RidingPresenter(getContext().getApplicationContext());
        ridingPresenter.attachView(this);
        // The presenter is attached before init, start and register, so callbacks arriving during
        // those calls find a view.
        ridingPresenter.init();
        ridingPresenter.start();
        ridingPresenter.register();
        groupIv.setOnClickListener(this);
        satelliteIv.setOnClickListener(this);
        locationIv.setOnClickListener(this);
    }

    /*初始定位*/
    protected final void initLocation() {
        locationClient = LocationClientManager.getInstance(
                SmartRidingApp.appContext);
        // The listener is registered before start so the first fix is not missed.
        locationClient.registerListener(this);
        locationClient.start();
    }

    /*获取初始位置*/
    @Override
    public final void onReceiveLocation(BDLocation location) {
        // Rejects a fix when both e() and f() are 0.0, or when both are Double.MIN_VALUE; any
        // other fix is accepted.
        if ((location.e() != 0.0 || location.f() != 0.0)
                && (location.e() != Double.MIN_VALUE || location.f() != Double.MIN_VALUE)) {
            log.debug("onReceiveLocation ==" + location.e()
                    + "; lon ==" + location.f() + ": Thread==" + Thread.currentThread().getName());
            // The client is stopped and unregistered after the first accepted fix, even if the
            // fragment is already destroyed.
            locationClient.stop();
            locationClient.unregisterListener(this);
            if (destroyed) {
                return;
            }
            // The fix is forwarded to the UI thread because this callback's thread is not assumed
            // to be the main one.
            getActivity().runOnUiThread(new LocationUpdateRunnable(this, location));
        }
    }

    /*订阅讨论组成员位置更新*/
    protected final void subscribeMemberLocation() {
        // Stores the subscription in disposable and delivers events on the main thread.
        disposable = RxBus.getInstance()
                .toObservable(MemberLocationEvent.class)
                .a(AndroidSchedulers.mainThread())
                .subscribe(new MemberEventOnNext(this),
                        new MemberEventOnError(this));
    }

    protected abstract void attachContent(ViewGroup container);

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_map;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_riding_map_group_iv:
                //刷新成员icon
                followEnabled = !followEnabled;
                updateFollowIcon();
                onFollowToggled(followEnabled);
                break;
            case R.id.frag_riding_map_satellite_iv:
                onSatelliteClick();
                break;
            case R.id.frag_riding_map_location_iv:
                onLocateClick();
                break;
        }
    }

    private void updateFollowIcon() {
        if (followEnabled) {
            groupIv.setSelected(true);
        } else {
            groupIv.setSelected(false);
        }
    }

    protected void onLocateClick() {
    }

    /*设置是否跟随*/
    protected void onFollowToggled(boolean enabled) {

    }

    protected void onSatelliteClick() {
    }

    /*更新定位ICON*/
    protected final void setLocationIcon(@DrawableRes int res) {
        // The drawable is cleared before the new resource is set.
        locationIv.setImageDrawable(null);
        locationIv.setImageResource(res);
    }

    /*更新地图图标*/
    protected final void setSatelliteIcon(@DrawableRes int res) {
        satelliteIv.setImageResource(res);
    }

    @Override
    public final void updateGpsIcon(int gpsState) {
        switch (gpsState) {
            // States 0 and 1 share the weak icon and show the hint; 2 to 4 hide it; any other
            // value leaves the view unchanged.
            case 0:
                gpsIv.setImageResource(R.drawable.gps_weak_icon);
                gpsHintTv.setVisibility(View.VISIBLE);
                break;
            case 1:
                gpsIv.setImageResource(R.drawable.gps_weak_icon);
                gpsHintTv.setVisibility(View.VISIBLE);
                break;
            case 2:
                gpsIv.setImageResource(R.drawable.riding_gps_2);
                gpsHintTv.setVisibility(View.GONE);
                break;
            case 3:
                gpsIv.setImageResource(R.drawable.riding_gps_3);
                gpsHintTv.setVisibility(View.GONE);
                break;
            case 4:
                gpsIv.setImageResource(R.drawable.riding_gps_3);
                gpsHintTv.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onRidingMetaUpdate(RidingMetaBean bean) {
        // A null bean or a destroyed fragment leaves the previous values on screen.
        if (bean == null) {
            return;
        }
        if (destroyed) {
            return;
        }
        showMetric(leftMetric, bean, leftValueTv);
        showMetric(middleMetric, bean, middleValueTv);
        showMetric(rightMetric, bean, rightValueTv);
    }


    private void showMetric(int metricType, RidingMetaBean bean, TextView textView) {
        // Example with imperialUnits set: code 1 with altitude 100 formats 328.08399, code 2 with
        // distance 10 formats 6.213712; code 3 ignores the flag, and codes outside 1 to 4 leave
        // the text unchanged.
        switch (metricType) {
            case 1:
                if (imperialUnits) {
                    textView.setText(NumberUtils.formatDecimal(
                            bean.altitude * 3.2808399));
                } else {
                    textView.setText(NumberUtils.formatDecimal(bean.altitude));
                }
                break;
            case 2:
                if (imperialUnits) {
                    textView.setText(
                            NumberUtils.formatDecimal(bean.distance * 0.6213712));
                } else {
                    textView.setText(NumberUtils.formatDecimal(bean.distance));
                }
                break;
            case 3:
                textView.setText(TimeUtils.formatDuration(bean.second));
                break;
            case 4://平均每小时公里数
                if (imperialUnits) {
                    textView.setText(
                            NumberUtils.formatDecimal(
                                    bean.speed_ava * 0.6213712));
                } else {
                    textView.setText(NumberUtils.formatDecimal(bean.speed_ava));
                }
                break;
        }
    }

    @Override
    public final void onMemberCountChanged(int count) {

    }

    @Override
    public final void setMetricTypes(int left, int middle, int right) {
        leftMetric = left;
        middleMetric = middle;
        rightMetric = right;
        // Each code must be 1 to 4; a 0 or 5 would index outside metricIconIds and throw.
        leftIv.setImageResource(metricIconIds[left - 1]);
        middleIv.setImageResource(metricIconIds[middle - 1]);
        rightIv.setImageResource(metricIconIds[right - 1]);
    }

    protected void onMapReady() {
    }

    @Override
    public void onResume() {
        super.onResume();
        ridingPresenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        ridingPresenter.pause();
    }


    @Override
    public void onRoomMemberIn(ChatRoomMember chatRoomMember) {
        // Redraws the whole list because the adapter shares roomMembers rather than receiving the
        // changed member.
        talkMemberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRoomMemberExit(ChatRoomMember chatRoomMember) {
        talkMemberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            // The listener is dropped before stopping, covering the case where no fix ever
            // arrived.
            locationClient.unregisterListener(this);
            locationClient.stop();
        }
        // Unregistered unconditionally, even when the observer was never registered because the
        // room was not entered.
        ChatRoomUtils.getInstance().unregisterRoomMemberChangedObserver(this);
        if (ridingPresenter != null) {
            ridingPresenter.detachView();
        }
    }

    /*显示语音对讲框*/
    static void showTalkDialog(BaseMapFragment fragment) {
        // The dialog is built from a bundle with KEY_TYPE 2 and wired to this fragment through its
        // callback and listener.
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_TYPE", 2);
        TalkDialogFragment dialogFragment = TalkDialogFragment.newInstance(bundle);
        dialogFragment.setCallback(new TalkDialogCallback(fragment));
        dialogFragment.setListener(new TalkDialogListener(fragment));
        dialogFragment.show(fragment.getFragmentManager(), "TalkDialogFragment");
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public final void onRoomReset() {

    }

    @Override
    public final void onGpsStateChanged(int gpsState) {

    }

    protected void onLocationChanged(double latitude, double longitude) {

    }

}
