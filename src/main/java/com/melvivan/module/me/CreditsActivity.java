/*
 * Shows the user's points: initBar sets the title and a back arrow that finishes the activity, and
 * initView fills the points text from the profile kept by UserProfile.
 */
package com.melvivan.module.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvivan.model.UserInfo;
import com.melvivan.module.base.BaseActivity;
import com.elnoto.R;

import app.user.UserProfile;

public class CreditsActivity extends BaseActivity {
    private TextView pointsText;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_credits;
    }

    @Override
    protected void initBar() {
        ImageView barBackImg = customFindViewById(R.id.top_bar_left_iv);
        barBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreditsActivity.this.finish();
            }
        });
        barBackImg.setImageResource(R.drawable.left_back_icon);

        TextView barTitle = customFindViewById(R.id.top_bar_title_tv);
        barTitle.setText(getString(R.string.point));
    }

    @Override
    protected void initView() {
        super.initView();
        isTriggerExitAnim = true;
        pointsText = customFindViewById(R.id.act_credit_tv);
        UserInfo userInfo = UserProfile.getInstance().getUserInfo();
        // With no user info available the text keeps whatever the layout gives it, and no
        // placeholder is set.
        if (userInfo != null) pointsText.setText(String.valueOf(userInfo.points));
    }
}
