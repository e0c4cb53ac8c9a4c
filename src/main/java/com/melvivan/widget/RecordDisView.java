/*
 * Draws one vertical bar for a single RecordItemData, scaled against its maximum distance, with an
 * optional icon above it and a text label below. A short tap on the bar selects it. Sizing happens
 * once, in layoutBar on the first onSizeChanged: it fixes the baseline and then replays setData,
 * so the bar height, icon position and hit area are computed with real dimensions. A setData call
 * before that only stores the item. barPaint's color, the item's selected flag and touchRegion are
 * shared by setData, selectBar and onTouchEvent, and selecting writes the flag back into the
 * caller's item.
 */
package com.melvivan.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.melvivan.model.RecordItemData;
import com.elnoto.R;

import app.util3.AndroidUtils;
import app.util3.Logger2;

/**
 * 运动记录的历史数据的一个柱状图
 */

public class RecordDisView extends View {
    private Logger2 log = new Logger2("RecordDisView");

    private Paint barPaint;
    private Rect barRect;
    private RecordItemData data;
    /**
     * Captured by the first layoutBar call only; later size changes do not update these.
     */
    private int viewWidth,viewHeight;
    private int padding;
    /**
     * Set by the first layoutBar. Until then baseY is 0 and setData cannot scale the bar.
     */
    private boolean initialized;

    private int selectedColor;
    private int unselectedColor;
    //底部的时间数字的显示
    private Paint textPaint;
    private int textHeight;
    /**
     * Bottom edge that the bar height is measured up from; a bar whose distance equals the maximum
     * reaches y 0.
     */
    private int baseY;
    private String text="";

    /**
     * Time of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a longer press.
     */
    private long touchDownTime;
    /**
     * Hit-test area checked on ACTION_UP; every setData rebuilds it from touchRect.
     */
    private Region touchRegion;

    //图标显示
    private Bitmap icon;
    private boolean drawIcon;

    //点击某一列图标的结果
    public interface OnRecordSelectedListener{
        /**
         * 选中的Item
         * @param data
         */
        void onRecordSelected(RecordItemData data);
    }
    /**
     * Scratch rectangle reused to build the widened hit area before it is copied into touchRegion.
     */
    private Rect touchRect;

    private OnRecordSelectedListener dataCallback;

    public RecordDisView(Context context) {
        this(context,null);
    }

