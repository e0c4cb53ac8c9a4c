/*
 * Shows a small three-entry menu (audio feedback, alarm, unbind) in a PopupWindow anchored to a
 * view. The constructor inflates the layout once and measures its height, and it reads the screen
 * height. show then uses both values to place the menu below the anchor, or above it when the menu
 * would not fit. Each entry click goes to the listener passed to the most recent show and then
 * closes the popup. show must therefore run before a click can reach any listener.
 */
package app.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoto.R;

import app.util3.AndroidUtils;

/**
 * 设备动作弹窗
 */
public class DeviceActionPopup implements View.OnClickListener {
    /**
     * 弹出框
     */
    private PopupWindow popupWindow;
    /**
     * 弹窗的高度
     */
    private int popupHeight;
    /**
     * 屏幕的高度
     */
    private final int screenHeight;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 监听器
     */
    private DeviceActionListener listener;

    public DeviceActionPopup(Context context) {
        this.context = context;
        // Read once here, and show compares against this fixed value. A later change of screen
        // height is not picked up.
        screenHeight = AndroidUtils.getScreenHeight(context);
        initPopup();
    }

    /**
     * 初始化弹窗
     */
    private void initPopup() {
        popupWindow = new PopupWindow();
        @SuppressLint("InflateParams") View popView = LayoutInflater.from(context).inflate(R.layout.amsu_pop_layout,
                null);

        TextView audioFeedback = popView.findViewById(R.id.audio_feedback_action);
        // 音频反馈
        audioFeedback.setOnClickListener(this);

        TextView alarmAction = popView.findViewById(R.id.alarm_action);
        // 告警
        alarmAction.setOnClickListener(this);

        TextView unbindAction = popView.findViewById(R.id.unbind_action);
        // 解绑
        unbindAction.setOnClickListener(this);

        // Both measure specs of 0 mean UNSPECIFIED, so the view reports its natural wrap-content
        // size. show uses this height to decide whether the menu fits below the anchor.
        popView.measure(0, 0);
        popupHeight = popView.getMeasuredHeight();
        popupWindow.setContentView(popView);
        // 获取布局的实际大小，这里设置为自己的实际大小
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 获得焦点
        popupWindow.setFocusable(true);
        // 设置一个透明背景，方便点击空白处关闭PopWindow
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    /**
     * 关闭弹窗
     */
    public void dismiss() {
        // Does nothing when the popup is not showing, so onClick and outside callers can call it
        // without checking first.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

    }

    /**
     * 显示在view下面
     */
    public void show(View view, DeviceActionListener listener) {
        // The listener is replaced on every show, so clicks go to whichever caller opened the
        // popup most recently.
        this.listener = listener;
        int xy[] = new int[2];
        view.getLocationOnScreen(xy);
        int startX = xy[0];
        int startY = xy[1];
        // Example: screen 1920 px, anchor top at 1700, anchor 100 high, popup 300 high.
        // 1700+300+100=2100 ≥ 1920, so the popup is drawn at y=1400, directly above the anchor.
        // With the anchor top at 500 the sum is 900, so it drops down below instead.
        if (startY + popupHeight + view.getHeight() >= screenHeight) {
            popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, startX, startY - popupHeight);
        } else {
            // 设置弹窗出现的位置
            popupWindow.showAsDropDown(view);
        }
    }

    @Override
    public void onClick(View v) {
        // An id that matches no entry still falls through to dismiss. With a null listener, a
        // click only closes the menu.
        int id = v.getId();
        if (id == R.id.audio_feedback_action) {
            if (listener != null) {
                listener.onAudioFeedback();
            }
        } else if (id == R.id.alarm_action) {
            if (listener != null) {
                listener.onAlarm();
            }
        } else if (id == R.id.unbind_action) {
            if (listener != null) {
                listener.onUnbind();
            }
        }
        // 关闭弹窗
        dismiss();
    }

    /**
     * 点击事件监听器
     */
    public interface DeviceActionListener {
        /**
         * 音频反馈
         */
        void onAudioFeedback();

        /**
         * 告警
         */
        void onAlarm();

        /**
         * 解绑
         */
        void onUnbind();
    }
}
