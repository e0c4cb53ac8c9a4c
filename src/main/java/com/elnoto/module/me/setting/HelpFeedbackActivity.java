/*
 * Hosts FeedbackFragment, created with null arguments and tagged FeedbackFragment, in
 * fl_feedback_container once super.initPage has run; onDestroy only calls through to the base
 * class.
 */
package com.elnoto.module.me.setting;

import androidx.fragment.app.FragmentTransaction;

import com.elnoto.R;
import com.elnoto.module.base.BaseActivity;

public class HelpFeedbackActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_feedback;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initPage() {
        super.initPage();
        isActive = true;
        FragmentTransaction ft = getSupportFragmentManager().a();
        ft.b(R.id.fl_feedback_container, FeedbackFragment.newInstance(null), "FeedbackFragment");
        ft.a();
    }
}
