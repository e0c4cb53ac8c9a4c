/*
 * Shows the user's riding records in a pull-to-refresh list that loads further pages as the user
 * scrolls up from the bottom. The records list is shared by the presenter, the adapter and this
 * fragment. onRefresh and onLoadMore set the loading flag and ask the presenter for records.
 * onDataFinishedLoading, the presenter's callback, clears that flag and updates the adapter, the
 * empty view and both loading indicators. Tapping a row either downloads its track behind a
 * blocking loading dialog or opens it in RidingTrackActivity. A new name returned from that
 * activity is written back into the tapped row, and a long press offers deletion.
 */
package com.elnoto.module.riding;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvivan.rxbus.RxBus;
import com.melvivan.utils.Logger;
import com.melvivan.utils.NetworkUtils;
import com.melvivan.widget.CustomSwipeRefreshLayout;
import com.melvivan.widget.dialog.BaseDialogFragment;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.elnoto.R;
import com.elnoto.engine.riding.DeviceManager;
import com.elnoto.engine.riding.RidingTaskManager;
import com.elnoto.engine.user.UserManager;
import com.elnoto.model.RecordListItem;
import com.elnoto.module.adpater.BaseRecyclerViewAdapter;
import com.elnoto.module.adpater.RecordListAdapter;
import com.elnoto.module.base.BaseFragment;
import com.elnoto.module.riding.presenter.RecordListPresenter;
import com.elnoto.module.riding.presenter.RecordListView;
import com.elnoto.rxbus.event.RidingEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 骑行记录列表
 */
public class RidingRecordListFragment extends BaseFragment implements BaseDialogFragment.OnCancelListener, BaseRecyclerViewAdapter.OnItemScrollListener, BaseRecyclerViewAdapter.OnLoadMoreListener, RecordListView {

    public static RidingRecordListFragment newInstance() {
        return new RidingRecordListFragment();
    }

    CustomSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recordList;
    private TextView emptyView;
    RecordListAdapter adapter;

    RecordListPresenter presenter;
    /**
     * 是否正在请求数据
     */
    boolean loading;

    /**
     * 记录列表数据
     */
    List<RecordListItem> records;

    /**
     * 点击的条目信息
     */
    private RecordListItem selectedItem;

    /**
     * Row count at the moment the last request started; onDataFinishedLoading compares it with the
     * result size to decide whether the adapter needs a refresh.
     */
    private int previousSize;

    /**
     * Dialog opened by showLoading while a track downloads; dismissLoading closes it on download
     * success, download failure and delete result.
     */
    private LoadingDialogFragment loadingDialog;

    Logger logger = new Logger("RidingRecordListFragment");

    /**
     * Kept in a field so onDestroy can remove exactly this listener instance.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecordScrollListener(this);

    @Override
    protected final void initViews() {
        swipeRefreshLayout = (CustomSwipeRefreshLayout) findView(R.id.frag_riding_record_list_sfl);
        recordList = (RecyclerView) findView(R.id.frag_riding_record_list_rv);
        emptyView = (TextView) findView(R.id.not_riding_data_tv);
    }

    @Override
    protected final void initData() {
        // Riding events are observed on the main thread so the consumer can touch views directly.
        disposable = RxBus.getInstance().toObservable(RidingEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RidingEventConsumer(this),
                     new RidingEventErrorHandler(this));

        presenter = new RecordListPresenter(getContext().getApplicationContext());
        presenter.attachView(this);
        //初始化数据
        records = new ArrayList<>();
        // The same list instance goes to the presenter here and to the adapter below, so both see
        // one list; the fragment therefore clears it in place rather than replacing it.
        presenter.setRecordList(records);

        adapter = new RecordListAdapter(getActivity(), recordList, records);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recordList.setLayoutManager(layoutManager);

        swipeRefreshLayout.setOnRefreshEvent(this);
        adapter.setOnLoadMoreListener((BaseRecyclerViewAdapter.OnLoadMoreListener) this);
        adapter.setOnItemScrollListener((BaseRecyclerViewAdapter.OnItemScrollListener) this);
        recordList.setAdapter(adapter);
        swipeRefreshLayout.autoRefresh();

        recordList.setOnTouchListener(new ScrollTouchListener(this));
        recordList.addOnScrollListener(scrollListener);
    }

    /**
     * Lets the very first refresh run without the network check; it is set false only once a
     * refresh actually starts a request.
     */
    private boolean firstLoad = true;

