package com.melvivan.module.community.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.elnoto.R;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.melvivan.module.community.AppStart;
import com.melvivan.module.community.activity.DetailActivity;
import com.melvivan.module.community.view.playerview.VideoPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Base64;

import app.config.ServerConfig;
import app.player.ExoMediaPlayer;
import backend.BackendServer;
import backend.CommunityRoutes;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A video post's page (DetailActivity, as a push opens it) plays the post's video where it
 * is shown: the list's player (ExoMediaPlayer) loads it from the file store and, once ready, its
 * view takes the row's video frame over the cover.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPostPlaybackTest {

    @Test
    public void aShownVideoPostPlaysItsVideoInItsRow() throws Exception {
        BackendServer server = AppStart.backend();
        CommunityRoutes routes = CommunityRoutes.of(server);
        routes.user("token-kim", "Kim");
        AppStart.signIn("token-lou", "1012", "Lou");
        routes.user("token-lou", "Lou");
        AppStart.online();
        // Kim's clip is in the file store as an upload left it.
        byte[] clip;
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.helmet_occur_loss)) {
            clip = in.readAllBytes();
        }
        String base = System.getProperty(ServerConfig.BASE_URL_PROPERTY);
        String key = "bbs/video/" + System.nanoTime() + "_ride.wav";
        try (Response put = new OkHttpClient().newCall(new Request.Builder().url(base + "/Oss/put").post(new FormBody.Builder()
                .add("bucket", "bbs-source").add("key", key).add("access_key", "STS.kim")
                .add("data", Base64.getEncoder().encodeToString(clip)).build()).build()).execute()) {
            assertTrue(put.isSuccessful());
        }
        String intro = "Gravel descent " + System.nanoTime();
        long tid = routes.post("token-kim", "video",
                "[{\"url\":\"" + base + "/Oss/get?key=" + key + "\",\"width\":720,\"height\":720,\"duration\":1000}]", intro).tid;

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("tid_key", String.valueOf(tid)).putExtra("jump_type", 1);
        DetailActivity screen = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        AppStart.waitFor(() -> AppStart.shows(root, intro));
        ViewGroup frame = root.findViewById(R.id.video_play_view);
        AppStart.waitFor(() -> frame.getChildCount() > 0);

        assertEquals(1, frame.getChildCount());
        assertTrue(frame.getChildAt(0) instanceof VideoPlayerView);
    }

    /** A clip that is prepared but not yet started is not reported as started. */
    @Test
    public void aPreparedClipIsNotReportedStartedBeforeStart() throws Exception {
        ExoMediaPlayer player = new ExoMediaPlayer(RuntimeEnvironment.getApplication());
        boolean[] prepared = new boolean[1];
        boolean[] started = new boolean[1];
        player.setListener(new ExoMediaPlayer.PlaybackListener() {
            @Override
            public void onPrepared() {
                prepared[0] = true;
            }

            @Override
            public void onStarted() {
                started[0] = true;
            }
        });
        player.setDataSourceUri(RawResourceDataSource.buildRawResourceUri(R.raw.helmet_occur_loss));
        player.prepare();
        AppStart.waitFor(() -> prepared[0]);

        assertTrue(prepared[0]);
        assertFalse(started[0]);
        player.release();
    }

    /** Resetting the player while a clip plays stops that clip. */
    @Test
    public void resettingAPlayingClipStopsIt() throws Exception {
        ExoMediaPlayer player = new ExoMediaPlayer(RuntimeEnvironment.getApplication());
        player.setDataSourceUri(RawResourceDataSource.buildRawResourceUri(R.raw.helmet_occur_loss));
        player.prepare();
        AppStart.waitFor(player::isPlayerActive);
        player.start();
        AppStart.waitFor(player::isPlaying);
        assertTrue(player.isPlaying());

        player.reset(false);

        assertFalse(player.getPlayerInstance().isPlaying());
        player.release();
    }
}
