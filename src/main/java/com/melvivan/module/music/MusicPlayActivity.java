/*
 * Hosts MusicListFragment in a container and supplies the top bar: a back button, a title and a
 * rescan icon whose visibility the fragment toggles through setRightIconVisible. Storage-write
 * permission is requested at start if missing, and again when the rescan icon is tapped without
 * it, in which case no scan starts.
 */
package com.melvivan.module.music;

import android.Manifest;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvivan.module.base.BaseActivity;
import com.elnoto.R;

public class MusicPlayActivity extends BaseActivity {
    private MusicListFragment listFragment;
    private ImageView rightIcon;

    @Override
    protected int attachLayoutRes() { return R.layout.activity_music_play;}

    @Override
    protected void initData() {
        // hasPermissions and requestPermissions come from BaseActivity and use the array from
        // getPermissionsToRequest.
        if (!hasPermissions()) {
            requestPermissions();
        }
    }

    @Override
    protected void initBar() {
        isTriggerExitAnim = true;
        ImageView left = customFindViewById(R.id.top_bar_left_iv);
        left.setOnClickListener(this);
        rightIcon = customFindViewById(R.id.top_bar_right_iv);
        rightIcon.setImageResource(R.drawable.device_scan_icon);
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新扫描
                if (listFragment != null) {
                    // Without permission a tap only requests it; the user must tap again after
                    // granting to start the scan.
                    if (!hasPermissions()) {
                        requestPermissions();
                        return;
                    }
                    listFragment.startScan();
                }
            }
        });

        left.setImageResource(R.drawable.left_back_icon);
        TextView title = customFindViewById(R.id.top_bar_title_tv);
        title.setText(getString(R.string.music_list));
    }

    @Override
    protected void initView() {
        super.initView();
        // The rescan listener reads this field, and its null check covers taps before this
        // assignment.
        listFragment = MusicListFragment.newInstance(null);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.act_music_container, listFragment)
                .commit();
    }

    @Override
    @Nullable
    protected String[] getPermissionsToRequest() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    protected View getSnackBarContainer() {
        // Hands the fragment container to the base class as the view its snackbars attach to.
        return findViewById(R.id.act_music_container);
    }

    @Override
    public void onClick(View v) {
        int ret = v.getId();
        if (ret == R.id.top_bar_left_iv) {
            onBackPressed();
        }
    }

    public void setRightIconVisible(boolean visible) {
        // rightIcon is null until initBar runs, so visibility changes requested before then are
        // ignored.
        if (rightIcon != null) {
            rightIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
