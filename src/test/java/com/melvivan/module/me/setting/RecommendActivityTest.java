package com.melvivan.module.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;
import android.widget.TextView;

import com.elnoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Settings › Recommend: the screen shows its title and the send button opens the share sheet. */
@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {

    @Test
    public void sendOpensTheShareSheetWithTheRecommendation() {
        RecommendActivity screen = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        assertEquals(screen.getString(R.string.recommend),
                ((TextView) screen.findViewById(R.id.top_bar_title_tv)).getText().toString());

        screen.findViewById(R.id.act_recommend_send_tv).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("Recommend"));
    }
}
