/*
 * Shows a one-entry popup about a user, anchored to a view. The entry is fixed at construction.
 * For the logged-in user it reads the shield list menu string and forwards clicks to the listener;
 * for any other user it shows that user's id and has no click handler. setListener may be called
 * after construction, because the click handler reads the field only when clicked. show places the
 * popup below the anchor, or above it when it would not fit.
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

import app.user.UserProfile;

import app.util3.AndroidUtils;
import app.util3.SafeClickListener;

/**
 * 用户上下文弹窗
 */

public class UserContextPopup {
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
    private UserContextListener listener;

    public UserContextPopup(Context context, String userId) {
        this.context = context;
        // Read once; show compares the popup's bottom edge against this value.
        screenHeight = AndroidUtils.getScreenHeight(context);
        initView(userId);
    }

    /**
     * 初始化弹窗
     */
    @SuppressLint("InflateParams")
    private void initView(String userId) {
        popupWindow = new PopupWindow();

        View popView = LayoutInflater.from(context).inflate(R.layout.pop_user_context, null);

        TextView itemAction = popView.findViewById(R.id.item_action);
        // userId must be non-null here, since equals is called on it.
        if (userId.equals(UserProfile.getInstance().getUserId())) {
            itemAction.setText(context.getString(R.string.shield_list_menu));
            // SafeClickListener delivers clicks through onViewClick. The listener field is read at
            // click time, so while it is null a click does nothing.
            itemAction.setOnClickListener(new SafeClickListener() {
                @Override
                public void onViewClick(View view) {
                    if (listener != null) {
                        listener.onShieldClick();
                    }
                }
            });
        } else {
            // Other users get a plain label such as "ID:1024", with no click handler attached.
            itemAction.setText("ID:" + userId);
        }

        // Zero measure specs are UNSPECIFIED, giving the wrapped height that show uses for
        // placement.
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
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

    }


    public void setListener(UserContextListener listener) {
        this.listener = listener;
    }

    /**
     * 显示在view下面
     */
    public void show(View view) {
        int xy[] = new int[2];
        view.getLocationOnScreen(xy);
        int startX = xy[0];
        int startY = xy[1];
        // Example: screen 1920, anchor top 1800, anchor 80 high, popup 120 high. 1800+120+80=2000
        // ≥ 1920, so the popup goes to y=1680 above the anchor; otherwise it drops down.
        if (startY + popupHeight + view.getHeight() >= screenHeight) {
            popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, startX, startY - popupHeight);
        } else {
            // 设置弹窗出现的位置
            popupWindow.showAsDropDown(view);
        }
    }

    public interface UserContextListener {
        /**
         * 屏蔽点击
         */
        void onShieldClick();
    }
}
