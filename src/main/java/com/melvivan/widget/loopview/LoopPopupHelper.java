/*
 * Builds popup windows that hold LoopView wheels: a three-column picker and a single-column
 * picker, each 200 dp high and as wide as its parent. Every wheel's selection listener reports a
 * column number and an item index to the LoopCallback stored by setAllItems or setSingleItems. A
 * shared flinging flag, set by the gesture callback and cleared by a selection, makes confirm
 * clicks do nothing while a wheel is still flinging. A create method must run before its item
 * setters, because the setters skip wheels that are still null.
 */
package com.melvivan.widget.loopview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import callback.OnItemSelectedListener;
import app.util3.AndroidUtils;

import java.util.ArrayList;

public class LoopPopupHelper {
    /**
     * Stays -1 only until the constructor reads the default display width.
     */
    private int screenWidth = -1;
    private Context context;
    LoopView mainLoopView;
    LoopView leftLoopView;
    LoopView centerLoopView;
    LoopView rightLoopView;

    private ImageView confirmView;
    private ImageView singleConfirmView;

    private LoopCallback callback;
    /**
     * True from a fling until a wheel reports its selection; while it is true, a confirm click
     * does nothing.
     */
    private boolean flinging = false;

    public interface LoopCallback{
        void onItemSelected(int column, int item);
        void onValueConfirmed(String sid);
    }
    public interface LoopConfirmCallback extends LoopCallback{
        void onConfirmDetailed(String sid,boolean lensSet, boolean tempSet);
    }
    /**
     * Takes an Activity because the constructor needs its window manager for the screen width.
     */
    public static LoopPopupHelper create(Activity activity){
        return new LoopPopupHelper(activity);
    }

    private LoopPopupHelper(Activity activity){
        context      = activity;
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();  //屏幕宽度
    }


