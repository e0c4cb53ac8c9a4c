// Stand-in for Matisse (not served by any registry): only the members the app calls.
package com.zhihu.matisse.internal.model;

import android.database.Cursor;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.zhihu.matisse.internal.entity.Album;

/** Queries the images of an album from MediaStore and hands the cursor to the callbacks. */
public class AlbumMediaCollection {
    private FragmentActivity activity;
    private AlbumMediaCallbacks callbacks;
    private Cursor cursor;

    public void onCreate(FragmentActivity context, AlbumMediaCallbacks callbacks) {
        this.activity = context;
        this.callbacks = callbacks;
    }

    public void load(Album target, boolean enableCapture) {
        if (activity == null || callbacks == null) {
            return;
        }
        String selection = MediaStore.MediaColumns.SIZE + ">0";
        String[] args = null;
        if (target != null && !target.isAll()) {
            selection += " AND bucket_id=?";
            args = new String[]{target.getId()};
        }
        Cursor c = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE},
                selection, args, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        onDestroyCursor();
        cursor = c;
        callbacks.onAlbumMediaLoad(c);
    }

    public void onDestroy() {
        onDestroyCursor();
        if (callbacks != null) {
            callbacks.onAlbumMediaReset();
        }
        callbacks = null;
        activity = null;
    }

    private void onDestroyCursor() {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }

    public interface AlbumMediaCallbacks {
        void onAlbumMediaLoad(Cursor cursor);

        void onAlbumMediaReset();
    }
}
