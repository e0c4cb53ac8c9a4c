/*
 * Shows the music list through BaseRecyclerViewAdapter and marks the row whose local URL matches
 * the track held by MusicPlayerClient. The first non-empty list is shown as a range insert. Later
 * lists are diffed by local URL and name on the io scheduler, and the result is applied on the
 * main thread. Each update, removal and clear increments dataVersion, and a diff result whose
 * captured version no longer matches is dropped, so an older diff cannot overwrite newer data.
 * Binding sets playingPosition, and refreshPlayingState uses it to refresh a single row when it
 * can.
 */
package com.melvivan.module.adpater;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.music.MusicPlayerClient;
import app.util3.AndroidUtils;
import app.util3.Logger2;

import com.melvivan.aidl.music.MusicInfo;
import com.melvivan.widget.MusicPlayingView;
import com.elnoto.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

public class MusicListAdapter extends BaseRecyclerViewAdapter {
    private Logger2 logger = new Logger2("MusicListAdapter");
    private List<MusicInfo> musicList;
    private int playingPosition = -1;

    private Disposable diffDisposable;
    /**
     * A diff result is applied only if this still equals the value captured when that diff began.
     */
    private int dataVersion;

    private void cancelDiff() {
        AndroidUtils.dispose(diffDisposable);
    }