    /**
     * Inflates the three-wheel layout and turns off looping on each wheel, so lists stop at both
     * ends. Sets a 20 dp text size and gives each wheel a third of the screen width, e.g. 360 px
     * on a 1080 px screen.
     */
    public PopupWindow createBirthdayPopup(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View loopLayout = inflater.inflate(com.elnoto.R.layout.popupwindow_birthday_loopview, null);
        leftLoopView = loopLayout.findViewById(com.elnoto.R.id.birth_loopview_left);
        centerLoopView = loopLayout.findViewById(com.elnoto.R.id.birth_loopview_center);
        rightLoopView = loopLayout.findViewById(com.elnoto.R.id.birth_loopview_right);

        confirmView = loopLayout.findViewById(com.elnoto.R.id.me_birthloopview_conf_iv);

        leftLoopView.disableLoop();
        centerLoopView.disableLoop();
        rightLoopView.disableLoop();
        leftLoopView.setTextSize(20);
        centerLoopView.setTextSize(20);
        rightLoopView.setTextSize(20);

        //左中右最小宽度设置
        leftLoopView.setMinWidth(screenWidth/3);
        centerLoopView.setMinWidth(screenWidth/3);
        rightLoopView.setMinWidth(screenWidth/3);
        leftLoopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onSelected(int index) {
                // A selection means the wheel has settled, so confirm is enabled again and the
                // fling flag is cleared.
                confirmView.setEnabled(true);
                flinging = false;
                if(callback!=null){
                    // Columns are numbered 1, 2 and 3 from left to right; the single-wheel popup
                    // uses 0.
                    callback.onItemSelected(1,index);
                }
            }
        });
        centerLoopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onSelected(int index) {
                confirmView.setEnabled(true);
                flinging = false;
                if(callback!=null){
                    callback.onItemSelected(2,index);
                }
            }
        });
        rightLoopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onSelected(int index) {
                confirmView.setEnabled(true);
                flinging = false;
                if(callback!=null){
                    callback.onItemSelected(3,index);
                }
            }
        });
        // One callback object is shared by all three wheels, so a fling on any of them disables
        // confirm.
        LoopGestureListener.GestureCallback gestureListenerCallback = new LoopGestureListener.GestureCallback() {
            @Override
            public void onDown(MotionEvent e) {

            }

            @Override
            public void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                flinging = true;
                confirmView.setEnabled(false);
            }
        };
        leftLoopView.setGestureListenerCallBack(gestureListenerCallback);
        centerLoopView.setGestureListenerCallBack(gestureListenerCallback);
        rightLoopView.setGestureListenerCallBack(gestureListenerCallback);

        // The empty click listener makes this area clickable, so it consumes taps instead of
        // letting them fall through.
        loopLayout.findViewById(com.elnoto.R.id.birthloopview_top_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks during a fling are dropped; otherwise the callback gets an empty string
                // as the sid.
                if (!flinging){
                    if(callback!=null){
                        callback.onValueConfirmed("");
                    }
                }
            }
        });

        // The window is 200 dp high; its width matches the parent.
        int height = AndroidUtils.dp2px(context,200  );

        return new PopupWindow(loopLayout, ViewGroup.LayoutParams.MATCH_PARENT, height);
    }



    /**
     * Builds the single-wheel popup. Unlike the three-wheel version, a fling here only sets the
     * flag and never disables the confirm view. The wheel's minimum width is the full screen
     * width.
     */
    public PopupWindow createLoopPopup(){

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View loopLayout = inflater.inflate(com.elnoto.R.layout.popupwindow_loopview, null);
        loopLayout.measure(0,0);
        mainLoopView = loopLayout.findViewById(com.elnoto.R.id.loopview_main_rl);
        singleConfirmView = loopLayout.findViewById(com.elnoto.R.id.me_loopview_conf_iv);

        mainLoopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onSelected(int index) {
                flinging = false;
                if(callback!=null){
                    callback.onItemSelected(0,index);
                }
            }
        });
        LoopGestureListener.GestureCallback gestureListenerCallback = new LoopGestureListener.GestureCallback() {
            @Override
            public void onDown(MotionEvent e) {

            }

            @Override
            public void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                flinging = true;
            }
        };
        mainLoopView.setGestureListenerCallBack(gestureListenerCallback);
        loopLayout.findViewById(com.elnoto.R.id.loopview_top_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        singleConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!flinging){
                    if(callback!=null){
                        callback.onValueConfirmed("");
                    }
                }
            }
        });
        // Looping is turned off before items arrive, so a wheel with no set position defaults to
        // the first item rather than the middle one.
        mainLoopView.disableLoop();
        mainLoopView.setTextSize(20);
        if (0 != screenWidth){
            mainLoopView.setMinWidth(screenWidth);
        }


        int height = AndroidUtils.dp2px(context,200);
        return new PopupWindow(loopLayout, ViewGroup.LayoutParams.MATCH_PARENT, height);
    }


    /**
     * Stores the callback, then fills the right, center and left wheels with offset 2, which gives
     * 7 visible rows each. Wheels that are still null are skipped without error.
     */
    public void setAllItems(ArrayList<String> leftText, int leftIndex,
                            ArrayList<String> centerText,int centerIndex,
                            ArrayList<String> rightText,int rightIndex,LoopCallback callback){
        this.callback = callback;
        setRightItems(rightText,rightIndex);
        setCenterItems(centerText,centerIndex);
        setLeftItems(leftText,leftIndex);
    }
    /**
     * Position and row count are set before the list, because setArrayList rebuilds the wheel
     * geometry at once. The offset maps as 2·offset + 3 rows, so values 1 to 5 give 5 to 13 rows,
     * and other values are ignored.
     */
    public void setSingleItems(ArrayList<String> text, int index,int visibleItemCount, LoopCallback callback){
        this.callback = callback;
        if(mainLoopView!=null) {
            mainLoopView.setPosition(index);
            mainLoopView.setOffset(visibleItemCount);
            mainLoopView.setArrayList(text);
        }
    }
    public void setRightItems(ArrayList<String> text, int index){
        // Unlike the center and left setters, this one needs all three wheels to exist.
        if (leftLoopView != null && centerLoopView != null && rightLoopView != null){
            rightLoopView.setPosition(index);
            rightLoopView.setArrayList(text);
            // Set after the list here, so the 7-row geometry only takes effect at the next
            // measure, which calls prepareLayout again.
            rightLoopView.setOffset(2);
        }
    }
    public void setCenterItems(ArrayList<String> text, int index){
        if(centerLoopView!=null){
            centerLoopView.setPosition(index);
            centerLoopView.setArrayList(text);
            centerLoopView.setOffset(2);
        }
    }
    public void setLeftItems(ArrayList<String> text, int index){
        if(leftLoopView!=null){
            leftLoopView.setPosition(index);
            leftLoopView.setArrayList(text);
            leftLoopView.setOffset(2);
        }
    }

}
