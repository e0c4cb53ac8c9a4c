package com.melvivan.module.device.lts.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** The LTS function choices and the command value a tap on one sends. */
@RunWith(RobolectricTestRunner.class)
public class LtsFuncDialogTest {

    private static LTSFuncDialog open(int type, List<String> picked) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LTSFuncDialog dialog = LTSFuncDialog.newInstance(type);
        dialog.setSelectedListener((hex, t, commandType) -> picked.add(t + ":" + hex));
        dialog.show(host.getSupportFragmentManager(), "LTSFuncDialog");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static LTSFuncDialog show(int type, List<String> picked) {
        LTSFuncDialog dialog = open(type, picked);
        RecyclerView rv = dialog.getView().findViewById(R.id.dialog_lts_func_rv);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return dialog;
    }

    private static RecyclerView list(LTSFuncDialog dialog) {
        return dialog.getView().findViewById(R.id.dialog_lts_func_rv);
    }

    @Test
    public void timedShutdownOffersFourChoicesAndSendsTheChosenCode() {
        List<String> picked = new ArrayList<>();
        LTSFuncDialog dialog = show(17, picked);
        RecyclerView rv = list(dialog);
        assertEquals(4, rv.getAdapter().getItemCount());
        String[] names = dialog.getResources().getStringArray(R.array.mn_timed_shutdown_settings);
        assertEquals(names[1], ((TextView) rv.findViewHolderForAdapterPosition(1).itemView).getText().toString());

        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(List.of("17:010F"), picked);
    }

    @Test
    public void soundScenesMapToModesOneToFour() {
        List<String> picked = new ArrayList<>();
        LTSFuncDialog dialog = show(3, picked);
        RecyclerView rv = list(dialog);
        assertEquals(4, rv.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            rv.findViewHolderForAdapterPosition(i).itemView.performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        }
        assertEquals(List.of("3:01", "3:02", "3:03", "3:04"), picked);
    }

    @Test
    public void unknownTypeClosesTheDialog() {
        LTSFuncDialog dialog = open(99, new ArrayList<>());
        assertFalse(dialog.isAdded());
    }
}
