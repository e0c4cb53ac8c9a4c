package com.melvivan.module.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

/** J22: the scan button reads the device's music from MediaStore and lists only real songs. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayActivityTest {

    /** MediaStore's audio table with a song, a short clip, a non-audio file and a numbered album. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(columns != null ? columns : new String[]{MediaStore.Audio.Media.DATA});
            if (uri.getLastPathSegment().equals("1")) {
                // The file path behind one song's content URI.
                add(rows, 1, "Road Song", song("road.mp3"), "Highway", 200_000);
                return rows;
            }
            add(rows, 1, "Road Song", song("road.mp3"), "Highway", 200_000);
            add(rows, 2, "Ping", song("ping.mp3"), "Sounds", 3_000);
            add(rows, 3, "Notes", song("notes.txt"), "Docs", 300_000);
            add(rows, 4, "Track 7", song("track7.ogg"), "2024", 240_000);
            return rows;
        }

        private static void add(MatrixCursor rows, long id, String title, String data, String album, int duration) {
            MatrixCursor.RowBuilder row = rows.newRow();
            row.add(MediaStore.Audio.Media._ID, id).add(MediaStore.Audio.Media.TITLE, title)
                    .add(MediaStore.Audio.Media.DATA, data).add(MediaStore.Audio.Media.ALBUM, album)
                    .add(MediaStore.Audio.Media.ARTIST, "Rider").add(MediaStore.Audio.Media.DURATION, duration)
                    .add(MediaStore.Audio.Media.SIZE, 4_000_000L).add(MediaStore.Audio.Media.ALBUM_ID, 9L);
        }

        /** A file on the device, as MediaStore lists only files that exist. */
        private static String song(String name) {
            java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try {
                file.createNewFile();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            return file.getAbsolutePath();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void scanningListsTheSongsLongerThanTwoMinutes() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Media());
        MusicPlayActivity player = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        player.findViewById(R.id.top_bar_right_iv).performClick();
        RecyclerView list = player.findViewById(R.id.frag_music_list_rv);
        long until = System.nanoTime() + 10_000_000_000L;
        while ((list.getAdapter() == null || list.getAdapter().getItemCount() == 0) && System.nanoTime() < until) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }

        assertNotNull(list.getAdapter());
        // The one song and the list's footer row.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Road Song", app.music.MusicDataManager.getInstance().getMusicList().get(0).getName());
    }
}
