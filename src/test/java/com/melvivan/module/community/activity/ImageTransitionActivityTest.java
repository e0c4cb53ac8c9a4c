package com.melvivan.module.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.elnoto.R;
import com.melvivan.module.community.AppStart;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.ChangeImageVisibility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * A tap on one picture of a post's photo row (CarouselAdapter) opens the image viewer with
 * the post's pictures, the tapped picture's index, the feed's page type and the row. The viewer
 * opens on that picture; Back plays the exit animation, closes the viewer and tells the feed to
 * show that row's photos again.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageTransitionActivityTest {

    @Test
    public void theViewerOpensOnTheTappedPictureAndBackShowsTheRowAgain() throws Exception {
        AppStart.backend();
        FragmentActivity feed = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<String> pictures = new ArrayList<>(Arrays.asList("http://127.0.0.1/a.jpg", "http://127.0.0.1/b.jpg", "http://127.0.0.1/c.jpg"));
        // The third picture of the post in row 4 of the Latest feed (page type 2).
        ImageTransitionActivity.start(feed, pictures, 10, 200, 300, 300, 2, 2, 4);
        Intent intent = shadowOf(feed).getNextStartedActivity();
        List<ChangeImageVisibility> events = new ArrayList<>();
        Disposable feedSide = RxBus.getInstance().toObservable(ChangeImageVisibility.class).subscribe(events::add);

        ImageTransitionActivity viewer = Robolectric.buildActivity(ImageTransitionActivity.class, intent).setup().get();
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.act_viewpage)).getCurrentItem());
        LinearLayout dots = viewer.findViewById(R.id.indicator_point_container);
        assertEquals(3, dots.getChildCount());
        assertEquals(1.2f, dots.getChildAt(2).getScaleX(), 0f);
        assertEquals(1f, dots.getChildAt(0).getScaleX(), 0f);

        viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        feedSide.dispose();

        assertTrue(viewer.isFinishing());
        ChangeImageVisibility shown = events.get(events.size() - 1);
        assertTrue(shown.isVisible());
        assertEquals(2, shown.getPageType());
        assertEquals(4, shown.getItemPosition());
    }
}
