package com.melvivan.widget.colorpicker;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.elnoto.R;

import java.util.ArrayList;
import java.util.List;

import colors.ColorListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The lamp colour picker of the scooter's light screen: the plate sets saturation (left to right)
 * and value (top to bottom), the strip sets the hue (bottom to top); every touch previews the
 * colour, lifting the finger chooses it.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerLayoutTest {

    private final List<Integer> previews = new ArrayList<>();
    private final List<Integer> chosen = new ArrayList<>();

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void touchesOnPlateAndStripGiveTheColour() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        AppCompatActivity activity = controller.get();
        activity.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        controller.create();
        activity.setContentView(R.layout.activity_color_picker);
        controller.start().resume().visible();

        ColorPickerLayout picker = activity.findViewById(R.id.color_picker_layout);
        picker.setColorPickerListener(new ColorListener() {
            @Override
            public void setPrimaryColor(int color) {
                previews.add(color);
            }

            @Override
            public void setAccentColor(int color) {
                chosen.add(color);
            }
        });
        View plate = picker.findViewById(R.id.color_picker_view);
        View strip = picker.findViewById(R.id.hue_iv);

        // Top right of the plate: full saturation and value of the starting blue.
        touch(plate, MotionEvent.ACTION_DOWN, plate.getMeasuredWidth(), 0f);
        assertEquals(0xFF0000FF, (int) previews.get(0));

        // Half way up the strip is hue 180: cyan.
        touch(strip, MotionEvent.ACTION_MOVE, 0f, strip.getMeasuredHeight() / 2f);
        assertEquals(0xFF00FFFF, (int) previews.get(1));
        assertEquals(0, chosen.size());

        // Lifting at the bottom of the plate (value 0) chooses black.
        touch(plate, MotionEvent.ACTION_UP, 0f, plate.getMeasuredHeight() + 50f);
        assertEquals(0xFF000000, (int) previews.get(2));
        assertEquals(List.of(0xFF000000), chosen);
    }
}
