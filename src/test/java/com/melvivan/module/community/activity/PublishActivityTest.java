package com.melvivan.module.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.elnoto.R;
import com.melvivan.module.community.AppStart;
import com.melvivan.module.community.data.PublishData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.CommunityRoutes;

/**
 * J20: a photo picked on the Community tab opens PublishActivity (EXTRA_LIST); the confirm icon
 * saves the post, PostUploadManager uploads the photo to the object store and publishes it.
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
}
