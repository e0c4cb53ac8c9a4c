/*
 * Shows a list of MusicInfo rows, each with its name, a divider line and a playing indicator. The
 * indicator appears on the row whose local URL matches MusicPlayer's current music. The first
 * non-empty list is inserted directly. Later lists are diffed against the list currently held, and
 * the result is applied only if no newer list arrived in the meantime; loadVersion is the counter
 * that decides this. playingPosition is recorded while rows are bound and is read again by
 * refreshPlaying, which picks between rebinding one row and rebinding the whole list.
 */
package com.elnoto.module.adpater;

import android.content.Context;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvivan.aidl.music.MusicInfo;
import com.melvivan.utils.DensityUtils;
import com.melvivan.utils.Logger;
import com.melvivan.widget.MusicPlayingView;
import com.elnoto.R;
import com.elnoto.engine.player.MusicPlayer;

import io.reactivex.disposables.Disposable;
import io.reactivex.e_2;

import java.util.List;

public class MusicListAdapter extends BaseRecyclerViewAdapter {
    Logger logger = new Logger("MusicListAdapter");

    List<MusicInfo> musicList;
    /**
     * Index of the last bound row whose local URL matched the current music; -1 until such a row
     * is bound. It persists across binds and is overwritten only when a matching row is bound
     * again.
     */
    private int playingPosition = -1;
    private Disposable disposable;
    /**
     * Incremented on every accepted setMusicList call; a diff result is applied only if its
     * captured copy still equals this field.
     */
    int loadVersion;

    public MusicListAdapter(Context context,RecyclerView recyclerView) {
        super(context,recyclerView);
    }

    /**
     * Only drops the list reference; no notify call is made here, and the next setMusicList takes
     * the insert path because the field is null.
     */
    public final void clearData(){
        musicList = null;
    }