    public RecordDisView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        //4单位大小的间距
        padding = AndroidUtils.dp2px(getContext(),4);
        //选中颜色
        selectedColor = Color.parseColor("#046be1");
        //未选中颜色(带透明度)
        unselectedColor = Color.parseColor("#80046be1");
        setClickable(true);
        //获取一个画笔设置色值,并指定填充样式
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setColor(unselectedColor);
        barPaint.setStyle(Paint.Style.FILL);
        //用来画时间的底部文字色值
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#919191"));
        textPaint.setStyle(Paint.Style.FILL);
        // textHeight is measured at this size; layoutBar later changes the text size without
        // measuring it again.
        textPaint.setTextSize(33);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        textHeight = (int)Math.ceil(fm.descent-fm.ascent);
    }


    private void ensureBarRect() {
        if(barRect==null){
            barRect = new Rect();
        }
    }

    private void ensureTouchRegion() {
        if(touchRegion==null){
            touchRegion = new Region();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //计算屏幕的宽度
        int screenWidth = AndroidUtils.getScreenWidth(getContext());
        // Width is one seventh of the width AndroidUtils.getScreenWidth reports, whatever the
        // width spec says, so 1080 gives 154. Height takes the spec's size in any mode.
        setMeasuredDimension(screenWidth / 7, MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutBar(w,h);
    }

    private void layoutBar(int w, int h) {
        // The body runs once, so a later resize keeps the first baseline and bar geometry.
        if(!initialized){
            initialized = true;
            viewWidth = w;
            viewHeight = h;
            //柱状图的宽度
            float barWidth = AndroidUtils.dp2px(getContext(),12);
            ensureBarRect();
            //柱状图底部的基线高度
            baseY = viewHeight-AndroidUtils.dp2px(getContext(),5)-textHeight-padding;
            // The bottom sits padding below baseY, so a bar with no distance still shows a stub
            // padding tall; the strip beneath holds the label.
            barRect.bottom = viewHeight-AndroidUtils.dp2px(getContext(),5)-textHeight;
            //画矩形left的横坐标
            barRect.left = (int) (viewWidth/2-barWidth/2);
            //画矩形top的纵坐标
            if(data == null || data.getTotalDis()==0){
                barRect.top = baseY;
            }else{
                // Height is the distance's share of the maximum times baseY. For example, baseY
                // 300, total 5 and max 10 give a height of 150 and a top of 150.
                barRect.top = baseY - Math.round(data.getTotalDis() / data.getMaxDis() * baseY);
            }
            //画矩形right的横坐标  中间1/2位置
            barRect.right = (int) (viewWidth/2+barWidth/2);
            ensureTouchRegion();
            touchRegion.set(barRect);
            //底部时间数字的字体大小
            textPaint.setTextSize(AndroidUtils.dp2px(getContext(),20)/2);
            // Replays setData now that baseY and the size are known, so the icon offset and the
            // widened hit area get applied.
            if(data!=null){
                setData(data);
            }
        }

    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //在柱状图的上面画上图标
        if(drawIcon){
            if(icon!=null){
                // The icon is drawn before the bar, so wherever they overlap the bar paints over
                // it.
                canvas.drawBitmap(icon, iconX, iconY, null);
            }
        }
        //画一个矩形
        canvas.drawRect(barRect, barPaint);
        if(!TextUtils.isEmpty(text)){
            //画月份或者当前时候时间
            float textWidth = textPaint.measureText(text, 0, text.length());
            // Centers the label horizontally and puts its baseline on the view's bottom edge.
            canvas.drawText(text, viewWidth/2-textWidth/2, viewHeight, textPaint);
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                long diffTime = System.currentTimeMillis() -touchDownTime;
                int x = (int) event.getX();
                int y = (int) event.getY();
                boolean contain = touchRegion.contains(x, y);
                log.debug("onTouchEvent diffTime =="+diffTime+"; contain=="+contain);
                // A tap means the finger lifted within 200 ms of going down and inside
                // touchRegion. Bars with no distance are never selectable.
                if(diffTime<200&&contain){
                    //如果小于200是单击
                    if(data!=null&&data.getTotalDis()!=0){
                        //选中该块(有表现为柱状图变色 是那颜色 未选中是另一颜色)
                        if(data!=null){selectBar();}
                    }
                }
                break;
        }
        // Consumes every event, ACTION_DOWN included, so the view keeps receiving the ACTION_UP
        // that tap detection needs.
        return true;
    }
    //选中柱状图数据根据状态或者外部状态绘制
    private void selectBar() {
        // Only moves an unselected bar to selected; tapping a bar that is already selected does
        // nothing. Deselecting happens only through setData with an unselected item.
        log.debug("setRectSelectedColor isSelected=="+data.isSelected());
        log.debug("setRectSelectedColor data=="+data);
        //如果视图没有选中 就将其设置为选中状态
        if(!data.isSelected()){
            barPaint.setColor(selectedColor);
            // The flag is set before the listener runs, so the listener already sees the item as
            // selected.
            data.setSelected(true);
            if(dataCallback!=null){
                //回调
                dataCallback.onRecordSelected(data);
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * 外部指定加载数据
     * @param data
     */
    public void setData(RecordItemData data){
        // Applies the item's color and label first, then the bar top, icon position and hit area.
        // Before the first layout, baseY is 0, so only the color, the label and an empty bar take
        // effect.
        this.data = data;
        //设置图标颜色
        if(data.isSelected()){
            barPaint.setColor(selectedColor);
        }else{
            barPaint.setColor(unselectedColor);
        }
        //设置底部的时间文字
        text = data.getText();
        ensureBarRect();
        ensureTouchRegion();
        //没有距离数据时柱状图高度为0
        if(data.getTotalDis()==0||data.getMaxDis()==0){
            // Checking for a zero maximum keeps the scaling below from dividing by zero; the bar
            // collapses to the padding-tall stub.
            barRect.top = baseY;
        }else{
            // Scaling waits for layoutBar, which repeats this call once sizes exist.
            if(initialized){
                //目的就是柱状图的高度最高的就是屏幕高度的那个最大值bashY的位置
                barRect.top = baseY - Math.round(data.getTotalDis() / data.getMaxDis() * baseY);
                if(drawIcon&&icon!=null){
                    //icon水平居中
                    iconX = (viewWidth - icon.getWidth())/2;
                    int margin = icon.getHeight()+20; //留一个高度+20 给icon最上层留个一点距离
                    // margin is the icon height plus 20. With an icon 40 tall, margin is 60: a bar
                    // top of 30 puts the icon at 30 and pushes the top down to 90, while a top of
                    // 200 puts the icon at 140, leaving 20 between icon and bar.
                    if(barRect.top<margin){
                        //如果柱状图高度最高的矩形的top高度小于一个icon的高度
                        iconY = barRect.top;
                        barRect.top += icon.getHeight()+20;
                    }else{
                        iconY = barRect.top-margin;
                    }
                }
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
        // The touch area copies the final bar, including any icon shift, and is then widened by 20
        // (dp2px) on each side. An empty bar is also extended upward so it still has height to
        // hit.
        if(touchRect == null){
            touchRect = new Rect(barRect);
        }else{
            touchRect.set(barRect);
        }
        int touchMargin = AndroidUtils.dp2px(getContext(), 20);
        touchRect.left -= touchMargin;
        touchRect.right += touchMargin;
        if(barRect.top==baseY){
            touchRect.top -= touchMargin;
        }
        touchRegion.set(touchRect);

    }

    public void setDataCallback(OnRecordSelectedListener dataCallback) {
        this.dataCallback = dataCallback;
    }

    /**
     * Top-left corner of the icon. setData writes it, and only while drawIcon is on and the icon
     * is loaded.
     */
    private int iconX,iconY;
    /**
     * Decodes the icon on first enable and keeps it when disabled. Icon placement is computed only
     * in setData, so call this before setData or layout, and note that it does not trigger a
     * redraw.
     */
    public void setDrawFlag(boolean drawIcon) {
        this.drawIcon = drawIcon;
        if(drawIcon&&icon==null){
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inMutable = true;
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.cycling_moon_icon_small,opts);
        }
    }
}
