/*
 * Relative layout that infers whether the soft keyboard is shown by comparing each layout's bottom
 * edge with the bottom recorded on its first layout pass. The state is -1 until a second layout,
 * then 1 when the bottom is smaller than that first value and 0 otherwise. The listener is called
 * on every layout after the first, even when the state has not changed.
 */
package com.melvivan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 判断键盘是否弹起
 */
public class KeyboardRelativeLayout extends RelativeLayout {

    /**
     * -1 unknown, 1 open, 0 closed; setKeyboardState can overwrite it, but the next layout pass
     * replaces it again.
     */
    private int keyboardState = -1;
    private int initialHeight;
    private boolean initialized;
    private KeyboardStateListener stateListener;

    public KeyboardRelativeLayout(Context context){
        this(context,null);
    }

    public KeyboardRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isKeyboardOpen(){
        return keyboardState == 1;
    }

    public int getKeyboardState() {
        return keyboardState;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (initialized) {
            // Example: first bottom 1920, later 1100 gives 1; a return to 1920 gives 0. Any shrink
            // of the bottom counts, whatever caused it.
            if (initialHeight > b) {
                //弹出
                keyboardState = 1;
                if(stateListener!=null)
                    stateListener.onKeyboardStateChanged(1);
            } else {
                //未弹出
                keyboardState = 0;
                if(stateListener!=null)
                    stateListener.onKeyboardStateChanged(0);
            }
        }
        // The baseline bottom is captured only on the first pass and never updated afterward.
        if (!initialized) {
            initialHeight = b;
            initialized = true;
        }
    }

    public void setKeyboardState(int keyboardState) {
        this.keyboardState = keyboardState;
    }

    public void setKeyboardStateListener(KeyboardStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public interface KeyboardStateListener{
        void onKeyboardStateChanged(int state);
    }


}
