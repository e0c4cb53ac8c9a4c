// Stand-in for Matisse (not served by any registry): only the members the app uses.
package com.zhihu.matisse.internal.ui.adapter;

import android.database.Cursor;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;

import selection.SelectedItemCollection;
import spec.SelectionSpec;

/**
 * The grid of one album's media: a square thumbnail with a check box per item, and a camera cell
 * first when the album of all media allows capture. A tap on a thumbnail opens it, a tap on the
 * check box picks or drops it.
 */
public class AlbumMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_CAPTURE = 1;
    private static final int TYPE_MEDIA = 2;

    private final SelectedItemCollection selection;
    private final Album album;
    private final boolean showCapture;
    private final int cellSize;
    private Cursor cursor;
    private CaptureListener captureListener;
    private OnAlbumItemClickListener itemClickListener;
    private OnPreviewListener previewListener;

    public AlbumMediaAdapter(SelectedItemCollection selection, Album album, int cellSize) {
        this.selection = selection;
        this.album = album;
        this.cellSize = cellSize;
        this.showCapture = album != null && album.isAll() && SelectionSpec.getInstance().captureEnabled;
    }

    public void setListeners(CaptureListener capture, OnAlbumItemClickListener click, OnPreviewListener preview) {
        this.captureListener = capture;
        this.itemClickListener = click;
        this.previewListener = preview;
    }

    public void swapCursor(Cursor newCursor) {
        cursor = newCursor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int media = cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
        return media + (showCapture ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return showCapture && position == 0 ? TYPE_CAPTURE : TYPE_MEDIA;
    }

    private Item itemAt(int position) {
        cursor.moveToPosition(position - (showCapture ? 1 : 0));
        return Item.valueOf(cursor);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(parent.getContext());
        cell.setLayoutParams(new RecyclerView.LayoutParams(cellSize, cellSize));
        if (viewType == TYPE_CAPTURE) {
            TextView camera = new TextView(parent.getContext());
            camera.setText("Camera");
            camera.setGravity(Gravity.CENTER);
            camera.setBackgroundColor(Color.DKGRAY);
            camera.setTextColor(Color.WHITE);
            cell.addView(camera, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            ImageView thumbnail = new ImageView(parent.getContext());
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(thumbnail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            CheckBox check = new CheckBox(parent.getContext());
            cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FrameLayout cell = (FrameLayout) holder.itemView;
        if (getItemViewType(position) == TYPE_CAPTURE) {
            cell.setOnClickListener(v -> {
                if (captureListener != null) {
                    captureListener.capture();
                }
            });
            return;
        }
        Item item = itemAt(position);
        ImageView thumbnail = (ImageView) cell.getChildAt(0);
        CheckBox check = (CheckBox) cell.getChildAt(1);
        Glide.with(thumbnail).load(item.uri).centerCrop().into(thumbnail);
        check.setOnCheckedChangeListener(null);
        check.setChecked(selection.isSelected(item));
        check.setOnCheckedChangeListener((button, checked) -> {
            if (checked && selection.count() >= SelectionSpec.getInstance().maxSelectable) {
                button.setChecked(false);
                return;
            }
            boolean changed = checked ? selection.add(item) : selection.remove(item);
            if (changed && previewListener != null) {
                previewListener.onSelectionUpdate(checked);
            }
        });
        cell.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onAlbumItemClick(album, item, holder.getBindingAdapterPosition());
            }
        });
    }

    /** The camera cell was tapped. */
    public interface CaptureListener {
        void capture();
    }

    /** A thumbnail was tapped: open it. */
    public interface OnAlbumItemClickListener {
        void onAlbumItemClick(Album album, Item item, int adapterPosition);
    }

    /** An item was picked (true) or dropped (false). */
    public interface OnPreviewListener {
        void onSelectionUpdate(boolean update);
    }
}
