/*
 * Hosts a message screen where a PostMessageFragment fills the container at startup.
 * showMessageFragment swaps in a post detail page and raises a flag so that Back pops that page
 * instead of going to the default handling. The flag is the only shared state: showMessageFragment
 * sets it, closeFragment clears it and pops the back stack, and onKeyDown reads it.
 */
package com.melvivan.module.community.activity;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import app.util3.FragmentNavigator;

import com.melvivan.module.base.BaseActivity;
import com.melvivan.module.community.PostMessageFragment;
import com.elnoto.R;

public class MessageActivity extends BaseActivity {

    /**
     * True while the post detail page opened by showMessageFragment is on screen.
     */
    private boolean fragmentShown;

    public static void launch(FragmentActivity activity) {
        Intent intent = new Intent(activity, MessageActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_cm_msg;
    }

    @Override
    protected void initView() {
        // The white resource id is handed to the base activity, which resolves it.
        int color = R.color.white;
        setStatusBarColor(color);
        PostMessageFragment fragment = PostMessageFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.act_cm_msg_container, fragment, "CommListFragment").commit();
    }

    public void showMessageFragment(String commentId, String topicId) {
        fragmentShown = true;
        // The detail page goes into the same container as the list fragment, replacing it on
        // screen.
        FragmentNavigator.replacePostDetailById(getSupportFragmentManager(),
                R.id.act_cm_msg_container, topicId, null);
    }

    public void closeFragment() {
        if (fragmentShown) {
            // Cleared before popping, so the flag is reset even when the pop below is skipped or
            // throws.
            fragmentShown = false;
            // Skips the pop once the activity is destroyed and swallows any exception from
            // popBackStack, so a failed pop does not propagate to the caller.
            if (!isDestroyed()) {
                try {
                    getSupportFragmentManager().popBackStack();
                } catch (Exception ignore) {
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the detail page is shown; otherwise it falls through to the
        // base key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && fragmentShown) {
            closeFragment();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getNavBarColor() {
        return getResources().getColor(R.color.white);
    }

}
