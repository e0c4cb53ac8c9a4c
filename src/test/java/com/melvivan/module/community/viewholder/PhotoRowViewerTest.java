package com.melvivan.module.community.viewholder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.elnoto.R;
import com.facebook.drawee.backends.pipeline.info.ImageLoadStatus;
import com.melvivan.module.community.data.PostModel;
import com.melvivan.module.community.http.topic.model.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.util3.ImageSaver;

/**
 * Once a one-photo row's picture has loaded, a tap opens the image viewer told the list's
 * page type and the row, so that the viewer's exit shows that row's photo again.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoRowViewerTest {

    @Test
    public void aTapOnTheLoadedPhotoOpensTheViewerWithThePageTypeAndRow() {
        // The splash screen starts Fresco before any feed opens.
        ImageSaver.initFresco(RuntimeEnvironment.getApplication());
        FragmentActivity feed = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PostItemDetailViewHolder holder = new PostItemDetailViewHolder(LayoutInflater.from(feed)
                .inflate(R.layout.item_post_photo, new FrameLayout(feed), false));
        PostModel model = new PostModel();
        model.mPost = new Post();
        Post.PostContentData photo = new Post.PostContentData();
        photo.setUrl("http://127.0.0.1/a.jpg");
        photo.setWidth(300);
        photo.setHeight(200);
        model.mContentData = Collections.singletonList(photo);
        // Row 4 of the Latest feed (page type 2), as PostDetailAdapter binds it.
        holder.bind(feed, 2, 4, model, null);
        new PostItemDetailViewHolder.ImageLoadListener(holder, feed, 2, photo, null)
                .onImageLoadStatusUpdated(null, ImageLoadStatus.SUCCESS);

        holder.photoView.performClick();

        Intent viewer = shadowOf(feed).getNextStartedActivity();
        assertEquals(2, viewer.getIntExtra("KEY_PAGE_TYPE", -1));
        assertEquals(4, viewer.getIntExtra("KEY_ITEM_POSITION", -1));
    }
}
