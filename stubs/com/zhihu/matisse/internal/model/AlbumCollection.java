// Stand-in for Matisse (not served by any registry): only the members the app calls.
package com.zhihu.matisse.internal.model;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.zhihu.matisse.internal.entity.Album;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lists the media albums (MediaStore buckets of images and videos) with the album of all media
 * first, and remembers which one is chosen. The query runs off the main thread; the cursor comes
 * back to the callbacks on the main thread.
 */
public class AlbumCollection {
    private static final String STATE_CURRENT_SELECTION = "state_current_selection";
    private static final String[] COLUMNS = {"bucket_id", "uri", "bucket_display_name", "count"};

    private FragmentActivity activity;
    private AlbumCallbacks callbacks;
    private int currentSelection;
    private final Handler main = new Handler(Looper.getMainLooper());

    public void onCreate(FragmentActivity activity, AlbumCallbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentSelection = savedInstanceState.getInt(STATE_CURRENT_SELECTION);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CURRENT_SELECTION, currentSelection);
    }

    public void load() {
        final FragmentActivity host = activity;
        if (host == null) {
            return;
        }
        new Thread(() -> {
            Cursor albums = queryAlbums(host);
            main.post(() -> {
                if (callbacks != null) {
                    callbacks.onAlbumLoad(albums);
                }
            });
        }, "AlbumCollection").start();
    }

    private static Cursor queryAlbums(FragmentActivity host) {
        // bucket id -> {cover uri, name, count}; the newest item of a bucket is its cover.
        Map<String, Object[]> buckets = new LinkedHashMap<>();
        String allCover = null;
        long all = 0;
        Uri[] sources = {MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI};
        for (Uri source : sources) {
            try (Cursor c = host.getContentResolver().query(source,
                    new String[]{MediaStore.MediaColumns._ID, "bucket_id", "bucket_display_name"},
                    MediaStore.MediaColumns.SIZE + ">0", null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
                if (c == null) {
                    continue;
                }
                while (c.moveToNext()) {
                    String uri = Uri.withAppendedPath(source, String.valueOf(c.getLong(0))).toString();
                    String id = c.getString(1);
                    Object[] row = buckets.get(id);
                    if (row == null) {
                        row = new Object[]{uri, c.getString(2), 0L};
                        buckets.put(id, row);
                    }
                    row[2] = (Long) row[2] + 1;
                    if (allCover == null) {
                        allCover = uri;
                    }
                    all++;
                }
            } catch (RuntimeException e) {
                // no access to the media store: only the (empty) album of all media is listed
            }
        }
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        cursor.addRow(new Object[]{Album.ALBUM_ID_ALL, allCover, Album.ALBUM_NAME_ALL, all});
        for (Map.Entry<String, Object[]> e : buckets.entrySet()) {
            Object[] row = e.getValue();
            cursor.addRow(new Object[]{e.getKey(), row[0], row[1], row[2]});
        }
        return cursor;
    }

    public void onDestroy() {
        if (callbacks != null) {
            callbacks.onAlbumReset();
        }
        callbacks = null;
        activity = null;
    }

    public int getCurrentIndex() {
        return currentSelection;
    }

    public void setStateCurrentSelection(int currentSelection) {
        this.currentSelection = currentSelection;
    }

    public interface AlbumCallbacks {
        void onAlbumLoad(Cursor cursor);

        void onAlbumReset();
    }
}
