/*
 * Hosts the feedback screen. start passes a flag under the "isPika2" extra, and initView reads it
 * (default false) and gives it to a new FeedbackFragment as its upload-log switch before placing
 * it in act_content_fl.
 */
package com.melvivan.module.me.setting;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.melvivan.module.base.BaseActivity;
import com.elnoto.R;

/**意见反馈页面**/
public class HelpFeedbackActivity extends BaseActivity {

    /**
     * The empty body means menu providers passed to this overload are never registered.
     */
    @Override
    public void addMenuProvider(@NonNull MenuProvider provider, @NonNull LifecycleOwner owner, @NonNull Lifecycle.State state) {

    }

    public static void start(Context context, boolean isPika2) {
        Intent intent = new Intent(context, HelpFeedbackActivity.class);
        intent.putExtra("isPika2", isPika2);
        context.startActivity(intent);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_help_feedback;
    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        boolean isBleDevice = intent.getBooleanExtra("isPika2", false);

        isTriggerExitAnim = true;
        FeedbackFragment fragment = FeedbackFragment.newInstance(null);
        // The flag is set on the instance through a setter, not through an arguments bundle.
        fragment.setUploadLog(isBleDevice);
        // replace removes any fragment already in the container before adding this one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.act_content_fl, fragment, FeedbackFragment.class.getSimpleName())
                .commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
