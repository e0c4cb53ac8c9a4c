/*
 * Base riding-map screen that a subclass completes by supplying the map view in initMapView and
 * overriding the empty hooks for satellite, locate, group toggle, location and member-location
 * events. initData builds a GpsTrackPresenter on the application context and attaches this
 * fragment as its view, so the presenter pushes riding metrics, the stat layout and the GPS level
 * back through the GpsMetaView callbacks, which fill three bottom indicators and a GPS icon.
 * Voice-chat room state from ChatRoomUtils and VoiceCallManager decides whether the member list
 * and talk button appear. A main-looper handler times how long the fragment stays paused so
 * onResume can refetch the track after a long absence, and onDestroy releases pending messages,
 * listeners and the member-location subscription.
 */
package com.melvivan.module.riding;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.aidl.riding.RidingMetaBean;
import com.melvivan.application.ElnetroApp;
import com.melvivan.broadcast.NetworkStatus;
import com.melvivan.entities.Gps;
import com.melvivan.location.baiduLocation.AppLocationListener;
import com.melvivan.location.baiduLocation.BaiduLocationService;
import com.melvivan.location.bean.AppLocationBean;
import com.melvivan.model.CallData;
import com.melvivan.module.adpater.BaseRecyclerViewAdapter;
import com.melvivan.module.adpater.TalkMemberAdapter;
import com.melvivan.module.base.BaseFragment;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.MemberLocationEvent;
import com.melvivan.widget.CustomFontTextView;
import com.melvivan.widget.dialog.BaseDialogFragment;
import com.melvivan.widget.dialog.TalkDialogFragment;
import com.netease.chatroom.ChatRoomUtils;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.elnoto.R;

import app.riding.GpsTrackPresenter;
import app.riding.RidingMetaView;
import app.voicecall.VoiceCallManager;
import app.ride.events.RideEventListener;
import app.pref.SharedPrefs;
import app.util3.Logger2;
import app.util3.ToastUtils;
import app.util3.CoordinateTransform;
import app.util3.NumberFormatter;
import app.util3.DateUtils2;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.config.AppFlags;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for clicks, presenter output, room members, list items,
 * location and ride events; registrations pass this, and onDestroy removes the location,
 * voice-call and room-member ones with the same reference.
 */
public abstract class BaseMapFragment extends BaseFragment implements View.OnClickListener, RidingMetaView.GpsMetaView, ChatRoomUtils.RoomMemberChangedObserver, BaseRecyclerViewAdapter.OnItemEventListener, AppLocationListener, RideEventListener {
    /**
     * Message code posted by scheduleRefreshTimer; the handler reacts only to this what, and both
     * timer methods remove messages by the same value.
     */
    private final int refreshMsgWhat=6;//骑行时数据刷新的数据
    /**
     * Created in initData; onPause and onResume call it without a null check, so initData must
     * have run before the first pause or resume.
     */
    protected GpsTrackPresenter presenter;
    private FrameLayout groupContainer;
    private RecyclerView memberRv;
    private ImageView groupIv,gpsIv,satelliteIv,locationIv;
    private TextView gpsStateHintTv;
    private ImageView leftIv,middleIv,rightIv;
    private CustomFontTextView leftValueTv,middleValueTv,rightValueTv;
    //底部参数的高度
    private int bottomParamsHeight;
    //calling页面
    private RelativeLayout voiceRl;
    //底部参数布局
    private LinearLayout bottomParamsLl;
    private TalkMemberAdapter memberAdapter;
    /**
     * Filled in initMemberList from ChatRoomUtils.getNewMembers and handed to memberAdapter;
     * subclasses may read it.
     */
    protected List<CallData.SimpleUserInfo> roomMembers;
    /**
     * Created once in initView on the main looper and nulled in onDestroy; the timer methods skip
     * their work while it is null.
     */
    protected Handler handler;
    protected Logger2 mLogger = new Logger2("BaseMapFragment");

    //成员位置事件的订阅
    private Disposable disposable;
    //定位服务
    private BaiduLocationService locationService;
    //单位
    protected boolean useMile;

    protected int zoomLevel=0;
    protected float zoom=18f;

    /**
     * Indicator types set by showRidingStats; all three are 0 until then, and updateIndicator
     * writes nothing for type 0.
     */
    private int leftType,rightType,middleType;
    /**
     * Indexed by indicator type minus one, so types 1 to 4 pick riding_elev_icon, riding_dis_icon,
     * riding_time_icon and riding_speed_icon in that order.
     */
    private final int[] bottomIconRes=new int[]{R.drawable.riding_elev_icon,R.drawable.riding_dis_icon,R.drawable.riding_time_icon,R.drawable.riding_speed_icon};
    /**
     * groupVisible starts true and flips on each group-icon click; paused and resumed record the
     * last lifecycle step so the refresh handler and onResume know whether the fragment was away.
     */
    protected boolean groupVisible=true,paused,resumed;


