/*
 * Shows the user's riding records as a list with pull-to-refresh and load-more paging, backed by a
 * RecordListPresenter that reports back through the RecordListView callbacks. initData creates one
 * records list and hands it to both the presenter and the adapter. showRecordList and
 * showRecordItem only notify the adapter, so the rows on screen are whatever that shared list
 * holds. The loading flag serialises refresh and load-more and blocks touches while it is set.
 * Upload events from RxBus patch thumbnails into existing rows, a tap opens the track page,
 * downloading first when needed, and a long press offers deletion.
 */
package com.melvivan.module.riding;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.application.ElnetroApp;
import com.melvivan.engine.riding.RecordLabelManager;
import com.melvivan.engine.riding.RidingRecordManager;
import com.melvivan.engine.riding.RidingStatisticsManager;
import com.melvivan.model.RecordListItem;
import com.melvivan.module.adpater.BaseRecyclerViewAdapter;
import com.melvivan.module.adpater.RecordListAdapter;
import com.melvivan.module.base.BaseFragment;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.RidingEvent;
import com.melvivan.widget.CustomSwipeRefreshLayout;
import com.melvivan.widget.dialog.BaseDialogFragment;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.elnoto.R;

import app.riding.RecordListPresenter;
import app.riding.RecordListView;

import app.user.UserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util3.Logger2;
import util.NetworkUtils;

/**
 * 说明：骑行记录(记录列表)
 */
