// Stand-in for Matisse (not served by any registry): only the members the app uses.
package com.zhihu.matisse.internal.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.model.AlbumMediaCollection;
import com.zhihu.matisse.internal.ui.adapter.AlbumMediaAdapter;

import selection.SelectedItemCollection;

/**
 * The grid of one album's media. Its host provides the selection and listens to the grid through
 * the adapter's listener interfaces (the ones it implements).
 */
public class MediaSelectionFragment extends Fragment implements AlbumMediaCollection.AlbumMediaCallbacks {
    private static final String EXTRA_ALBUM = "extra_album";
    private static final int SPAN_COUNT = 4;

    private final AlbumMediaCollection albumMediaCollection = new AlbumMediaCollection();
    private AlbumMediaAdapter adapter;
    private SelectedItemsProvider selectionProvider;

    public static MediaSelectionFragment newInstance(Album album) {
        MediaSelectionFragment fragment = new MediaSelectionFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_ALBUM, album);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (!(context instanceof SelectedItemsProvider)) {
            throw new IllegalStateException("the host must provide the selection");
        }
        selectionProvider = (SelectedItemsProvider) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView grid = new RecyclerView(inflater.getContext());
        grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        grid.setLayoutManager(new GridLayoutManager(inflater.getContext(), SPAN_COUNT));
        return grid;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Album album = requireArguments().getParcelable(EXTRA_ALBUM);
        int cellSize = getResources().getDisplayMetrics().widthPixels / SPAN_COUNT;
        adapter = new AlbumMediaAdapter(selectionProvider.getSelectedItemCollection(), album, cellSize);
        Object host = requireActivity();
        adapter.setListeners(
                host instanceof AlbumMediaAdapter.CaptureListener ? (AlbumMediaAdapter.CaptureListener) host : null,
                host instanceof AlbumMediaAdapter.OnAlbumItemClickListener ? (AlbumMediaAdapter.OnAlbumItemClickListener) host : null,
                host instanceof AlbumMediaAdapter.OnPreviewListener ? (AlbumMediaAdapter.OnPreviewListener) host : null);
        ((RecyclerView) view).setAdapter(adapter);
        albumMediaCollection.onCreate(requireActivity(), this);
        albumMediaCollection.load(album, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        albumMediaCollection.onDestroy();
    }

    /** The selection changed elsewhere: the check boxes are drawn again. */
    public void refreshMediaGrid() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAlbumMediaLoad(Cursor cursor) {
        adapter.swapCursor(cursor);
    }

    @Override
    public void onAlbumMediaReset() {
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }

    public interface SelectedItemsProvider {
        SelectedItemCollection getSelectedItemCollection();
    }
}
