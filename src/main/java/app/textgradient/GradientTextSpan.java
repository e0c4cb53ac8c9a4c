/*
 * Paints a span's text through a LinearGradient shader. getSize measures the text and keeps the
 * width, and draw builds the gradient from it, so draw relies on an earlier getSize. create wraps
 * a whole string in one configured span.
 */
package app.textgradient;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

/**
 * A ReplacementSpan that draws text with a gradient.
 */
public class GradientTextSpan extends ReplacementSpan {

    private int[] colors;

    private int gradientMode;

    private float[] positions;

    /**
     * Width from the last getSize, which draw uses as the length of the horizontal gradient.
     */
    private float textWidth;

    public static SpannableStringBuilder create(CharSequence text, int[] colors, float[] positions, int mode) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either end outside the span.
        ssb.setSpan(new GradientTextSpan().setColors(colors).setGradientMode(mode).setPositions(positions), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Sets the gradient colors.
     *
     * @param colors An array of colors.
     */
    public GradientTextSpan setColors(int[] colors) {
        this.colors = colors;
        return this;
    }

    /**
     * Sets the gradient mode.
     *
     * @param mode The mode.
     */
    public GradientTextSpan setGradientMode(int mode) {
        this.gradientMode = mode;
        return this;
    }

    /**
     * Sets the color positions.
     *
     * @param positions An array of gradient positions. The size must be
     *                  equal to the number of gradient color array.
     */
    public GradientTextSpan setPositions(float[] positions) {
        this.positions = positions;
        return this;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // Mode 1 runs the gradient top to bottom over one line height, descent minus ascent. Any
        // other mode runs it left to right across the measured width: x 10 with width 120 spans 10
        // to 130. REPEAT tiles the colors beyond those ends.
        paint.setShader(gradientMode == 1 ? new LinearGradient(0, 0, 0, paint.descent() - paint.ascent(), colors, positions, Shader.TileMode.REPEAT) : new LinearGradient(x, 0, x + textWidth, 0, colors, positions, Shader.TileMode.REPEAT));
        int oldAlpha = paint.getAlpha();
        // Forced opaque so the gradient colors draw at their own alpha. The paint's alpha is then
        // restored for the text after this span.
        if (oldAlpha != 255) {
            paint.setAlpha(255);
        }
        canvas.drawText(text, start, end, x, y, paint);
        paint.setAlpha(oldAlpha);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        textWidth = paint.measureText(text, start, end);
        Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
        // fm may be null, and then only the width is returned. Otherwise the line takes the
        // paint's own metrics.
        if (fm != null) {
            fm.top = pfm.top;
            fm.ascent = pfm.ascent;
            fm.descent = pfm.descent;
            fm.bottom = pfm.bottom;
        }
        return (int) textWidth;
    }

}
