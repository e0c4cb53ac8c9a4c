/*
 * Pull-to-refresh container that sets fixed spinner colors and a 64dp end offset, and relays
 * refresh callbacks to one OnLoadMoreListener registered through setOnRefreshEvent.
 * onInterceptTouchEvent compares each move's x with the x saved on the last down event and stops
 * intercepting once the horizontal travel exceeds the touch slop, leaving sideways gestures to
 * child views. forceRefresh shows the spinner and sets the parent class's private mNotify field by
 * reflection; if that fails it calls the listener directly.
 */
package com.melvivan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.ColorInt;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvivan.module.adpater.BaseRecyclerViewAdapter;
import com.elnoto.R;

import java.lang.reflect.Field;

/**
 * 封装 SwipeRefreshLayout:
 * 记录按下时的横坐标，横向滑动超过 touchSlop 时不拦截事件，交给子 view 处理
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Stays null until setOnRefreshEvent; while null, onRefresh and the forceRefresh fallback do
     * nothing.
     */
    private BaseRecyclerViewAdapter.OnLoadMoreListener refreshListener;
    private float downX;
    private int touchSlop;

    public CustomSwipeRefreshLayout(Context context) {
        this(context,null);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRefreshLayout();
    }

    /**
     * 初始化SwipeRefreshLayout
     */
    private void initRefreshLayout(){
        setColorSchemeColors(getResources().getColor(R.color.blue_046be1));
        setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.color_232323));
        //刷新View下拉结束的位置为64dp
        setProgressViewEndTarget(true, (int) (64 * getResources().getDisplayMetrics().density + 0.5f));
        //获取ViewConfiguration相关常量
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * setRefreshing(true) has already run before any exception; if the field cannot be found or
     * written, the error is printed and the listener is called directly so the refresh callback
     * still happens.
     */
    public void forceRefresh() {
        try {
            setRefreshing(true);
            Field mNotify = SwipeRefreshLayout.class.getDeclaredField("mNotify");
            mNotify.setAccessible(true);
            mNotify.set(this, true);
        } catch (Exception e) {
            e.printStackTrace();
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        }
    }

    /**
     * 记录位置，通过获取手指位置以及当前点击横坐标判断是否拦截事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //手指按下时候记录当前位置
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                //通过记录的当前按下的位置 来判断是横向滑动还是竖向滑动
                float moveX = ev.getX();
                // Only horizontal travel is measured: with a slop of 16px, a down at x=100 and a
                // move to x=120 give 20 > 16, so interception is refused even if the finger also
                // moved down.
                float deltaX = Math.abs(moveX - downX);
                if (deltaX > touchSlop) {
                    //横向滑动时不拦截当前事件，交给子控件处理
                    return false;
                }
                break;
        }
        // Down events and moves within the slop fall through to the default pull handling.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onRefresh() {
        if(refreshListener!=null){
            refreshListener.onRefresh();
        }
    }

    /**
     * 刷新时候进度条的ui设置
     */
    public void setBackgroundColorSchemeColor(@ColorInt int color){
        setProgressBackgroundColorSchemeColor(color);
    }

    /**
     * 设置刷新监听
     */
    public void setOnRefreshEvent(BaseRecyclerViewAdapter.OnLoadMoreListener listener){
        this.refreshListener = listener;
        // This layout registers itself as the parent's listener, so refresh events arrive in
        // onRefresh and are relayed; passing null keeps the registration but drops the relay.
        setOnRefreshListener(this);
    }

    /**
     * 进度条颜色
     */
    public void setSchemeColors(@ColorInt int... colorRes){
        setColorSchemeColors(colorRes);
    }

}
