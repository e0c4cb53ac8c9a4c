package com.melvivan.module.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoto.R;
import com.melvivan.aidl.BinderPool;
import com.melvivan.servers.FunService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.music.MusicPlayerClient;

/** The scan button reads the device's music from MediaStore and lists only real songs. */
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

    /** Two songs, as MediaStore lists them and as it answers for each one's content URI. */
    public static class TwoSongs extends Media {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(columns != null ? columns : new String[]{MediaStore.Audio.Media.DATA});
            String id = uri.getLastPathSegment();
            if (!id.equals("2")) Media.add(rows, 1, "Road Song", Media.song("road.mp3"), "Highway", 200_000);
            if (!id.equals("1")) Media.add(rows, 2, "Hill Song", Media.song("hill.mp3"), "Highway", 180_000);
            return rows;
        }
    }

    /** Me › Music list: tapping a song plays it; when the player says it has ended, the next one plays and is marked. */
    @Test
    public void aSongThatEndsIsFollowedByTheNextOne() throws Exception {
        java.util.List<MediaPlayer> players = new java.util.ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        RecyclerView list = openSongList();

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> MusicPlayerClient.getInstance().isPlaying());
        assertEquals("Road Song", MusicPlayerClient.getInstance().getMusicInfo().getName());
        Shadows.shadowOf(players.get(0)).invokeCompletionListener();
        waitFor(() -> "Hill Song".equals(MusicPlayerClient.getInstance().getMusicInfo().getName()));

        assertTrue(MusicPlayerClient.getInstance().isPlaying());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_music_mpv).getVisibility());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_music_mpv).getVisibility());
    }

    /** Me › Music list: the playing last song is deleted with a long press; another song then plays. */
    @Test
    public void anotherSongPlaysAfterThePlayingLastOneIsDeleted() throws Exception {
        RecyclerView list = openSongList();

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> MusicPlayerClient.getInstance().isPlaying());
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> MusicPlayerClient.getInstance().isPlaying());
        assertEquals("Road Song", MusicPlayerClient.getInstance().getMusicInfo().getName());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_music_mpv).getVisibility());
    }

    /** Me › Music list with the phone's songs listed, the player hosted by Home's FunService. */
    private RecyclerView openSongList() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new TwoSongs());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200_000, 0));
        // Home's FunService hosts the player: the system binds the app's pool to it.
        forgetPlayerService();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FunService.class), new BinderPool.BinderPoolImpl());
        BinderPool.getInstance(app).createBinderPool();
        com.melvivan.module.community.AppStart.backend();
        Intent open = com.melvivan.module.me.RiderSignIn.tapOnMeTab(R.id.me_music_list_rl);
        assertEquals(MusicPlayActivity.class.getName(), open.getComponent().getClassName());
        MusicPlayActivity screen = Robolectric.buildActivity(MusicPlayActivity.class, open).setup().get();
        screen.findViewById(R.id.top_bar_right_iv).performClick();
        RecyclerView list = screen.findViewById(R.id.frag_music_list_rv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        return list;
    }

    /** The pool and its player are kept per process: a test that binds them starts and ends without them. */
    @After
    public void forgetPlayerService() throws ReflectiveOperationException {
        for (String name : new String[]{"instance", "musicPlayer"}) {
            java.lang.reflect.Field field = BinderPool.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier done) {
        long until = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < until) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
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
