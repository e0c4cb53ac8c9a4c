package com.melvivan.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoto.R;
import com.melvivan.module.me.setting.LanguageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The language chosen in Settings reaches the open Home, which closes every screen and opens
 * a new Home in that language, keeping the app's services (the old Home's teardown is skipped).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLanguageRestartTest {

    @Test
    public void homeReopensInTheChosenLanguageAndKeepsItsServices() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        LanguageActivity languages = Robolectric.buildActivity(LanguageActivity.class, new Intent()).setup().get();
        RecyclerView list = languages.findViewById(R.id.act_lang_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick(); // Chinese (simplified)
        Intent toHome = shadowOf(languages).getNextStartedActivity();

        // Home is single-task: the open one receives the intent.
        while (shadowOf(home.get()).getNextStartedActivity() != null) {
            // the tab guides Home opened on its first start
        }
        home.newIntent(toHome);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.get().isFinishing());
        assertTrue(languages.isFinishing());
        Intent fresh = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), fresh.getComponent().getClassName());
        home.pause().stop().destroy();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());

        HomeActivity reopened = Robolectric.buildActivity(HomeActivity.class, fresh).setup().get();
        assertEquals("zh", reopened.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