    //对讲群组的动态隐藏
    private void updateGroupVisibility(){
        // Both group views are GONE, taking no layout space, unless ChatRoomUtils reports the room
        // as entered.
        if(ChatRoomUtils.getInstance().isEnterRoom()){
            groupIv.setVisibility(View.VISIBLE);
            groupContainer.setVisibility(View.VISIBLE);
            updateGroupSelected();
        } else {
            groupIv.setVisibility(View.GONE);
            groupContainer.setVisibility(View.GONE);
        }

    }

    private void updateGroupSelected(){
        // The icon's selected state mirrors groupVisible, so its drawable state shows whether the
        // member list is meant to be shown.
        if(groupVisible)
            groupIv.setSelected(true);
        else groupIv.setSelected(false);
    }

    /**
     * Called last in initView with the map FrameLayout, after every other view is bound, so an
     * implementation can use them.
     */
    protected abstract void initMapView(ViewGroup group);

    /**
     * Only the group, satellite and location icons route to onClick; this runs from initData,
     * after initView has bound the views.
     */
    private void bindClickListeners(){
        groupIv.setOnClickListener(this);
        satelliteIv.setOnClickListener(this);
        locationIv.setOnClickListener(this);
    }

    protected void onSatelliteClick() {

    }

    protected void onLocateClick() { // default: nothing
    }

    protected void onGroupToggled(boolean visible) { // default: nothing
    }

    @Override
    public void showRidingMeta(RidingMetaBean data) {
        // Late updates after destruction are dropped. While paused, updates still apply until
        // onRefreshTimeout sets needRefresh; from then on they are skipped until onResume
        // refetches.
        if(data==null||isDestroyed) return;
        if (!isResumed() && needRefresh) {
            mLogger.debug("界面不可见====>");
            return;
        }
         updateIndicators(data);


    }

    @Override
    public void onRidingStarted() {

    }

    @Override
    public void onRidingResumed() {

    }

    @Override
    public void onRidingFinished() {

    }

    @Override
    public void showHeartRate(int heartRate) {
    }

    @Override
    public void showRidingStats(int leftType, int middleType, int rightType) {
        this.leftType=leftType;
        this.middleType=middleType;
        this.rightType=rightType;
        // Each type must be 1 to 4 because it indexes bottomIconRes at type-1; type 3, for
        // example, shows riding_time_icon, while 0 or 5 would throw
        // ArrayIndexOutOfBoundsException. Only icons change here; values follow with the next meta
        // update.
        leftIv.setImageResource(bottomIconRes[leftType-1]);
        middleIv.setImageResource(bottomIconRes[middleType-1]);
        rightIv.setImageResource(bottomIconRes[rightType-1]);
    }

    @Override
    public void showCadence(int cadence) {
    }

    //GPS信号等级的显示
    @Override
    public void showGpsLevel(int level) {
        // Levels 0 and 1 show the weak icon plus the hint text; 2 uses riding_gps_2; 3 and 4 share
        // riding_gps_3 and hide the hint; any other level leaves icon and hint as they were.
        switch(level){
            case 0:
                gpsIv.setImageResource(R.drawable.gps_weak_icon);
                gpsStateHintTv.setVisibility(View.VISIBLE);
                break;
            case 1:
                gpsIv.setImageResource(R.drawable.gps_weak_icon);
                gpsStateHintTv.setVisibility(View.VISIBLE);
                break;
            case 2:
                gpsIv.setImageResource(R.drawable.riding_gps_2);
                gpsStateHintTv.setVisibility(View.GONE);
                break;
            case 3:
                gpsIv.setImageResource(R.drawable.riding_gps_3);
                gpsStateHintTv.setVisibility(View.GONE);
                break;
            case 4:
                gpsIv.setImageResource(R.drawable.riding_gps_3);
                gpsStateHintTv.setVisibility(View.GONE);
                break;
        }
    }

    protected void setSatelliteIcon(@DrawableRes int iconRes) {
        satelliteIv.setImageResource(iconRes);
    }

    @Override
    public void onRidingEnded() { // default: nothing
    }

    /**
     * 定位成功后的回调，如果需要拿到定位的具体经纬度，则重写此方法
     * */
    protected void onLocationReady(double wgLat,double wgLng){

    }