    @Override
    public final void onRefresh() {
        logger.debug("onRefresh ========");
        if (!firstLoad) {
            //判断是否有网
            if (!NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                showToastResId(R.string.net_is_not_open);
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
        }

        // A refresh is dropped while a request is in flight or while RecyclerView is computing a
        // layout, because notifying the adapter during layout is rejected by RecyclerView.
        if (loading || recordList.isComputingLayout()) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        loading = true;
        // Old rows are cleared and the adapter notified before the presenter is reset, so stale
        // rows disappear at once; the offset passed below is then records.size(), which is 0, so
        // loading restarts from the first record.
        records.clear();
        adapter.notifyDataSetChanged();
        presenter.reset();
        previousSize = records.size();
        firstLoad = false;
        //加载数据
        presenter.loadRecords(UserManager.getInstance().getUserId(), records.size());
    }

    /**
     * 上拉加载更多
     */
    @Override
    public final void onLoadMore() {
        // A second load-more while a request runs only resets the footer; the running request will
        // finish the cycle.
        if (loading) {
            adapter.setFooterState(0);
            return;
        }
        loading = true;
        // records is null after onDestroy; for the user id "00000" no request is made and the
        // footer is reset.
        if (records == null || UserManager.getInstance().getUserId().equals("00000")) {
            loading = false;
            adapter.setFooterState(0);
            return;
        }

        // Remembers the current count, e.g. 20, so that a result of 40 rows is seen as a change;
        // the next request then uses offset 20.
        previousSize = records.size();
        // When the presenter already reports a load in progress it is asked to continue via
        // loadMore instead of starting a request with a new offset.
        if (presenter.isLoading()) {
            presenter.loadMore();
            return;
        }
        presenter.loadRecords(UserManager.getInstance().getUserId(), records.size());

    }


    @Override
    public final void onDataFinishedLoading(List<RecordListItem> result) {
        // Results arriving after the fragment is destroyed are ignored, since views and records
        // are gone.
        if (destroyed) return;

        // After a refresh previousSize is 0, so any non-empty result triggers a notify; during
        // load-more a result with the same size as before is treated as no change.
        if (result != null && result.size() > 0) {
            //是否有更新
            if (previousSize != result.size()) {
                logger.debug("dataFinishedLoading ====" + previousSize + "; items size=" + result.size());
                adapter.notifyDataSetChanged();
            } else {
                logger.debug("dataFinishedLoading ====数据没有变化");
            }
        } else {
            logger.debug("dataFinishedLoading ====数据没有变化");
        }

        // Empty-view visibility follows the shared records list, not the result passed in.
        if (null != records && records.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        //重置滑动刷新控件状态
        swipeRefreshLayout.setRefreshing(false);
        //重置底部加载控件状态
        adapter.setFooterState(0);
        // The loading flag is cleared last, so a new refresh or load-more can start only after the
        // views are reset.
        loading = false;
    }


    @Override
    public final void onDownloadFail() {
        dismissLoading();
        showToastResId(R.string.download_fail);
    }


    @Override
    public final void onTrackLoaded(long fileId) {
        dismissLoading();
        //打开轨迹
        openTrack(fileId);
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public final void onDeleteResult(boolean success, RecordListItem item) {
        dismissLoading();
        if (success) {
            // Removes the row by equality with the item the delete dialog was built with.
            records.remove(item);
            adapter.notifyDataSetChanged();
            DeviceManager.getInstance();
            DeviceManager.refresh();
        }
    }

    private void openTrack(long taskId) {
        Intent intent = new Intent(getContext(), RidingTrackActivity.class);
        intent.putExtra("KEY_HISTORY_TRACK_RECORD_ID", taskId);
        // Request code 100 is matched in onActivityResult to pick up a renamed record.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (100 == requestCode && Activity.RESULT_OK == resultCode) {
            if (data != null && selectedItem != null) {
                String recordName = data.getStringExtra("KEY_UPDATE_RECORD_NAME");
                // selectedItem is the row last clicked in onItemClick. It is renamed only on
                // RESULT_OK with a data intent, and only when it is set.
                selectedItem.recordName = recordName;
                adapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 点击某个条目
     */
    @Override
    public final void onItemClick(int position) {
        logger.debug("onItemClick ===" + String.valueOf(position));
        //判断数据有效性
        if (records != null && records.size() > 0 && position < records.size()) {
            RecordListItem item = records.get(position);
            selectedItem = item;
            logger.debug("onItemClick ===" + String.valueOf(item));
            // A pointFlag of -1 means the track must be downloaded first; the presenter answers
            // with onTrackLoaded or onDownloadFail, both of which close the loading dialog.
            if (item.pointFlag == -1) {
                showLoading();
                //点击下载
                presenter.downloadTrack(item.pathId, item.serverId);
            } else {//从本地加载数据
                // pathId is parsed as an integer and passed as the record id extra to
                // RidingTrackActivity.
                openTrack(Integer.valueOf(item.pathId));
            }
        }
    }

    @Override
    public final void onItemLongClick(int position) {
        logger.debug("onItemLongClick ===" + String.valueOf(position));
        //判断数据有效性
        if (records == null || position == -1) {
            return;
        }

        if (position < records.size()) {
            final RecordListItem item = records.get(position);
            CommAlertDialog dialog = CommAlertDialog.newInstance();
            dialog.setCancelText(getString(R.string.cancel));
            dialog.setConfirmText(getString(R.string.confirm));
            dialog.setContent(getString(R.string.del_record_hint));
            // Confirming deletion is handled by DeleteRecordListener, which receives the dialog
            // and the row to delete.
            dialog.setOnDialogClickListener(new DeleteRecordListener(this, dialog, item));
            dialog.show(getChildFragmentManager(), "DeleteRecordDialog");
        }
    }

    /**
     * The dialog cannot be dismissed by back press or outside touch; its cancel callback, onCancel
     * below, cancels the current RidingTaskManager task.
     */
    public final void showLoading() {
        loadingDialog = LoadingDialogFragment.newInstance();
        loadingDialog.setOnCancelListener(this);
        loadingDialog.setCancelable(false);
        loadingDialog.show(getFragmentManager(), "LoadingDialogFragment");
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_riding_record_list;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners and the presenter's view reference are released, and records is nulled, which
        // is why onLoadMore and onItemLongClick check it for null.
        recordList.removeOnScrollListener(scrollListener);
        adapter.unregisterScrollListener();
        presenter.detachView();
        records.clear();
        records = null;
    }

    @Override
    public void onCancel() {
        RidingTaskManager taskManager = RidingTaskManager.getInstance();
        taskManager.cancelTask();
    }
}