    public final void setMusicList(List<MusicInfo> musicList){
        // A null or empty list is ignored, so this method can never empty the rows; clearData is
        // the only way to drop them.
        if(musicList == null || musicList.size() == 0){
            return;
        }
        loadVersion++;
        // With no current list there is nothing to diff against, so the whole new list is
        // announced as inserted from index 0.
        if(this.musicList == null){
            this.musicList = musicList;
            notifyItemRangeInserted(0,musicList.size());
            return;
        }
        // The Disposable of any previous diff still pending is passed to DensityUtils.dispose
        // before the field is replaced by the new one.
        DensityUtils.dispose(disposable);
        // The old and new lists are captured here because this.musicList stays the old list until
        // the diff result is applied, and binding keeps reading it until then.
        final List<MusicInfo> dataList = this.musicList;
        final List<MusicInfo> changeList = musicList;
        // Local copy of the version at call time. If another list arrives before this diff
        // finishes, the field moves on, say from 4 to 5, and this result with 4 is dropped.
        final int loadVersion = this.loadVersion;
        // the diff is calculated off the main thread and only applied if no newer list arrived meanwhile
        disposable = e_2.<DiffUtil.DiffResult>a(emitter -> {
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return dataList.size();
                }

                @Override
                public int getNewListSize() {
                    return changeList.size();
                }

                // Row identity is the local URL, so an entry whose URL is absent from the other
                // list is reported as a removal or an insertion, not a change.
                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    return TextUtils.equals(dataList.get(oldItemPosition).getLocUrl(), changeList.get(newItemPosition).getLocUrl());
                }

                // Content equality is the name only. For example, the same local URL with a new
                // name gives a change event, and that row is bound again.
                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    return TextUtils.equals(dataList.get(oldItemPosition).getName(), changeList.get(newItemPosition).getName());
                }
            });
            emitter.onNext(diffResult);
            emitter.onComplete();
        }).b(io.reactivex.d.a_2.b()).a(io.reactivex.a.b.a_2.a())
                .a(diffResult -> {
                    // The list is swapped before dispatchUpdatesTo so that rows rebound by the
                    // dispatch read the new data. On error only a log line is written and the old
                    // list stays.
                    if(loadVersion == this.loadVersion){
                        this.musicList = changeList;
                        diffResult.dispatchUpdatesTo(this);
                    }
                }, throwable -> logger.e("calculate diff error: " + throwable.getMessage()));
    }

    @Override
    protected final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new MusicViewHolder(LayoutInflater.from(context).inflate(R.layout.item_music_list, parent, false));
    }

    /**
     * Binds the name and divider, works out a play state from MusicPlayer, and wires a click
     * handler. Holders of any other type are skipped.
     */
    @Override
    protected final void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(!(holder instanceof MusicViewHolder)){
            return;
        }
        MusicInfo info = musicList.get(position);
        MusicViewHolder vHolder = (MusicViewHolder) holder;
        vHolder.nameText.setText(info.getName());
        int size = musicList.size();
        // The last row hides its divider. Because holders are reused, every other row has to set
        // it visible again.
        if(position == size - 1){
            vHolder.lineView.setVisibility(View.GONE);
        }else{
            vHolder.lineView.setVisibility(View.VISIBLE);
        }
        // 2 while playing, 3 while paused
        int playState = 1;
        // A row matches only when the current music has a non-empty local URL equal to this row's;
        // then playingPosition becomes this row and playState becomes 2 or 3.
        MusicInfo currentInfo = MusicPlayer.getInstance().getCurrentMusic();
        if(currentInfo != null){
            String currentId = currentInfo.getLocUrl();
            if(!TextUtils.isEmpty(currentId)){
                if(currentId.equals(info.getLocUrl())){
                    playingPosition = position;
                    if(MusicPlayer.getInstance().isPlaying()){
                        playState = 2;
                    }else{
                        playState = 3;
                    }
                }
            }
        }
        // The indicator is shown for the row at playingPosition and is given playState in both
        // branches. A row at playingPosition that did not match the current music gets the default
        // 1.
        if(position == playingPosition){
            vHolder.playingView.setVisibility(View.VISIBLE);
            vHolder.playingView.setPlaying(playState);
        }else{
            vHolder.playingView.setVisibility(View.GONE);
            vHolder.playingView.setPlaying(playState);
        }

        // The row's current position is looked up by local URL when clicked.
        vHolder.itemView.setOnClickListener(v -> {
            int current = indexOfLocUrl(info.getLocUrl());
            if(itemClickListener!=null && current != -1){
                itemClickListener.onItemClick(v,current);
            }
        });
    }

    /**
     * Linear scan returning the first index with an equal local URL, or -1 if there is none or the
     * list is null; with duplicate URLs the earliest one wins.
     */
    private int indexOfLocUrl(String locUrl){
        if(musicList != null){
            for(int i = 0; i < musicList.size(); i++){
                if(TextUtils.equals(musicList.get(i).getLocUrl(), locUrl)){
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns null for a null list or a position outside 0 to getDataCount() - 1, instead of
     * throwing.
     */
    public final MusicInfo getMusicInfo(int position){
        if(musicList == null || position< 0 || position>=getDataCount()){
            return null;
        }
        return musicList.get(position);
    }

    @Override
    public final int getDataCount() {
        return musicList==null ? 0 : musicList.size();
    }

    /**
     * If refreshAll is set or no playing row is known, this rebinds only playingPosition when that
     * row still holds the current music, and otherwise rebinds everything. With refreshAll false
     * and playingPosition 3, only row 3 is rebound.
     */
    public final void refreshPlaying(boolean refreshAll){
        if(refreshAll || playingPosition == -1) {
            MusicInfo playInfo = MusicPlayer.getInstance().getCurrentMusic();
            if (playingPosition != -1 && playingPosition < getDataCount()) {
                // Only a playingPosition still inside the current list is looked up.
                MusicInfo posInfo = musicList.get(playingPosition);
                if (playInfo != null) {
                    String musicId = playInfo.getLocUrl();
                    if (!TextUtils.isEmpty(musicId) && musicId.equals(posInfo.getLocUrl())) {
                        notifyItemChanged(playingPosition);
                        return;
                    }
                }
            }
            // Reached when the recorded row is -1, is past the list's end, or no longer matches
            // the current music, so the playing row has to be found by rebinding all rows.
            notifyDataSetChanged();
        }else{
            // Assumes playingPosition is still correct; no check against the current music is made
            // on this path.
            notifyItemChanged(playingPosition);
        }
    }

    /**
     * Holds the name text, the playing indicator and the divider line looked up from
     * item_music_list.
     */
    private static final class MusicViewHolder extends RecyclerView.ViewHolder{
        TextView nameText;
        MusicPlayingView playingView;
        View lineView;

        MusicViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.item_music_name_tv);
            playingView = (MusicPlayingView) itemView.findViewById(R.id.item_music_mpv);
            lineView = itemView.findViewById(R.id.item_music_line);
        }
    }
}
