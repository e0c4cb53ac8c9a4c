package com.melvivan.module.riding.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.elnoto.R;
import com.melvivan.engine.riding.WorkoutManager;
import com.melvivan.entities.ActivityType;
import com.melvivan.module.riding.RidingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The Riding tab's type icon opens the ride style dialog; a pick is kept for the next ride. */
@RunWith(RobolectricTestRunner.class)
public class RidingStyleDialogTest {

    @Test
    public void pickingScooterSetsAndStoresTheRideType() {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment tab = RidingFragment.newInstance(null);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        home.findViewById(R.id.riding_type_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RidingStyleDialog dialog = (RidingStyleDialog) tab.getChildFragmentManager().findFragmentByTag("RidingStyleDialog");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.requireView().findViewById(R.id.dialog_riding_style_scooter_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ActivityType.eScooter, WorkoutManager.getInstance().getActivityType());
        assertEquals(ActivityType.eScooter, WorkoutManager.getInstance().loadSavedActivityType());
        assertNull(tab.getChildFragmentManager().findFragmentByTag("RidingStyleDialog"));
        // The chosen type lives in the process-wide WorkoutManager: cleared for the next test.
        org.robolectric.util.ReflectionHelpers.setField(WorkoutManager.getInstance(), "activityType", null);
    }
}
