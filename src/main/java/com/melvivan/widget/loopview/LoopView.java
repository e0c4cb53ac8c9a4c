/*
 * Custom view that draws a list of strings as a rotating drum that can loop around. scrollOffset,
 * in pixels, is the shared state: touch moves change it directly, FlingScrollTask and
 * InertialScrollTask change it from timer threads, and onDraw turns it into currentIndex relative
 * to initialPosition. Each visible slot is projected onto a cylinder, and the string fully inside
 * the band between the two divider lines becomes selectedIndex. setArrayList must supply items
 * before anything is drawn. prepareLayout rebuilds paints, the gesture detector and the geometry
 * on every measure.
 */
package com.melvivan.widget.loopview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import callback.OnItemSelectedListener;
import com.elnoto.R;

import java.util.List;
import java.util.Timer;

public class LoopView extends View{
    private final String TAG = LoopView.class.getSimpleName();
    /**
     * At most one timer runs at a time; fling and scheduleScroll cancel the old one before
     * scheduling a new one.
     */
    Timer scrollTimer;
    Context context;
    Handler handler;
    private LoopGestureListener gestureListener;
    private GestureDetector gestureDetector;
    OnItemSelectedListener listener;
    int choosedColor;
    int contentColor;
    int dividerColor;
    /**
     * A color resource id, read only when selectedColorSet is true.
     */
    private int selectedColor = R.color.color_333333;
    private boolean selectedColorSet = false;
    float lastRawY;
    float currentRawY;
    float deltaY;


    /**
     * The item shown in the center at offset 0. A value of -1 means remeasure picks the middle
     * item when looping, or the first item otherwise.
     */
    int initialPosition;
    /**
     * Text height in pixels. It only ever grows, and one slot is itemHeight × spacingMultiplier
     * tall.
     */
    int itemHeight;
    int lowerLineY;
    /**
     * Length of the half-circle that the visible slots are laid along; the view height is its
     * diameter.
     */
    int arcLength;
    Paint selectedPaint;
    Paint contentPaint;
    Paint choosedPaint;
    int currentIndex;
    Paint dividerPaint;
    float spacingMultiplier;
    int radius;
    /**
     * Pixels scrolled away from initialPosition; positive values move toward later items.
     */
    int scrollOffset;
    int textSize;
    int scrollIndex;
    int maxTextWidth;
    List<String> items;
    private Context appContext;
    Paint whitePaint;

    /**
     * Returns the value last recorded by onDraw. It comes from indexOf, so a duplicated string
     * resolves to its first occurrence.
     */
    int getSelectedIndex() {
        return this.selectedIndex;
    }

    private int selectedIndex;
    boolean loop;
    int viewHeight;
    int viewWidth;
    int upperLineY;
    /**
     * Equals 2·offset + 3, with a default of 9 rows.
     */
    int visibleItemCount;

    void startScroll() {
        this.scheduleScroll();
    }

    /**
     * Passes the sub-slot remainder of the offset to InertialScrollTask, scheduled every 10 ms.
     * With a slot of 80, an offset of 250 gives 10 and -250 gives -10, because the Java remainder
     * keeps the sign.
     */
    private void scheduleScroll() {
        cancelScroll();
        int stepRemainder = (int)((float)this.scrollOffset % (this.spacingMultiplier * (float)this.itemHeight));
        this.scrollTimer = new Timer();
        this.scrollTimer.schedule(new InertialScrollTask(this, stepRemainder, scrollTimer), 0, 10);
    }
    /** Stops the running fling or settle timer, so only one timer moves scrollOffset. */
    private void cancelScroll() {
        if (this.scrollTimer != null) {
            this.scrollTimer.cancel();
        }
    }
    /**
     * context must be assigned before setTextSize, which reads the display density through it;
     * textSize stays 0 until then.
     */
    private void initialize(Context context) {
        this.textSize = 0;
        this.contentColor = -5263441;
        this.choosedColor = this.getResources().getColor(com.elnoto.R.color.blue_0b509d);
        this.dividerColor = this.getResources().getColor(com.elnoto.R.color.color_474747);
        this.spacingMultiplier = 2.0F;
        this.loop = true;
        this.initialPosition = -1;
        this.visibleItemCount = 9;
        this.lastRawY = 0;
        this.currentRawY = 0;
        this.deltaY = 0;
        this.scrollOffset = 0;
        gestureListener = new LoopGestureListener(this);
        this.handler = new LoopHandler(this);
        this.context = context;
        setTextSize(16);
    }

