/*
 * Lists music entries in a RecyclerView and plays the tapped one through the shared MusicPlayer,
 * acting as the view side of a MusicPresenter that is created and attached in initData and
 * detached in onDestroy. The presenter pushes results back through the MusicListView methods,
 * which swap between the list and a no-data label, drive the adapter's footer and a loading
 * dialog, and toggle the host activity's share button. Paging is guarded by the loadingMore flag,
 * which loadMore sets and showMusicList or resetLoadingMore clear. Most view updates return early
 * once the fragment is destroyed.
 */
package com.elnoto.module.music;

import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvivan.aidl.music.MusicInfo;
import com.melvivan.commondialog.PromptAlertDialogBuilder;
import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.elnoto.R;
import com.elnoto.engine.player.MusicPlayer;
import com.elnoto.engine.player.PlaybackState;
import com.elnoto.module.adpater.BaseRecyclerViewAdapter;
import com.elnoto.module.adpater.MusicListAdapter;
import com.elnoto.module.base.BaseFragment;
import com.elnoto.module.music.contract.MusicListView;
import com.elnoto.module.music.contract.MusicPresenter;

import java.util.List;

public class MusicListFragment extends BaseFragment implements BaseRecyclerViewAdapter
        .OnItemScrollListener, BaseRecyclerViewAdapter.OnLoadMoreListener,
        MusicListView {
    /*加载提示*/
    private LoadingDialogFragment loadingDialog;
    // 音乐列表
    private RecyclerView recyclerView;
    MusicPresenter presenter;
    MusicListAdapter adapter;
    //正在加载调用loadMore
    boolean loadingMore;

    private TextView noDataTv;

    /*重置加载更多状态*/
    static boolean resetLoadingMore(MusicListFragment fragment) {
        // Always clears the flag and always returns false, letting callers use it directly as a
        // boolean result.
        fragment.loadingMore = false;
        return false;
    }

    public static MusicListFragment newInstance() {
        return new MusicListFragment();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_music_list;
    }

    @Override
    protected final void initViews() {
        recyclerView = (RecyclerView) findView(R.id.frag_music_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MusicListAdapter(getContext(), recyclerView);
        adapter.setOnItemScrollListener(this);
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        noDataTv = (TextView) findView(R.id.frag_music_no_data_tv);
    }

    @Override
    protected final void lazyLoad() {
        super.lazyLoad();
        // presenter is created in initData, so this relies on initData having run first.
        presenter.loadMusicList();
    }

    @Override
    protected final void initData() {
        presenter = new MusicPresenter();
        presenter.attachView(this);
        presenter.init();
        // The share button starts visible whenever PlaybackState is not idle.
        setMusicPlayVisible(!PlaybackState.getInstance().isIdle());
    }


    @Override
    public final void setMusicPlayVisible(boolean visible) {
        if (destroyed)
            return;
        // The host must be MusicPlayActivity; any other activity makes this cast throw.
        MusicPlayActivity activity = (MusicPlayActivity) getActivity();
        activity.setShareButtonVisible(visible);
    }

    @Override
    public final void showThirdPartyHint() {
        new PromptAlertDialogBuilder(getActivity())
                .setMessage(R.string.thrid_party_playback)
                .setPositiveButton(android.R.string.ok, new PositiveClickListener(this))
                .show();
    }

    @Override
    public final void showMusicList(List<MusicInfo> musicin) {
        if(destroyed)
            return;
        // For null or empty input the previous adapter data is left in place and only hidden
        // behind the no-data label.
        if (musicin != null && musicin.size() > 0) {
            adapter.setMusicList(musicin);
            recyclerView.setVisibility(View.VISIBLE);
            noDataTv.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noDataTv.setVisibility(View.VISIBLE);
        }
        // Every delivery, empty or not, ends the pending load-more and resets the footer to state
        // 0.
        loadingMore = false;
        adapter.setFooterState(0);
    }

    @Override
    public final void onItemClick(int position) {
        MusicInfo info = adapter.getMusicInfo(position);
        if (info != null) {
            //检查权限
            boolean writePermission = hasPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            if (!writePermission) {
                Snackbar.make(recyclerView, R.string.permissions_denied, Snackbar
                        .LENGTH_INDEFINITE).setAction(R.string.action_settings, new
                        SettingsClickListener(this)
                ).setActionTextColor(getResources().getColor(R.color.blue_046be1)).show();
            } else {
                MusicInfo musicInfo = MusicPlayer.getInstance().getCurrentMusic();
                if (musicInfo != null) {
                    String loc = musicInfo.getLocUrl();
                    // Matching is by local URL; if the current track's URL is empty, the tapped
                    // item always restarts from scratch.
                    if (!TextUtils.isEmpty(loc) && loc.equals(info.getLocUrl())) {
                        /*播放列表中当前播放的音乐*/
                        MusicPlayer.getInstance().resume();
                        MusicPlayer.getInstance().notifyPlayState(true);
                        return;
                    }
                }
                // Playback is stopped before play so the new track does not start while the old
                // one is still active.
                MusicPlayer.getInstance().stop();
                MusicPlayer.getInstance().play(info);
            }
        }
    }

    @Override
    public final void setLoadMoreEnabled(boolean enabled) {
        adapter.refreshPlaying(enabled);
    }

    @Override
    public final void onItemRemoved(int position) {
    }

    @Override
    public final void onListEmpty() {
    }

    @Override
    public final void loadMore() {
        // A second call while a page is loading does not reach the presenter; it only resets the
        // footer to state 0.
        if (!loadingMore) {
            loadingMore = true;
            presenter.loadMore();
        } else {
            adapter.setFooterState(0);
        }
    }

    @Override
    public final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public final void resetListState() {
        /**清除相关状态*/
        if (destroyed) {
            return;
        }
        // Dismisses the dialog, hides the share button and empties the adapter, then forces a full
        // redraw.
        dismissLoading();
        setMusicPlayVisible(false);
        adapter.clearData();
        adapter.notifyDataSetChanged();
    }

    public final void refreshMusicList() {
        presenter.refresh();
    }

    @Override
    public final void updateLoadingState(final boolean isPlay) {
        if (destroyed) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Work is handed to the UI thread, so this may be called from any thread; it is
            // skipped when destroyed or when no activity is attached.
            activity.runOnUiThread(new LoadingStateRunnable(this, isPlay));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching after super.onDestroy stops the presenter from calling back into this view.
        presenter.detachView();
    }

    @Override
    public final void showLoading() {
        // Uses the child fragment manager, and dismissLoading is the matching close that clears
        // the reference.
        loadingDialog = LoadingDialogFragment.newInstance();
        loadingDialog.setCancelable(false);
        loadingDialog.show(getChildFragmentManager(), "LoadingDialogFragment");
    }
}
