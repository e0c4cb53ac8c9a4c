/*
 * Shows a list of music entries and acts as the view half of a presenter pair. initData creates
 * the presenter, attaches this fragment and asks it to check third-party playback; lazyLoad then
 * requests the list, and results come back through showMusicList, showLoadMoreResult,
 * showRemoveResult and showNetworkError. A click asks to confirm a delete before passing it to the
 * presenter, and a long click plays the track once storage-write permission is held. The host must
 * be MusicPlayActivity, because setPlayIconVisible casts getActivity() to it to toggle the top-bar
 * rescan icon.
 */
package com.melvivan.module.music;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.music.MusicScanner;

import com.google.android.material.snackbar.Snackbar;
import com.melvivan.aidl.music.MusicInfo;
import com.melvivan.module.adpater.BaseRecyclerViewAdapter;
import com.melvivan.module.adpater.MusicListAdapter;
import com.melvivan.module.base.BaseFragment;
import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.elnoto.R;

import app.music.mvp.MusicView;
import app.music.mvp.MusicPresenter;

import java.util.List;

import app.util3.ToastUtils;
import app.util3.DialogUtils;
import ui.dialog.StyledAlertBuilder;

public class MusicListFragment extends BaseFragment implements MusicView, BaseRecyclerViewAdapter.OnItemEventListener,
        BaseRecyclerViewAdapter.OnLoadMoreListener {
    private RecyclerView recyclerView;
    private MusicListAdapter adapter;
    private MusicPresenter presenter;
    private TextView noDataView;

    //加载更多标识位
    private boolean loading;
    /**
     * Set by openLoadingDialog and nulled by dismissLoadingDialog, so a second dismiss does
     * nothing.
     */
    private LoadingDialogFragment loadingDialog;

    @Override
    protected int attachLayoutRes() { return R.layout.fragment_music_list;}

    @Override
    protected void initData() {
        presenter = new MusicPresenter();
        presenter.attachView(this);
        presenter.checkThirdParty();
        // The rescan icon is shown while the scanner has no result yet and hidden once it has one.
        setPlayIconVisible(!MusicScanner.getInstance().hasMusicResult());
    }

    @Override
    protected void initView() {
        recyclerView  = customFindViewById(R.id.frag_music_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MusicListAdapter(getContext(), recyclerView);
        adapter.setItemListener(this);
        adapter.setLoadMoreListener(this);
        recyclerView.setAdapter(adapter);

        noDataView = customFindViewById(R.id.frag_music_no_data_tv);
    }

    public static MusicListFragment newInstance(Bundle bundle) {
        MusicListFragment fragment = new MusicListFragment();
        if (bundle != null)
            fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Relies on presenter having been created in initData; this is the first list request.
        presenter.loadMusicList();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Only one load-more is issued at a time: the flag stays true until showMusicList or
        // showLoadMoreResult clears it, and any further scroll requests just reset the adapter's
        // load state.
        if (!loading) {
            loading = true;
            presenter.loadMore();
        } else {
            adapter.setLoadState(0);
        }
    }

    @Override
    public void showLoadingDialog() {
        openLoadingDialog();
    }

    @Override
    public void dismissLoadingDialog() {
        // Does nothing when no dialog is open, for example when showNetworkError calls it without
        // a prior showLoadingDialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showThirdPartyHint() {
        new StyledAlertBuilder(getActivity())
                .setMessage(R.string.thrid_party_playback)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void showMusicList(List<MusicInfo> list) {
        // Results can arrive after the fragment is destroyed; returning early keeps its views
        // untouched then.
        if (isDestroyed) return;
        // A null or empty list hides the RecyclerView and shows the no-data text, but leaves the
        // adapter's earlier rows in place.
        if (list != null && list.size() > 0) {
            adapter.updateMusicList(list);
            recyclerView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
        // Both branches clear the load-more flag so the next scroll can request more.
        loading = false;
        adapter.setLoadState(0);
    }

    @Override
    public void setPlaying(boolean playing) {
        adapter.refreshPlayingState(playing);
    }

    @Override
    public void showLoadMoreResult(boolean refresh) {
        if (isDestroyed) return;
        Activity activity = getActivity();
        if (activity == null) return;
        // The work is posted to the UI thread, so this callback may come from any thread;
        // isDestroyed is checked again inside because the fragment can be destroyed before the
        // runnable runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed) return;
                // With refresh true the whole list is reloaded instead of clearing the flag here;
                // otherwise the flag and load state are reset directly.
                if (refresh) {
                    presenter.loadMusicList();
                } else {
                    loading = false;
                    adapter.setLoadState(0);
                }
            }
        });
    }

    @Override
    public void showRemoveResult(boolean success, int position) {
        if (success) {
            // position is the one captured when the row was clicked, so it must still match the
            // adapter row when this result arrives.
            adapter.removeMusic(position);
            ToastUtils.show(getString(R.string.del_success), getContext());
        } else {
            ToastUtils.show(getString(R.string.del_fail), getContext());
        }
    }

    @Override
    public void showNetworkError() {
        if (isDestroyed) return;
        // Closes any loading dialog, hides the rescan icon and empties the adapter;
        // notifyDataSetChanged redraws the emptied list.
        dismissLoadingDialog();
        setPlayIconVisible(false);
        adapter.clearMusicList();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching here pairs with attachView in initData.
        presenter.detachView();
    }

    /**
     * 开启loading框
     */
    private void openLoadingDialog() {
        loadingDialog = LoadingDialogFragment.newInstance(null);
        // The user cannot dismiss the dialog; it stays until dismissLoadingDialog runs.
        loadingDialog.setCancelable(false);
        loadingDialog.show(getChildFragmentManager(), "LoadingDialogFragment");
    }

    /**
     * 列表点击事件
     */
    @Override
    public void onItemClick(View v, int position) {
        //删除歌曲
        DialogUtils.showConfirmDialog(getContext(),
                getString(R.string.delete) + "?",
                getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                getString(R.string.delete),
        new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The entry is looked up when the delete is confirmed and passed with its
                // position, so showRemoveResult can remove the same row.
                presenter.removeMusic(adapter.getMusicInfo(position), position);
            }
        });
    }

    @Override
    public void onItemLongClick(View v, int position) {
        // A position with no MusicInfo is ignored.
        MusicInfo info = adapter.getMusicInfo(position);
        if (info != null) {
            //播放歌曲
            if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Without WRITE_EXTERNAL_STORAGE nothing plays; the snackbar offers a link to this
                // app's settings page instead.
                showPermissionSnackbar();
                return;
            }
            presenter.playMusic(info);
        }
    }

    private void showPermissionSnackbar() {
        Snackbar.make(recyclerView, R.string.permissions_denied, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.action_settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Build intent that displays the App settings screen.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package",
                                getContext().getPackageName(), null);
                        intent.setData(uri);
                        // resolveActivity avoids starting an intent that no activity handles,
                        // which would throw ActivityNotFoundException.
                        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                })
                .setActionTextColor(getResources().getColor(R.color.blue_046be1))
                .show();
    }

    /**
     * 扫描重新选择歌曲
     */
    public void startScan() {
        // Called from the host's rescan icon after it has checked permissions.
        presenter.switchSource();
    }

    public void setPlayIconVisible(boolean visible) {
        // The cast requires the host to be MusicPlayActivity; any other host throws
        // ClassCastException.
        if (isDestroyed) return;
        ((MusicPlayActivity)getActivity()).setRightIconVisible(visible);
    }
}