    public LoopView(Context context) {
        super(context);
        this.initialize(context);
        this.appContext = context;
    }

    /**
     * appContext is set before setCustomAttributes, which reads the attributes through it.
     */
    public LoopView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.initialize(context);
        this.appContext = context;
        this.setCustomAttributes(attributeSet);
    }

    public LoopView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.appContext = context;
        this.initialize(context);
        this.setCustomAttributes(attributeSet);
    }

    /**
     * With no items it returns at once, leaving paints, the detector and the height unset.
     * Otherwise it rebuilds every paint, so color setters only take effect on the next call.
     */
    private void prepareLayout() {
        if(this.items == null) {
            return;
        }
        this.contentPaint = new Paint();
        this.contentPaint.setColor(this.contentColor);
        this.contentPaint.setAntiAlias(true);
        this.contentPaint.setTypeface(Typeface.MONOSPACE);
        this.contentPaint.setTextSize((float) this.textSize);
        this.choosedPaint = new Paint();
        this.choosedPaint.setColor(this.choosedColor);
        this.choosedPaint.setAntiAlias(true);
        this.choosedPaint.setTextScaleX(1.05F);
        this.choosedPaint.setTypeface(Typeface.MONOSPACE);
        this.choosedPaint.setTextSize((float) this.textSize);
        this.dividerPaint = new Paint();
        this.dividerPaint.setColor(this.dividerColor);
        this.dividerPaint.setAntiAlias(true);
        this.dividerPaint.setTypeface(Typeface.MONOSPACE);
        this.dividerPaint.setTextSize((float) this.textSize);

        this.selectedPaint = new Paint();
        if (this.selectedColorSet) {
            this.selectedPaint.setColor(this.getResources().getColor(this.selectedColor));
        } else {
            this.selectedPaint.setColor(this.getResources().getColor(com.elnoto.R.color.color_333333));
        }
        this.selectedPaint.setAntiAlias(true);
        this.selectedPaint.setTypeface(Typeface.MONOSPACE);
        this.selectedPaint.setTextSize((float) this.textSize);

        this.whitePaint = new Paint();
        this.whitePaint.setColor(this.getResources().getColor(com.elnoto.R.color.white));
        this.whitePaint.setAntiAlias(true);
        this.whitePaint.setTypeface(Typeface.MONOSPACE);
        this.whitePaint.setTextSize((float) this.textSize);

        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Long-press is disabled so a held finger still reaches onFling and the up-event handling.
        this.gestureDetector = new GestureDetector(this.context, this.gestureListener);
        this.gestureDetector.setIsLongpressEnabled(false);
        this.remeasure();
    }

    /**
     * Example: with itemHeight 40, multiplier 2 and 9 rows, arcLength = 80·8 = 640, viewHeight =
     * 1280/π ≈ 407 and radius ≈ 203. The center band then runs from upperLineY 163 to lowerLineY
     * 243.
     */
    private void remeasure() {
        this.measureTextBounds();
        this.arcLength = (int)(this.spacingMultiplier * (float)this.itemHeight * (float)(visibleItemCount - 1));
        this.viewHeight = (int)((double)(this.arcLength * 2) / Math.PI);
        this.radius = (int)((double)this.arcLength / Math.PI);
        // Width only ever grows, to at least the widest item plus one text size.
        if(this.viewWidth <= this.maxTextWidth + this.textSize) {
            this.viewWidth = this.maxTextWidth + this.textSize;
        }

        this.upperLineY = (int)(((float)this.viewHeight - this.spacingMultiplier * (float) this.itemHeight) / 2.0F);
        this.lowerLineY = (int)(((float)this.viewHeight + this.spacingMultiplier * (float) this.itemHeight) / 2.0F);
        if(this.initialPosition == -1) {
            if(this.loop) {
                // With looping, the default start is the middle item: 10 items give index 5.
                this.initialPosition = (this.items.size() + 1) / 2;
            } else {
                this.initialPosition = 0;
            }
        }

        this.currentIndex = this.initialPosition;
    }
    /**
     * The width comes from the widest item, measured with the selected paint. The height comes
     * from a fixed reference string, so every item yields the same height. An empty list leaves
     * itemHeight unchanged.
     */
    private void measureTextBounds() {
        Rect rect = new Rect();
        this.maxTextWidth = 0;
        for(int i = 0; i < items.size(); ++i) {
            String text = items.get(i);
            this.choosedPaint.getTextBounds(text, 0, text.length(), rect);
            int textWidth = rect.width();
            if(textWidth > this.maxTextWidth) {
                this.maxTextWidth = textWidth;
            }
            String textH = "星期";
            this.choosedPaint.getTextBounds(textH, 0, textH.length(), rect);
            int textHeight = rect.height();
            if (textHeight > this.itemHeight){
                this.itemHeight = textHeight;
            }
        }
    }
    private void setCustomAttributes(AttributeSet attrs) {
        if (appContext == null){
            Log.e("LoopView", "setCustomAttributes: context is null");
        }
        TypedArray typedArray = appContext.obtainStyledAttributes(attrs, com.melvivan.R.styleable.loopview);
        this.viewWidth = typedArray.getDimensionPixelSize(1, this.viewWidth);
        float density = this.context.getResources().getDisplayMetrics().density;
        // The dimension arrives in pixels and is divided back to dp because setTextSize multiplies
        // by density again. At density 3, 48 px gives 16 and then 48 px again.
        float textSize = typedArray.getDimension(0, 16 * density) / density;
        this.setTextSize(textSize);
        int offset = typedArray.getInt(2, 3);
        this.setOffset(offset);
        // Defaults to 0, not -1, so a view inflated from XML never takes the middle-item default.
        initialPosition = typedArray.getInt(3, 0);
        typedArray.recycle();
    }

    /**
     * Stops any settle scroll and starts a FlingScrollTask every 20 ms with the given vertical
     * velocity.
     */
    protected final void fling(float velocityY) {
        cancelScroll();
        this.scrollTimer = new Timer();
        this.scrollTimer.schedule(new FlingScrollTask(this, velocityY, scrollTimer), 0L, 20L);
    }

    protected final void notifySelectionDelayed() {
        if(this.listener != null) {
            // After a 200 ms delay, SelectionNotifier reads selectedIndex; without a listener
            // nothing is posted.
            this.postDelayed(new SelectionNotifier(this), 200L);
        }
    }

    /**
     * Must be called before setArrayList for the default start position to become 0.
     */
    public final void disableLoop() {
        this.loop = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(this.items == null || this.items.isEmpty()) {
            super.onDraw(canvas);
        } else {
            String[] visibleItemStrings = new String[this.visibleItemCount];
            // Whole slots scrolled, truncated toward zero. With a slot of 80, an offset of 250
            // gives 3 and -250 gives -3. With initialPosition 5 and 10 items, these yield indexes
            // 8 and 2.
            this.scrollIndex = (int)((float)this.scrollOffset / ((float)this.itemHeight * this.spacingMultiplier));
            this.currentIndex = this.initialPosition + this.scrollIndex % this.items.size();
            if(!this.loop) {
                if(this.currentIndex < 0) {
                    this.currentIndex = 0;
                }

                if(this.currentIndex > this.items.size() - 1) {
                    this.currentIndex = this.items.size() - 1;
                }
            } else {
                if(this.currentIndex < 0) {
                    this.currentIndex += this.items.size();
                }
                if(this.currentIndex > this.items.size() - 1) {
                    this.currentIndex -= this.items.size();
                }
            }
            int stepRemainder = (int)((float)this.scrollOffset % ((float)this.itemHeight * this.spacingMultiplier));
            int y;
            for(y = 0; y < this.visibleItemCount; ++y) {
                // Rows are centered on currentIndex: with 9 rows, row 0 shows currentIndex - 4 and
                // row 4 shows currentIndex. Without looping, rows past either end are drawn as
                // empty strings.
                int itemIndex = this.currentIndex - (this.visibleItemCount / 2 - y);
                if(this.loop) {
                    if(itemIndex < 0) {
                        itemIndex += this.items.size();
                    }

                    if(itemIndex > this.items.size() - 1) {
                        itemIndex -= this.items.size();
                    }
                    visibleItemStrings[y] = this.items.get(itemIndex);
                } else if(itemIndex < 0) {
                    visibleItemStrings[y] = "";
                } else if(itemIndex > this.items.size() - 1) {
                    visibleItemStrings[y] = "";
                } else {
                    visibleItemStrings[y] = this.items.get(itemIndex);
                }
            }

            // Centers the widest item's text horizontally; every item uses the same x.
            int textX = viewWidth - maxTextWidth;
            textX /= 2;
            canvas.drawLine(0.0F, (float)this.upperLineY, (float)this.viewWidth, (float)this.upperLineY, this.dividerPaint);
            canvas.drawLine(0.0F, (float)this.lowerLineY, (float)this.viewWidth, (float)this.lowerLineY, this.dividerPaint);
            for(y = 0; y < this.visibleItemCount; ++y) {
                canvas.save();
                // Slot y's position along the half-circle, from 0 to π, shifted by the sub-slot
                // remainder. For y = 4, a slot of 80, remainder 0 and arcLength 640, this is π/2,
                // giving an angle of 0, the center.
                double arcAngle = Math.PI * (double)((float)(y * this.itemHeight) * this.spacingMultiplier - (float)stepRemainder) / (double)this.arcLength;
                float angle = (float)(90.0D - arcAngle / Math.PI * 180.0D);
                // Slots at or past ±90° lie off the drum's visible face and are skipped; the
                // restore in both branches balances the save above.
                if(!(angle >= 90.0F) && !(angle <= -90.0F)) {
                    // slotTop is the slot's projected top. Scaling by sin(arcAngle) flattens items near the
                    // top and bottom edges.
                    int slotTop = (int)((double)this.radius - Math.cos(arcAngle) * (double)this.radius - Math.sin(arcAngle) * (double)this.itemHeight / 2.0D);
                    canvas.translate(0.0F, (float)slotTop);
                    canvas.scale(1.0F, (float)Math.sin(arcAngle));
                    // A slot that straddles the upper line is drawn twice with clipping: above the
                    // line in the content paint and below it in the selected paint. The lower-line
                    // branch does the reverse.
                    if(slotTop <= this.upperLineY && this.itemHeight + slotTop >= this.upperLineY) {
                        canvas.save();
                        canvas.clipRect(0, 0, this.viewWidth, this.upperLineY - slotTop);
                        canvas.drawText(visibleItemStrings[y], (float) textX, (float) this.itemHeight, this.contentPaint);
                        canvas.restore();
                        canvas.save();
                        canvas.clipRect(0, this.upperLineY - slotTop, this.viewWidth, (int)((float)this.itemHeight * this.spacingMultiplier));
                        canvas.drawText(visibleItemStrings[y], (float) textX, (float) this.itemHeight, this.choosedPaint);
                        canvas.restore();
                    } else if(slotTop <= this.lowerLineY && this.itemHeight + slotTop >= this.lowerLineY) {
                        canvas.save();
                        canvas.clipRect(0, 0, this.viewWidth, this.lowerLineY - slotTop);
                        canvas.drawText(visibleItemStrings[y], (float) textX, (float) this.itemHeight, this.choosedPaint);
                        canvas.restore();
                        canvas.save();
                        canvas.clipRect(0, this.lowerLineY - slotTop, this.viewWidth, (int)((float)this.itemHeight * this.spacingMultiplier));
                        canvas.drawText(visibleItemStrings[y], (float) textX, (float) this.itemHeight, this.contentPaint);
                        canvas.restore();
                    } else if(slotTop >= this.upperLineY && slotTop + this.itemHeight <= this.lowerLineY) {
                        canvas.clipRect(0, 0, this.viewWidth, (int)((float)this.itemHeight * this.spacingMultiplier));
                        canvas.drawText(visibleItemStrings[y], (float) textX, (float) this.itemHeight, this.choosedPaint);
                        this.selectedIndex = this.items.indexOf(visibleItemStrings[y]);
                    } else {
                        canvas.clipRect(0, 0, this.viewWidth, (int)((float)this.itemHeight * this.spacingMultiplier));
                        canvas.drawText(visibleItemStrings[y], (float) textX, (float) this.itemHeight, this.contentPaint);
                    }

                    canvas.restore();
                } else {
                    canvas.restore();
                }
            }

            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the size always comes from viewWidth and viewHeight as
        // computed by prepareLayout.
        this.prepareLayout();
        this.setMeasuredDimension(this.viewWidth, this.viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int eventAction = event.getAction();
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                // The down event still falls through to the end-limit check and the gesture
                // detector below, and the detector's onDown cancels any running timer.
                this.lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                this.currentRawY = event.getRawY();
                this.deltaY = this.lastRawY - currentRawY;
                this.lastRawY = this.currentRawY;
                // A finger moving up gives a positive deltaY and raises the offset. The compound
                // add truncates the float to int.
                this.scrollOffset += this.deltaY;
                if (!this.loop) {
                    // Without looping, a move is not allowed below the first item's offset, which
                    // is -initialPosition slots.
                    if (this.scrollOffset <= (int) (-this.initialPosition * (this.itemHeight * this.spacingMultiplier))) {
                        this.scrollOffset = (int) (-this.initialPosition * (this.spacingMultiplier * this.itemHeight));
                    }
                }
                break;
            default:
                // other actions skip the range clamping
                if (!this.gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
                    this.scheduleScroll();
                }
                return true;
        }
        // Without looping, the offset is capped at the last item. With size 10, start 3 and step 80 the cap is 480.
        if (this.loop || this.scrollOffset < (int) ((this.items.size() - 1 - this.initialPosition) * (this.itemHeight * this.spacingMultiplier))) {
            this.invalidate();
        } else {
            this.scrollOffset = (int) ((this.items.size() - 1 - this.initialPosition) * (this.itemHeight * this.spacingMultiplier));
            this.invalidate();
        }
        // On an up event with no fling, scheduleScroll settles the wheel onto a slot; after a
        // fling, FlingScrollTask takes over instead.
        if (!this.gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            this.scheduleScroll();
        }
        return true;
    }
    /**
     * Rebuilds paints and geometry with the new list at once, then requests a redraw.
     */
    public final void setArrayList(List<String> items) {
        this.items = items;
        this.prepareLayout();
        this.invalidate();
    }
    /**
     * Like the other color setters, this only takes effect at the next prepareLayout.
     */
    public void setChoosedContentColor(final int choosedContentColor) {
        this.choosedColor = choosedContentColor;
    }
    public void setContentColor(final int contentColor) {
        this.contentColor = contentColor;
    }
    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }
    public void setGestureListenerCallBack(LoopGestureListener.GestureCallback gestureCallback) {
        if (gestureListener != null ){
            gestureListener.setCallback(gestureCallback);
        }
    }
    public final void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
    /**
     * Non-positive widths are ignored; remeasure can still widen the view to fit the text.
     */
    public final void setMinWidth(float width) {
        if(width > 0.0F) {
            this.viewWidth = (int)width;
        }

    }
    /**
     * Offsets 1 to 5 give 5, 7, 9, 11 or 13 rows; any other value leaves the count unchanged.
     */
    public final void setOffset(int offset) {
        if(offset > 0 && offset < 6) {
            this.visibleItemCount = offset * 2 + 3;
        }

    }
    /**
     * Resets the scroll so the new position is centered on the next draw.
     */
    public final void setPosition(int position) {
        this.initialPosition = position;
        this.scrollOffset = 0;
    }
    public void setSelectedColor(int selectedColor) {
        selectedColorSet = true;
        // Passing -1 still marks the color as set, but keeps the previous resource id.
        if (-1 != selectedColor) {
            this.selectedColor = selectedColor;
        }
    }
    public final void setTextSize(float textSize) {
        if(textSize > 0.0F) {
            // Converts dp to pixels: 20 at density 3 becomes 60. Non-positive sizes are ignored.
            this.textSize = (int)(this.context.getResources().getDisplayMetrics().density * textSize);
        }

    }
}
