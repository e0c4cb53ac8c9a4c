/*
 * Hosts the join-team verification screen: it sets up a top bar with a back arrow and the team
 * title, then places a JoinTeamVerifyNewFragment built from the launching intent's extras into the
 * container.
 */
package com.melvivan.module.team;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvivan.module.base.BaseActivity;
import com.elnoto.R;

public class JoinTeamVerifyActivity extends BaseActivity {

    /**
     * Starts with no extras, so getExtras returns null and the fragment is created from a null
     * bundle.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, JoinTeamVerifyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_join_team_verify;
    }

    @Override
    protected void initView() {
        super.initView();
        isTriggerExitAnim = true;

        initTopBar();

        // Uses replace rather than add, so the container holds only this fragment, found by the
        // JoinTeamVerifyFragment tag.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.join_team_container_fl,
                        JoinTeamVerifyNewFragment.newInstance(getIntent().getExtras()),
                        "JoinTeamVerifyFragment")
                .commit();
    }

    private void initTopBar() {
        ImageView backIv = customFindViewById(R.id.top_bar_left_iv);
        backIv.setImageResource(R.drawable.left_back_icon);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow only finishes this activity.
                finish();
            }
        });
        TextView titleTv = customFindViewById(R.id.top_bar_title_tv);
        titleTv.setText(getString(R.string.team));
    }
}