    public MusicListAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    public void refreshPlayingState(boolean isMusicStateChange) {
        // A stale index past the end is reset first. This also covers a null list, where
        // getDataCount is 0, so musicList.get below is never reached with a null list.
        if (playingPosition >= getDataCount()) {
            playingPosition = -1;
        }
        // When isMusicStateChange is false and a playing row is known, only that row is rebound.
        // Otherwise the current track is compared with the remembered row: the same non-empty
        // local URL rebinds just that row, while a different or missing track falls through to a
        // full refresh, during which binding finds the new row.
        if (!isMusicStateChange && playingPosition != -1) {
            notifyItemChanged(playingPosition);
        } else {
            MusicInfo info = MusicPlayerClient.getInstance().getMusicInfo();
            if (playingPosition != -1) {
                MusicInfo last = musicList.get(playingPosition);
                if (info != null) {
                    String loc = info.getLocUrl();
                    if (!TextUtils.isEmpty(loc) && loc.equals(last.getLocUrl())) {
                        notifyItemChanged(playingPosition);
                        return;
                    }
                }
            }
            // Forgotten first, or the old row would still be bound as the playing one.
            playingPosition = -1;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getDataCount() {
        return musicList == null ? 0 : musicList.size();
    }

    @Override
    protected void onBindDataViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MusicViewHolder) {
            final com.melvivan.aidl.music.MusicInfo info = musicList.get(position);
            MusicViewHolder viewHolder = (MusicViewHolder) holder;
            viewHolder.nameView.setText(info.getName());
            if (position == (musicList.size() - 1)) {
                viewHolder.dividerView.setVisibility(View.GONE);
            } else {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            }
            boolean isCurrentTrack = false;
            // The current track is queried for each row; a match on a non-empty local URL moves
            // playingPosition to this row.
            MusicInfo tempInfo = MusicPlayerClient.getInstance().getMusicInfo();
            if (tempInfo != null) {
                String locUrl = tempInfo.getLocUrl();
                if (!TextUtils.isEmpty(locUrl) && locUrl.equals(info.getLocUrl())) {
                    isCurrentTrack = true;
                    playingPosition = position;
                }
            }
            // The state is 1 for other rows, 2 for the current track while it is playing, and 3
            // for the current track otherwise.
            int state = 1;
            if (isCurrentTrack) {
                //播放状态
                state = MusicPlayerClient.getInstance().isPlaying() ? 2 : 3;
            }
            // Visibility follows playingPosition, so a row bound earlier stays marked until it is
            // rebound after playingPosition has moved.
            if (position == (playingPosition)) {
                viewHolder.playingView.setVisibility(View.VISIBLE);
                viewHolder.playingView.setPlaying(state);
            } else {
                viewHolder.playingView.setVisibility(View.GONE);
                viewHolder.playingView.setPlaying(state);
            }
            // This is the offset between adapter position and data index at bind time. The click
            // handlers subtract it from the holder's current adapter position, so the reported
            // index follows the row after rows move. Example: bound at adapter position 6 for data
            // index 5 gives offset 1; if the holder later sits at 8, a click reports 7.
            final int offset = holder.getAdapterPosition() - position;
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int current = holder.getAdapterPosition();
                    // getAdapterPosition returns NO_POSITION once the holder's item is removed or
                    // a full refresh is pending, and such clicks are ignored.
                    if (itemListener != null && current != RecyclerView.NO_POSITION) {
                        itemListener.onItemLongClick(v, current - offset);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int current = holder.getAdapterPosition();
                    if (itemListener != null && current != RecyclerView.NO_POSITION) {
                        itemListener.onItemClick(v, current - offset);
                    }
                    // Returning true consumes the long press, so no normal click follows it.
                    return true;
                }
            });
        }
    }


    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_music_list, parent, false);
        return new MusicViewHolder(view);
    }

    public MusicInfo getMusicInfo(int position) {
        MusicInfo localBean = null;
        // Returns null for a null list or an index out of range.
        if (musicList != null && position >= 0 && position < getDataCount()) {
            localBean = musicList.get(position);
        }
        return localBean;
    }

    public void removeMusic(int position) {
        if (musicList != null && position >= 0 && position < getDataCount()) {
            // Any pending diff is cancelled and the version is incremented, because that diff was
            // built against the list as it was before this removal.
            cancelDiff();
            dataVersion++;
            // musicList is the same list object passed to updateMusicList, so this removal also
            // changes the caller's list.
            musicList.remove(position);
            notifyDataSetChanged();
        }
    }

    public void updateMusicList(final List<MusicInfo> musicInfos) {
        // Null or empty input is ignored; emptying the list goes through clearMusicList.
        if (musicInfos == null || musicInfos.size() == 0) {
            return;
        }
        dataVersion++;
        if (null == musicList) {
            musicList = musicInfos;
            // This is the first load, or the first after clearMusicList: the caller's list is used
            // as is, and every row is inserted.
            notifyItemRangeInserted(0, musicInfos.size());
        } else {
            cancelDiff();
            // The old list and the version are captured so the background diff reads a fixed list
            // and its result can be checked for staleness.
            final List<MusicInfo> oldList = musicList;
            final int version = dataVersion;
            diffDisposable = Observable.create(new ObservableOnSubscribe<DiffUtil.DiffResult>() {
                @Override
                public void subscribe(ObservableEmitter<DiffUtil.DiffResult> emitter) {
                    emitter.onNext(DiffUtil.calculateDiff(new DiffUtil.Callback() {
                        @Override
                        public int getOldListSize() {
                            return oldList.size();
                        }

                        @Override
                        public int getNewListSize() {
                            return musicInfos.size();
                        }

                        @Override
                        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                            MusicInfo oldInfo = oldList.get(oldItemPosition);
                            MusicInfo newInfo = musicInfos.get(newItemPosition);
                            // Items are identified by local URL. A null URL throws here; the error
                            // reaches the error consumer, and the list stays unchanged.
                            return oldInfo.getLocUrl().equals(newInfo.getLocUrl());
                        }

                        @Override
                        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                            MusicInfo oldInfo = oldList.get(oldItemPosition);
                            MusicInfo newInfo = musicInfos.get(newItemPosition);
                            // The same URL and the same name mean the row needs no rebind.
                            return oldInfo.getLocUrl().equals(newInfo.getLocUrl()) && oldInfo.getName().equals(newInfo.getName());
                        }
                    }));
                    emitter.onComplete();
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<DiffUtil.DiffResult>() {
                @Override
                public void accept(DiffUtil.DiffResult result) {
                    logger.log("MusicDataManagerdispatchUpdatesTo ==");
                    // An update, removal or clear has happened since this diff started, so its
                    // moves would be applied to the wrong list.
                    if (version != dataVersion) {
                        return;
                    }
                    // The new list is swapped in just before dispatch so that the rebinds it
                    // triggers read the new list.
                    musicList = musicInfos;
                    result.dispatchUpdatesTo(MusicListAdapter.this);
                }
            }, new Consumer<Throwable>() {
                // Errors are dropped, and the adapter keeps its current list.
                @Override
                public void accept(Throwable throwable) {

                }
            });
        }
    }

    /**
     * All rows are removed from the view. The next updateMusicList treats the data as a first load
     * and uses notifyItemRangeInserted.
     */
    public void clearMusicList() {
        // Incrementing the version also drops any diff still in flight, which would otherwise put
        // the old list back.
        dataVersion++;
        musicList = null;
        notifyDataSetChanged();
    }

    private static class MusicViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        MusicPlayingView playingView;
        View dividerView;

        public MusicViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.item_music_name_tv);
            playingView = itemView.findViewById(R.id.item_music_mpv);
            dividerView = itemView.findViewById(R.id.item_music_line);
        }
    }
}