public class RidingRecordListFragment extends BaseFragment implements BaseRecyclerViewAdapter.OnLoadMoreListener,
        RecordListView, BaseRecyclerViewAdapter.OnItemEventListener, BaseDialogFragment.CancelListener {

    public static RidingRecordListFragment newInstance(Bundle args) {
        RidingRecordListFragment fragment = new RidingRecordListFragment();
        if (args != null)
            fragment.setArguments(args);
        return fragment;
    }


    private Logger2 logger=new Logger2("RidingRecordListFragment");
    //下拉刷新
    private CustomSwipeRefreshLayout refreshLayout;
    private RecyclerView recordList;
    //数据源
    private List<RecordListItem> records;
    private RecordListAdapter recordAdapter;
    /**
     * True while a refresh or load-more is running; onRefresh, onLoadMore and the touch listener
     * all check it.
     */
    private boolean loading;
    private LoadingDialogFragment loadingDialog;
    //点击的item
    private RecordListItem selectedItem;
    //空视图
    private TextView emptyView;

    private RecordListPresenter presenter;
    //用于记录每次的数据量
    private int lastCount;

    /**
     * Lets the first refresh skip the network check in onRefresh; onRefresh clears it once that
     * refresh starts.
     */
    private boolean firstLoad=true;

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_riding_record_list;
    }

    private RecyclerView.OnScrollListener scrollListener=new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            LinearLayoutManager manager= (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstCompletePos=manager.findFirstCompletelyVisibleItemPosition();
            // Pull-to-refresh is enabled only while the first row is fully visible, so a downward
            // drag lower in the list scrolls instead of refreshing.
            refreshLayout.setEnabled(firstCompletePos==0);
        }

    };

    @Override
    protected void initData() {
        subscribeRxBus();
        presenter=new RecordListPresenter(ElnetroApp.appContext);
        // setRecords passes the presenter the same list that initAdapter gives the adapter;
        // initAdapter relies on initView having already found recordList and refreshLayout.
        presenter.attachView(this);
        records=new ArrayList<>();
        presenter.setRecords(records);
        initAdapter();
        // When labels are not loaded yet, waits for them through LiveData tied to this fragment's
        // lifecycle and redraws the rows when they arrive.
        if(RecordLabelManager.getInstance().getLabelMap()==null){
            RecordLabelManager.getInstance().getLabelsLiveData()
                    .observe(this,labels -> onLabelsUpdated(labels));
        }
    }

    @Override
    protected void initView() {
        refreshLayout =customFindViewById(R.id.frag_riding_record_list_sfl);
        recordList=customFindViewById(R.id.frag_riding_record_list_rv);
        //无数据时显示的视图
        emptyView=customFindViewById(R.id.not_riding_data_tv);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initAdapter(){
        recordAdapter=new RecordListAdapter(getActivity(),recordList,records);
        LinearLayoutManager manager=new LinearLayoutManager(getContext());
        recordList.setLayoutManager(manager);
        // Pull-down gestures call onRefresh on this fragment.
        refreshLayout.setOnRefreshEvent(this);
        recordAdapter.setLoadMoreListener(this);
        recordAdapter.setItemListener(this);
        recordList.setAdapter(recordAdapter);
        //强制刷新 显示进度
        refreshLayout.forceRefresh();
        //正在加载时，屏蔽触摸事件
        recordList.setOnTouchListener((View v, MotionEvent event)-> consumeTouchWhileLoading(v,event));
        recordList.addOnScrollListener(scrollListener);
    }

    private boolean consumeTouchWhileLoading(View v, MotionEvent event){
        //false表示不消费事件，true表示消费事件
        return loading;
    }

    /**
     * 下载失败
     */
    @Override
    public void showEmpty() {
        dismissLoadingDialog();
        toast(R.string.download_fail);
    }

    /**
     * 当无数据时显示空页面，当有数据时隐藏空页面
     */
    private void updateEmptyView(){
        if(null==records||records.size()<=0){
            emptyView.setVisibility(View.VISIBLE);
        }else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 缩略图数据更新后刷新列表
     */
    private void onLabelsUpdated(HashMap labels){
        // Nothing is redrawn when no labels arrived or the list is empty.
        if(null==labels||records.size()<=0)
            return;
        if(null!=recordAdapter){
            recordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 订阅rxbus
     */
    private void subscribeRxBus(){
        // Events are delivered on the main thread because the handler edits rows and notifies the
        // adapter; the subscription is stored in the inherited subscription field.
        subscription= RxBus.getInstance().toObservable(RidingEvent.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(event -> handleUploadResult(event), e -> handleUploadError(e));
    }

    private void handleUploadResult(RidingEvent event) throws Exception{
        // Only code 200 with the fragment not yet destroyed is handled; other events are ignored.
        if(event.code==200) {
            if(!isDestroyed){
                RidingRecordManager.UploadState result = event.result;
                HashMap<Long, String> thumbnails = result.thumbUrls;
                //如果有更新的话则刷新条目
                if (null != records && records.size() > 0) {
                    for (RecordListItem item : records) {
                        // The key is turned into a long so it boxes to Long and matches the map's
                        // keys; a boxed Integer would never equal them. Rows with a non-empty
                        // thumbnail get upload set to 1 and the new URL.
                        String thumb = thumbnails.get(Integer.valueOf(item.pathId).longValue());
                        if (!TextUtils.isEmpty(thumb)) {
                            item.upload = 1;
                            item.thumbURL = thumb;
                        }
                    }
                    recordAdapter.notifyDataSetChanged();
                }
                // A positive totalCount asks the host to show its right action, which
                // notifyHistoryActivity does only when the host is a HistoryRecordActivity.
                if (result.totalCount > 0) {
                    notifyHistoryActivity();
                }
            }
        }
    }

    private void handleUploadError(Throwable throwable) throws Exception{

    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        if(!loading){
            loading=true;
            // Loads nothing when the list has been released or the user id equals that fixed
            // value; loading is cleared and the footer reset with load state 0.
            if(null!=records&&!UserProfile.getInstance().getUserId().equals("00000")){
                //获取已经加载的数据总条目
                lastCount=records.size();
                if(presenter.isListEnded()){
                    presenter.fetchRemoteRecords();
                }else{
                    presenter.loadRecordsAsync(UserProfile.getInstance().getUserId(),records.size());
                }
            }else{
                //没有数据需要加载的,直接不管
                loading=false;
                recordAdapter.setLoadState(0);
            }
        }else{
            //正在加载更多数据，忽略本次加载
            recordAdapter.setLoadState(0);
        }
    }

    @Override
    public void onItemLongClick(View view, int pos) {
        logger.d("onItemLongClick ==="+pos);
        // pos is -1 when the adapter has no position for the view; that value and any index past
        // the end are ignored.
        if(null==records||pos==-1||pos>=records.size())
            return;
        RecordListItem item=records.get(pos);
        showDeleteDialog(item);
    }

    private void showDeleteDialog(RecordListItem item){
        final CommAlertDialog dialog=CommAlertDialog.newInstance(null);
        dialog.setNegativeText(getString(R.string.cancel));
        dialog.setPositiveText(getString(R.string.confirm));
        dialog.setMessage(getString(R.string.del_record_hint));
        dialog.setListener(new CommAlertDialog.AlertButtonListener() {
            @Override
            public void onNegative() {
                dialog.dismiss();
            }

            @Override
            public void onPositive() {
                dialog.dismiss();
                showLoadingDialog();
                // The result comes back through showRecordItem, which closes this loading dialog.
                presenter.removeRecord(item);
            }
        });
        dialog.show(getChildFragmentManager(),"DeleteRecordDialog");
    }

    @Override
    public void onItemClick(View itemView, int pos) {
        logger.d("onItemClick ==="+pos);
        //判断是否可以跳转到骑行详情页面
        if(null==records||records.size()<=0)
            return;
        if(pos>=records.size())
            return;
        RecordListItem item=records.get(pos);
        // Remembered so onActivityResult can write a changed name back into this row.
        this.selectedItem=item;
        logger.d("onItemClick ==="+item);
        // For pointFlag -1 the record is downloaded through the presenter first, and
        // onRecordDownloaded then opens the track page; any other value opens it at once.
        if(item.pointFlag==-1){
            showLoadingDialog();
            presenter.downloadRecord(item.pathId,item.serverId);
        }else{
            //跳转到骑行详情
            openTrackPage(Integer.valueOf(item.pathId));
        }
    }

    private void openTrackPage(long recordId){
        Intent intent=new Intent(getContext(),RidingTrackActivity.class);
        // RidingTrackActivity reads this key as a long and closes itself when it is missing.
        intent.putExtra("KEY_HISTORY_TRACK_RECORD_ID",recordId);
        startActivityForResultWithAnim(intent,100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(100==requestCode){
            // -1 is Activity.RESULT_OK; the returned name replaces the name of the row tapped
            // last.
            if(-1==resultCode&&null!=data) {
                selectedItem.recordName=data.getStringExtra("KEY_UPDATE_RECORD_NAME");
                recordAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCancel() {
        // Runs when the user cancels the loading dialog, because showLoadingDialog registers this
        // fragment as its cancel listener.
        presenter.stopRecording();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are removed and the presenter released before the shared list is emptied and
        // dropped.
        recordList.removeOnScrollListener(scrollListener);
        recordAdapter.detachScrollListener();
        presenter.onDestroy();
        records.clear();
        records=null;
    }

    @Override
    public void onRefresh() {
        logger.d("onRefresh ========");
        // After the first load, a refresh needs a network connection; without one the spinner is
        // stopped at once.
        if(!firstLoad&&!NetworkUtils.isNetworkConnected(ElnetroApp.appContext)){
            toast(R.string.net_is_not_open);
            refreshLayout.setRefreshing(false);
            return;
        }
        // Skips while a load is running or RecyclerView is mid-layout, since changing the adapter
        // during layout makes RecyclerView throw.
        if(loading||recordList.isComputingLayout()){
            refreshLayout.setRefreshing(false);
            return;
        }
        loading=true;
        //清空原始列表数据
        records.clear();
        recordAdapter.notifyDataSetChanged();
        //标记未加载完毕
        presenter.setListEnded(false);
        // This is zero after the clear, so any non-empty result counts as a change in
        // showRecordList.
        lastCount=records.size();
        firstLoad=false;
        presenter.loadRecordsAsync(UserProfile.getInstance().getUserId(),records.size());
    }

    @Override
    public void onRecordDownloaded(long pathId) {
        dismissLoadingDialog();
        //跳转到骑行详情
        openTrackPage(pathId);
    }

    public void showLoadingDialog(){
        loadingDialog=LoadingDialogFragment.newInstance(null);
        loadingDialog.setCancelListener(this);
        // Cancelable, so dismissing it by the user triggers onCancel.
        loadingDialog.setCancelable(true);
        loadingDialog.show(getFragmentManager(),"LoadingDialogFragment");
    }

    public void dismissLoadingDialog(){
        if(null!=loadingDialog){
            loadingDialog.dismiss();
        }
    }

    /**
     * 显示列表数据
     */
    @Override
    public void showRecordList(List<RecordListItem> data) {
        // Results that arrive after destruction are dropped, since the list and views are no
        // longer in use.
        if(isDestroyed)
            return;

        // Redraws only when the result is non-empty and its size differs from lastCount; for
        // example, 20 rows before and 20 after means nothing new. The empty view and refresh state
        // are updated either way.
        if(null!=data&&data.size()>0&&lastCount!=data.size()){
            logger.d("dataFinishedLoading ===="+lastCount+"; items size="+data.size());
            recordAdapter.notifyDataSetChanged();
        }
        else {
            logger.d("dataFinishedLoading ====数据没有变化");
        }
        updateEmptyView();
        stopRefreshing();
    }

    @Override
    public void showRecordItem(boolean removed, RecordListItem item) {
        dismissLoadingDialog();
        if(removed){
            // Only a successful removal changes the list, after which the riding statistics are
            // republished.
            records.remove(item);
            recordAdapter.notifyDataSetChanged();
            //更新骑行统计
            RidingStatisticsManager.getInstance().publishStatistics();
        }
    }

    private void stopRefreshing(){
        refreshLayout.setRefreshing(false);
        recordAdapter.setLoadState(0);
        // Clearing loading here re-enables touches and lets the next refresh or load-more run.
        loading=false;
    }

    private void notifyHistoryActivity(){
        FragmentActivity activity=getActivity();
        if(activity instanceof HistoryRecordActivity){
            HistoryRecordActivity hrActivity= (HistoryRecordActivity) activity;
            hrActivity.showRightAction();
        }
    }


}
