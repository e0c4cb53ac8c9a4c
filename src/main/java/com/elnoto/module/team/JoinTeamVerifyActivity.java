/*
 * Hosts JoinTeamVerifyFragment under a header with a back button and the team verification title.
 * initPage marks the page active and builds the header, then passes the fragment and its tag to a
 * support fragment manager transaction. Back clicks go to TeamVerifyClickListener, which is built
 * with this activity.
 */
package com.elnoto.module.team;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.y;

import com.elnoto.R;
import com.elnoto.module.base.BaseActivity;

public class JoinTeamVerifyActivity extends BaseActivity {
    private void setupToolbar() {
        ImageView backButton = (ImageView) findViewOf(R.id.iv_back);
        backButton.setImageResource(R.drawable.bg_title_back_);
        backButton.setOnClickListener(new TeamVerifyClickListener(this));

        TextView textView = (TextView) findViewOf(R.id.tv_title);
        textView.setText(getString(R.string.team_title_verify));
    }

    @Override
    protected int getLayoutId() {
        return 2131492906;
    }

    @Override
    protected void initPage() {
        super.initPage();
        isActive = true;
        setupToolbar();
        y transaction = getSupportFragmentManager().a();

        JoinTeamVerifyFragment fragment = JoinTeamVerifyFragment.newInstance();
        transaction.b(2131296689, fragment, "JoinTeamVerifyFragment");
        transaction.a();
    }
}
