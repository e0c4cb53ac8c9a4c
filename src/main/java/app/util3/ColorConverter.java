package app.util3;

import android.graphics.Color;

/**
 * Colour space conversion for speed-coloured tracks.
 */
public class ColorConverter {

    /**
     * Hue in degrees (0 red, 60 yellow, 120 green...), saturation and value from 0 to 1, to
     * {red, green, blue} each from 0 to 255.
     */
    public static int[] hsvToRgb(float hue, float saturation, float value) {
        float h = hue % 360f;
        if (h < 0) {
            h += 360f;
        }
        int color = Color.HSVToColor(new float[]{h, clamp(saturation), clamp(value)});
        return new int[]{Color.red(color), Color.green(color), Color.blue(color)};
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }
}
