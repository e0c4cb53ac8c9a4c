/*
 * Shows share backgrounds in a grid with section titles between groups. Items whose type is 0
 * become title rows (view type 2) that span a whole grid row; all other items become image cells
 * (view type 1) that fill one span. setItems installs the list and must run with a non-empty list
 * before appendItems, which reads the current size. setupSpanSize links a GridLayoutManager to the
 * same view-type mapping.
 */
package com.melvivan.module.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.model.ShareBgItem;
import com.elnoto.R;

import java.util.List;

public class ShareAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private Context context;
  /**
   * Stays null until setItems gets a non-empty list; it is held by reference, not copied.
   */
  private List<ShareBgItem> items;
  private ItemClickListener listener;

  public ShareAlbumAdapter(Context context) {
    this.context = context;
  }


  @Override public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  /**
   * The model's type 0 maps to view type 2 (title); every other type maps to view type 1 (image).
   */
  @Override public int getItemViewType(int position) {
    ShareBgItem item = items.get(position);
    // 类型 0 为标题
    if (item.type != 0) {
      return 1;
    }
    return 2;
  }

  public void appendItems(List<ShareBgItem> dataList) {
    // Null or empty input is ignored. New rows are announced starting at the old size: with 10
    // existing items, appending 4 notifies positions 10 through 13.
    if (dataList == null || dataList.size() <= 0) return;
    int k = items.size();
    items.addAll(dataList);
    notifyItemRangeInserted(k, dataList.size());
  }

  /**
   * With a span count of 3, a title row takes all 3 spans and each image cell takes 1.
   */
  public void setupSpanSize(GridLayoutManager layoutManager) {
    final int sapnCount = layoutManager.getSpanCount();
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override public int getSpanSize(int position) {
        int pos = getItemViewType(position);
        if (pos == 2) return sapnCount;
        return 1;
      }
    });
  }

  public void setItems(List<ShareBgItem> items) {
    // A null or empty list is ignored and the current list stays.
    if (items == null || items.size() <= 0) return;
    this.items = items;
    notifyDataSetChanged();
  }

  public void setOnItemClickListener(ItemClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    final ShareBgItem item = items.get(position);
    int type = getItemViewType(position);
    // Both the view type and the holder class must match before a holder is cast.
    if (type == 2 && holder instanceof TitleViewHolder) {
      TextView textView = ((TextView) ((TitleViewHolder) holder).itemView);
      textView.setText(item.title);
    } else if (type == 1 && holder instanceof ImageViewHolder) {
      ImageViewHolder viewHolder = (ImageViewHolder) holder;
      // The position captured here is the one at bind time.
      viewHolder.itemView.setOnClickListener(v -> onItemClick(item, position, v));
      // Types 1 and 3 come from a drawable resource. Type 2 is loaded from imageUri with Glide,
      // center-cropped at a 480x480 size and without animation. Other types set no image.
      switch (item.type) {
        case 1:
        case 3:
          viewHolder.imageView.setImageResource(item.resId);
          break;
        case 2:
          com.bumptech.glide.Glide.with(context)
              .load(item.imageUri)
              .dontAnimate()
              .centerCrop()
              .override(480, 480).into(viewHolder.imageView);
          break;
      }
    }
  }

  private void onItemClick(ShareBgItem item, int position, View view) {
    if (listener != null) {
      listener.onShareBgSelected(item, position);
    }
  }

  @NonNull @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    if (viewType == 2) {
      return new TitleViewHolder(LayoutInflater.from((parent.getContext()))
          .inflate(R.layout.row_track_share_title, parent, false));
    } else {
      return new ImageViewHolder(LayoutInflater.from((parent.getContext()))
          .inflate(R.layout.row_track_show_image, parent, false));
    }
  }

  private static final class TitleViewHolder extends RecyclerView.ViewHolder {
    TitleViewHolder(@NonNull View itemView) {
      super(itemView);
    }
  }

  private static final class ImageViewHolder extends RecyclerView.ViewHolder {
    ImageView imageView;

    ImageViewHolder(@NonNull View itemView) {
      super(itemView);
      imageView = itemView.findViewById(R.id.row_track_share_iv);
    }
  }

  public interface ItemClickListener {
    void onShareBgSelected(ShareBgItem shareBgItem, int position);
  }
}
