package com.melvivan.module.community.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.widget.EditText;
import android.widget.ImageView;

import com.elnoto.R;
import com.melvivan.module.community.AppStart;
import com.melvivan.module.community.data.PublishData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.CommunityRoutes;
import backend.OssRoutes;

/**
 * A photo picked on the Community tab (or a video the capture screen recorded) opens
 * PublishActivity (EXTRA_LIST); the confirm icon saves the post, PostUploadManager uploads the
 * media to the object store and publishes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {
    private CommunityRoutes routes;

    @Before
    public void setUp() throws Exception {
        routes = CommunityRoutes.of(AppStart.backend());
        AppStart.signIn("token-eve", "1005", "Eve");
        routes.user("token-eve", "Eve");
        AppStart.online();
    }

    @Test
    public void aPhotoPostIsUploadedAndPublished() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lake.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PublishData picked = new PublishData();
        picked.type = 1;
        picked.url = photo.getAbsolutePath();
        ArrayList<PublishData> list = new ArrayList<>();
        list.add(picked);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class).putExtra("EXTRA_LIST", list);
        PublishActivity screen = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();

        // The Publish control is a word on a button (wider than tall), not a bare mark.
        Drawable publish = ((ImageView) screen.findViewById(R.id.top_bar_right_iv)).getDrawable();
        assertTrue(publish.getIntrinsicWidth() > 2 * publish.getIntrinsicHeight());
        ((EditText) screen.findViewById(R.id.act_publish_edt)).setText("Morning at the lake");
        screen.findViewById(R.id.top_bar_right_iv).performClick();
        AppStart.waitFor(() -> !routes.postsOf("token-eve").isEmpty());

        List<CommunityRoutes.PostRec> posts = routes.postsOf("token-eve");
        assertEquals(1, posts.size());
        assertEquals("Morning at the lake", posts.get(0).intro);
        assertTrue(posts.get(0).content.contains("/Oss/get?key="));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * A recorded video (the capture screen's type 2) goes to the object store as it is, and the
     * post lists it with the frame size at 2 s and the duration the media reader finds in it.
     */
    @Test
    public void aVideoPostIsUploadedWithItsFrameSizeAndDuration() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ride.mp4");
        byte[] bytes = "not really h264, but bytes to keep".getBytes();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(bytes);
        }
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4200");
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 2_000_000L, Bitmap.createBitmap(720, 540, Bitmap.Config.ARGB_8888));
        PublishData recorded = new PublishData();
        recorded.type = 2;
        recorded.url = video.getAbsolutePath();
        ArrayList<PublishData> list = new ArrayList<>();
        list.add(recorded);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class).putExtra("EXTRA_LIST", list);
        PublishActivity screen = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();

        ((EditText) screen.findViewById(R.id.act_publish_edt)).setText("Down the valley");
        screen.findViewById(R.id.top_bar_right_iv).performClick();
        AppStart.waitFor(() -> routes.postsOf("token-eve").stream().anyMatch(p -> "Down the valley".equals(p.intro)));

        CommunityRoutes.PostRec post = routes.postsOf("token-eve").stream().filter(p -> "Down the valley".equals(p.intro)).findFirst().get();
        assertEquals("video", post.type);
        assertTrue(post.content, post.content.contains("\"width\":720,\"height\":540"));
        assertTrue(post.content, post.content.contains("\"duration\":4200"));
        String key = post.content.replaceAll(".*key=([^\"]*)\".*", "$1");
        assertTrue(key, key.startsWith("bbs/video/") && key.endsWith("_ride.mp4"));
        assertArrayEquals(bytes, OssRoutes.of(AppStart.backend()).find(key));
    }
}