    protected void setLocationIcon(@DrawableRes int iconRes) {
        // The current drawable is cleared before the new resource is loaded.
        locationIv.setImageDrawable(null);
        locationIv.setImageResource(iconRes);
    }

    @Override
    public void onReceiveLocation(AppLocationBean bean) {
    // Because && binds tighter than ||, a fix is ignored when both coordinates are 0.0 or both
    // equal Double.MIN_VALUE; the listener then stays registered and waits for a usable fix.
    if(bean.getLatitude()==0.0&&bean.getLongitude()==0.0||bean.getLatitude()==Double.MIN_VALUE&&bean.getLongitude()==Double.MIN_VALUE) return;
        mLogger.debug("onReceiveLocation =="+bean.getLatitude()+"; lon =="+bean.getLongitude()+": Thread=="+Thread.currentThread().getName());
            // One valid fix is enough: the service is stopped and this listener removed before the
            // result is used, so another position needs a new startLocation call.
            locationService.stop();
            locationService.unregisterListener(this);
            // After destruction the fix is discarded; otherwise conversion and onLocationReady run
            // on the UI thread.
            if(!isDestroyed){
                requireActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        double lat,lon;
                        // Unless AppFlags.isWgs84 is set, the point goes through
                        // CoordinateTransform.toWgs84; both values are copied out before
                        // gps.recycle, so the holder is not read afterwards.
                        if(!AppFlags.isWgs84){
                            Gps gps= CoordinateTransform.toWgs84(bean.getLatitude(),bean.getLongitude());
                            lat=gps.wgLat;
                            lon= gps.wgLon;
                            gps.recycle();
                        } else {
                            lat=bean.getLatitude();
                            lon=bean.getLongitude();
                        }
                        onLocationReady(lat,lon);
                    }
                });

            }
    }

    @Override
    public void onItemClick(View view, int i) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.frag_riding_map_group_iv:
                // The flag flips before the selected state is refreshed and the hook is called, so
                // onGroupToggled receives the new value.
                groupVisible=!groupVisible;
                updateGroupSelected();
                onGroupToggled(groupVisible);
                break;
            case R.id.frag_riding_map_location_iv://定位
                onLocateClick();
                break;
            case R.id.frag_riding_map_satellite_iv://卫星地图
                onSatelliteClick();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping all messages keeps a pending refresh timeout from calling onRefreshTimeout
        // after destruction, and nulling the handler turns both timer methods into no-ops.
        if(handler!=null) {
            handler.removeCallbacksAndMessages(null);
            handler=null;
        }
        // locationService is non-null only once startLocation has run.
        if(locationService!=null) {
            locationService.unregisterListener(this);
            locationService.stop();
        }
        if(presenter!=null)
            presenter.detachView();
        //对讲事件的监听
        VoiceCallManager.getInstance().removeListener(this);
        //聊天室事件监听
        ChatRoomUtils.getInstance().unregisterRoomMemberChangedObserver(this);
        // disposable is set only by subscribeMemberLocation, so it is null when member locations
        // were never subscribed.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The refresh countdown starts before the fragment is marked paused, and the GPS callback
        // is then unregistered so no GPS UI updates run while hidden.
        scheduleRefreshTimer();
        paused=true;
        resumed=false;
        //取消gps事件的监听，避免fragment不可见时，ui更新
        presenter.unregisterGpsCallback();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming cancels the countdown, so a return within 15 s keeps the riding data flowing;
        // after a longer absence needRefresh is true, the track is requested once and the flag
        // cleared.
        resumed=true;
        //取消handler事件
        cancelRefreshTimer();
        //对于gps事件的注册
        presenter.registerGpsCallback();
        //界面切换时刷新一次
        if(needRefresh){
            needRefresh=false;
            presenter.requestGpsTrack();
        }
        // paused is true only after an onPause, so the first resume skips this; later resumes
        // redraw the indicators from the presenter's latest RidingMetaBean to cover updates
        // skipped while away.
        if(paused){
            paused=false;
            RidingMetaBean data=presenter.getRidingMeta();
            if(data!=null)
                updateIndicators(data);
        }
    }

    //用户有人员退出群组时，更新群内人员列表
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onRoomMemberExit(ChatRoomMember chatRoomMember) {
        memberAdapter.notifyDataSetChanged();
    }

    //用户有人员加入群组时，更新群内人员列表
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onRoomMemberIn(ChatRoomMember chatRoomMember) {
        memberAdapter.notifyDataSetChanged();
    }

    protected void onMemberLocationUpdate(){

    }

    //成员位置事件的监听
    protected void subscribeMemberLocation(){
        // Events are observed on the main thread and only UPDATE_MEMBER_LOCATION codes reach
        // onMemberLocationUpdate; an error goes to the empty consumer and ends the subscription
        // without being raised.
        disposable = RxBus.getInstance().toObservable(MemberLocationEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<MemberLocationEvent>() {
            @Override
            public void accept(MemberLocationEvent event) throws Exception {
                if(event.code!=MemberLocationEvent.UPDATE_MEMBER_LOCATION) return;
                onMemberLocationUpdate();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }


    //定位服务注册
    protected void startLocation(){
        // The singleton is taken with the application context; onReceiveLocation stops it again
        // after the first valid fix.
        locationService= BaiduLocationService.getInstance(ElnetroApp.appContext);
        locationService.registerListener(this);
        locationService.start();
    }

    //群聊成员的变化
    @Override
    public void onMemberListChanged(boolean stored, String account) {
        if(memberAdapter!=null){
            // Each change rebuilds the adapter's list from the values of the call data's user map;
            // stored and account are not used, and nothing happens before initMemberList creates
            // the adapter.
            ArrayList<CallData.SimpleUserInfo> list=new ArrayList<>(VoiceCallManager.Companion.getInstance().getCallData().userList.values());
            memberAdapter.setUsers(list);
        }
    }

    @Override
    protected void initView() {
        super.initView();
       //防止重复执行事件
        if(handler==null)
            handler=new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(@NonNull Message msg) {
                    if(msg.what==refreshMsgWhat){
                        if(!resumed)
                            onRefreshTimeout();
                    }
                }
            };
        initIndicatorViews();
        initGroupViews();
        //右侧按钮
        satelliteIv = customFindViewById(R.id.frag_riding_map_satellite_iv);
        locationIv = customFindViewById(R.id.frag_riding_map_location_iv);
        //左侧显示
        gpsIv = customFindViewById(R.id.frag_riding_map_gps_iv);
        gpsStateHintTv=customFindViewById(R.id.gps_state_hint_tv);
        gpsStateHintTv.setVisibility(View.GONE);
        //底部参数layout
        bottomParamsLl = customFindViewById(R.id.riding_map_bottom_params_ll);
        // Height is known only after layout, so it is read on the first global layout and the
        // listener removes itself to capture the value once; the talk button later slides the
        // bottom bar down by exactly this height.
        bottomParamsLl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bottomParamsHeight = bottomParamsLl.getHeight();
                bottomParamsLl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        initVoiceButton();
        initMapView((FrameLayout) customFindViewById(R.id.frag_map_container));
    }

    //初始化对讲群组的控件
    private void initGroupViews(){
        groupContainer=customFindViewById(R.id.group_container_fl);
        memberRv = customFindViewById(R.id.frag_map_group_rv);
        groupIv = customFindViewById(R.id.frag_riding_map_group_iv);
        initMemberList();
        updateGroupVisibility();
        // Voice-call events are listened to only when the room was already entered at setup.
        if(ChatRoomUtils.getInstance().isEnterRoom())
            VoiceCallManager.getInstance().addListener(this);
    }

    private void initIndicatorViews(){
        leftIv=customFindViewById(R.id.left_iv);
        leftValueTv=customFindViewById(R.id.left_value_tv);
        middleIv=customFindViewById(R.id.middle_iv);
        middleValueTv=customFindViewById(R.id.middle_value_tv);
        rightIv=customFindViewById(R.id.right_iv);
        rightValueTv=customFindViewById(R.id.right_value_tv);
    }
    //初始化成员列表
    private void initMemberList(){
        memberRv.setLayoutManager(new LinearLayoutManager(requireActivity()));
        roomMembers=ChatRoomUtils.getInstance().getNewMembers();
        memberAdapter = new TalkMemberAdapter(requireActivity(),roomMembers);
        memberAdapter.setOnItemClickListener(this);
        memberRv.setAdapter(memberAdapter);
    }

    private void initVoiceButton(){
        // Outside a room the talk layout stays hidden and voiceRl stays null, so showTalkDialog is
        // reached only through this click.
        if (ChatRoomUtils.getInstance().isEnterRoom()) {
            customFindViewById(R.id.map_voice_btn_layout).setVisibility(View.VISIBLE);
            voiceRl = customFindViewById(R.id.voice_rl);
            voiceRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a network the click just shows a toast, and while a talk is in
                    // progress it is ignored; otherwise the bottom bar slides out of view, the
                    // button hides and the talk dialog opens.
                    if (!NetworkStatus.getInstance().isConnected()) {
                        ToastUtils.show(R.string.net_is_not_open, getContext());
                        return;
                    }
                    if (VoiceCallManager.getInstance().isTalking())
                        return;
                    bottomParamsLl.animate().translationY(bottomParamsHeight).setDuration(200).start();
                    voiceRl.setVisibility(View.GONE);
                    //显示对讲对话
                    showTalkDialog();
                }
            });
        }
    }

    private void showTalkDialog() {
        Bundle args = new Bundle();
        // The dialog gets KEY_TYPE 2; cancel and dismiss run the same restore, sliding the bar
        // back to 0 and showing the talk button again.
        args.putInt("KEY_TYPE", 2);
        BaseDialogFragment fragment = TalkDialogFragment.newInstance(args);
        fragment.setCancelListener(new BaseDialogFragment.CancelListener() {
            @Override
            public void onCancel() {
                bottomParamsLl.animate().translationY(0).setDuration(200).start();
                voiceRl.setVisibility(View.VISIBLE);
            }
        });
        fragment.setDismissListener(new BaseDialogFragment.DismissListener() {
            @Override
            public void onDismiss() {
                bottomParamsLl.animate().translationY(0).setDuration(200).start();
                voiceRl.setVisibility(View.VISIBLE);
            }
        });
        fragment.show(getChildFragmentManager(), "TalkDialogFragment");
    }

    //后台停留超时后，标记返回时需要刷新
    @CallSuper
    protected void onRefreshTimeout(){
        // needRefresh drives both the refetch in onResume and the early return in showRidingMeta,
        // and unregistering the riding data callback stops metric updates while away.
        needRefresh=true;
        if(presenter!=null)
            presenter.unregisterRidingDataCallback();
    }

    protected void cancelRefreshTimer(){
        if(handler!=null)
            handler.removeMessages(refreshMsgWhat);
    }


    /**
     * 界面在后台时，再返回时刷新数据的
     * */
    private boolean needRefresh;
    /**
     * Removing any pending message first keeps at most one countdown; pausing twice within 15 s
     * restarts it from the second pause.
     */
    protected void scheduleRefreshTimer(){
        if(handler!=null) {
            handler.removeMessages(refreshMsgWhat);
            handler.sendEmptyMessageDelayed(refreshMsgWhat,15000L);
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_map;
    }

    @Override
    protected void initData() {
        super.initData();
        // The unit preference is read once here with false as default, so a later change shows
        // only after initData runs again.
        useMile=SharedPrefs.getBoolean(requireActivity().getApplicationContext(),"keyMeasureUnitMile",Boolean.FALSE);
        // The presenter uses the application context, is attached before it is asked for data, and
        // must exist before onPause or onResume.
        presenter = new GpsTrackPresenter(requireActivity().getApplicationContext());
        presenter.attachView(this);
        presenter.initRidingData();
        presenter.registerSportListener();
        presenter.refreshGpsLevel();
        bindClickListeners();
    }

    /**
     * 显示底部符号所展示的内容
     * */
    private void updateIndicators(RidingMetaBean meta){
        updateIndicator(leftType,meta,leftValueTv);
        updateIndicator(middleType,meta,middleValueTv);
        updateIndicator(rightType,meta,rightValueTv);
    }

    private void updateIndicator(int type,RidingMetaBean meta,TextView indicatorTv){
        switch(type){
            // Type 1 shows altitude, 2 distance, 3 elapsed seconds and 4 speed_ava; any other type
            // leaves the text unchanged.
            case 1:
                // With useMile, altitude is multiplied by the metres-to-feet factor, e.g. 100
                // becomes 328.08399 before formatting.
                if(useMile)
                    indicatorTv.setText(NumberFormatter.formatOneDecimal(meta.altitude*3.2808399));
                else indicatorTv.setText(NumberFormatter.formatOneDecimal(meta.altitude));
                break;
            case 2:
                // With useMile, distance is multiplied by 0.6213712, e.g. 10 becomes 6.213712
                // before formatting.
                if(useMile)
                    indicatorTv.setText(NumberFormatter.formatOneDecimal(meta.distance*0.6213712));
                else indicatorTv.setText(NumberFormatter.formatOneDecimal(meta.distance));
                break;
            //骑行时长
            case 3:
                // Elapsed time is formatted from meta.second by DateUtils2.formatHms and ignores
                // useMile.
                indicatorTv.setText(DateUtils2.formatHms(meta.second));
                break;
            case 4:
                // Average speed uses the same 0.6213712 factor as distance, e.g. 20 becomes
                // 12.427424.
                if(useMile)
                    indicatorTv.setText(NumberFormatter.formatOneDecimal(meta.speed_ava*0.6213712));
                    else indicatorTv.setText(NumberFormatter.formatOneDecimal(meta.speed_ava));

                break;
        }
    }

}
