/*
 * Vertical index bar with the letters A to Z and "#". A touch's y coordinate selects a letter,
 * which is reported to a listener and shown in an optional popup TextView. onMeasure fixes the
 * height at 60% of the screen height, and the height is split evenly among the 27 letters.
 * currentIndex is shared by touch handling and drawing, and the selected letter is drawn in white
 * on a filled circle.
 */
package com.melvivan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elnoto.R;

import app.util3.AndroidUtils;

public class ContactSideBar extends View {
    /**
     * Top-to-bottom row order; the touch and draw math divides by its length of 27.
     */
    public static String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X",
            "Y", "Z","#"};

    private TextView letterPopup;
    private OnLetterChangedListener listener;

    //选中索引
    private int currentIndex = -1;
    private boolean chooseLight = true;

    private Paint paint = new Paint();
    private boolean showBackground;//显示背景
    /**
     * Pixel size from styleable index 0; 0 means the 10sp default is used.
     */
    private int attrTextSize;//文字大小
    /**
     * Size in sp; when nonzero it overrides both the attribute size and the default.
     */
    private float textSize;

    /**
     * The one-argument and three-argument constructors read no attributes, so attrTextSize stays
     * 0.
     */
    public ContactSideBar(Context context) {
        super(context);
    }

    public ContactSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.melvivan.R.styleable.ContactSideBar);
        attrTextSize = typedArray.getDimensionPixelSize(0, 0);
        typedArray.recycle();
    }

    public ContactSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 获取焦点改变背景颜色.
        int action = event.getAction();
        float y = event.getY();// 点击y坐标
        int oldIndex = currentIndex;// 上次点击
        final OnLetterChangedListener listener = ContactSideBar.this.listener;
        // Proportional mapping: with height 540, y=100 gives 100/540*27 = 5, which is "F"; the
        // cast truncates toward zero, so y slightly above the top still gives 0.
        int index = (int) (y / getHeight() * letters.length);// 点击y坐标所占总高度的比例*letters数组的长度就等于点击letters中的个数.
        // On release the popup is hidden but currentIndex is kept, so the highlight stays.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (showBackground) {
                setBackground(new ColorDrawable(Color.parseColor("#10fefefe")));
            }
            invalidate();
            if (letterPopup != null)
                letterPopup.setVisibility(INVISIBLE);
        } else {
            if (showBackground) {
                setBackground(new ColorDrawable(Color.parseColor("#10fefefe")));
            }
            // The listener fires on a new touch or when the index changes, not on every move.
            if (oldIndex != index || action == MotionEvent.ACTION_DOWN) {
                // Touches below the bar give an index past the end and are ignored.
                if (index >= 0 && index < letters.length) {
                    if (listener != null) {
                        listener.onLetterChanged(letters[index]);
                    }
                    if (letterPopup != null) {
                        letterPopup.setText(letters[index]);
                        letterPopup.setVisibility(VISIBLE);
                    }
                    currentIndex = index;
                    invalidate();
                }
            }
        }
        // Always returns true without calling super, so the view takes the whole gesture and
        // neither onTouchEvent nor any OnTouchListener runs.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer row height, e.g. 540/27 = 20px.
        int singleHeight = height / letters.length;
        for (int i = 0; i < letters.length; i++) {
            // Every paint setting is applied again on each pass, because reset() at the end of the
            // loop clears them.
            paint.setColor(getResources().getColor(R.color.blue_046be1));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            if (attrTextSize != 0) {
                paint.setTextSize(attrTextSize);
            } else {
                paint.setTextSize(AndroidUtils.sp2px(getContext(), 10));
            }
            if (textSize != 0) {
                paint.setTextSize(AndroidUtils.sp2px(getContext(), textSize));
            }

            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // The baseline sits at the bottom of row i, e.g. 20px for row 0 when rows are 20px
            // tall.
            float yPos = singleHeight * i + singleHeight;

            if (chooseLight && i == currentIndex) {
                paint.setColor(Color.parseColor("#50d2fa"));
                // The circle is centered half the letter's width above the baseline; its radius is
                // a quarter of the bar width plus a quarter of the width of "A".
                canvas.drawCircle(width / 2, yPos - paint.measureText(letters[i]) / 2, width / 4 + 1.0f * paint.measureText(letters[0]) / 4, paint);
                paint.setColor(Color.parseColor("#ffffff"));
                paint.setFakeBoldText(true);
            }
            canvas.drawText(letters[i], xPos, yPos, paint);
            // Resetting the paint stops the highlight color and fake bold from carrying over to
            // the next letter.
            paint.reset();// 重置画笔
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height ignores heightMeasureSpec and is always 60% of the screen height.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int)(AndroidUtils.getScreenHeight(getContext()) * 0.6f));
    }

    public void setChooseLight(boolean chooseLight) {
        this.chooseLight = chooseLight;
    }

    /**
     * No invalidate, so the highlight moves on the next redraw.
     */
    public void setChoosedPosition(int position) {
        currentIndex = position;
    }

    /**
     * 接口回调
     */
    public void setOnTouchingLetterChangedListener(
            OnLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }

    public void setTextSize(float size) {
        textSize = size;
        invalidate();
    }
    public void setTextView(TextView textView) {
        // The popup is shown with the touched letter and hidden when the touch is released or
        // cancelled.
        this.letterPopup = textView;
    }
}
