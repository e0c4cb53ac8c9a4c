/*
 * Shows the current user's points under a fixed title, with a back button handled by
 * CreditsBackListener. The points text is filled only when UserManager holds a UserInfo; otherwise
 * it keeps its layout value.
 */
package com.elnoto.module.me;

import android.widget.ImageView;
import android.widget.TextView;

import com.elnoto.R;
import com.elnoto.engine.user.UserManager;
import com.elnoto.model.UserInfo;
import com.elnoto.module.base.BaseActivity;

public class CreditsActivity extends BaseActivity {

    private TextView pointsText;

    @Override
    protected void initViews() {
        ImageView backView = findViewOf(R.id.webView_back);
        backView.setOnClickListener(new CreditsBackListener(this));
        backView.setImageResource(R.mipmap.ic_arrow_back);

        TextView titleView = findViewOf(R.id.title_tv_title);
        titleView.setText(getString(R.string.grzx_points_title));
    }

    @Override
    protected void initPage() {
        super.initPage();
        isActive = true;
        pointsText = findViewOf(R.id.points_tv);
        UserInfo user = UserManager.getInstance().getUserInfo();
        if (null != user)
            pointsText.setText(String.valueOf(user.points));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_credits;
    }
}
