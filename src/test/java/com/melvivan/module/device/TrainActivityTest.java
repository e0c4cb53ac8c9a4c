package com.melvivan.module.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.headset.DeviceManager;
import app.pref.SharedPrefs;
import ble.heartrate.HeartRateBroadcaster;
import com.elnoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Heart-rate training: the strap's readings reach the screen; the menu sets the voice-alert period. */
@RunWith(RobolectricTestRunner.class)
public class TrainActivityTest {

    @Test
    public void strapReadingIsShownAndVoiceFeedbackPeriodIsSaved() throws Exception {
        DeviceManager.getInstance().releaseReceivers(); // a receiver left on an earlier test's application
        TrainActivity activity = Robolectric.buildActivity(TrainActivity.class).setup().visible().get();
        new HeartRateBroadcaster(null, RuntimeEnvironment.getApplication(), 5).onHeartRateData(128, 16, 0); // a resting breath rate
        TextView heart = activity.findViewById(R.id.heart_tv);
        for (int i = 0; i < 60 && !"128".contentEquals(heart.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("128", heart.getText().toString());
        assertEquals("16", ((TextView) activity.findViewById(R.id.breath_tv)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.norvaria_feedback_item);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BpVoiceFeedbackDialogFragment");
        RecyclerView rows = dialog.getDialog().findViewById(R.id.dialog_bp_rv);
        RecyclerView.Adapter adapter = rows.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(rows, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        row.itemView.performClick(); // "Every 30 seconds"
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, NorvaRiaVoiceFeedbackManager.getInstance().getPeriod());
        assertEquals(1, SharedPrefs.getInt(RuntimeEnvironment.getApplication(), "body_plus_voice_feedback_period", 0));
        NorvaRiaVoiceFeedbackManager.getInstance().setPeriod(0);
    }
}
