/*
 * Shows the music player page: it declares external-storage write permission as required, builds a
 * header with back and share buttons, and passes a new MusicPlayFragment with the root_music_play
 * id to a support fragment manager transaction. These are BaseActivity overrides. initViews wires
 * the header, initData calls requestPermissions2 only when checkPermissions returns false, and
 * initPage creates the fragment. Back clicks reach onClick, while share clicks go to a separate
 * MusicPlayClickListener.
 */
package com.elnoto.module.music;

import android.Manifest;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.y;

import com.elnoto.R;
import com.elnoto.module.base.BaseActivity;

public class MusicPlayActivity extends BaseActivity {
    private ImageView shareButton;
    /**
     * Package-private and null until initPage assigns it.
     */
    MusicPlayFragment playerFragment;

    @Override
    protected String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    protected void initViews() {
        isActive = true;

        ImageView backButton = (ImageView) findViewOf(R.id.iv_back);
        backButton.setOnClickListener(this);

        shareButton = (ImageView) findViewOf(R.id.iv_action);
        shareButton.setImageResource(R.drawable.bg_music_share_selector_);
        // Share clicks never reach onClick, which only handles the iv_back id.
        shareButton.setOnClickListener(new MusicPlayClickListener(this));

        backButton.setImageResource(R.drawable.bg_title_back_);

        TextView titleView = (TextView) findViewOf(R.id.tv_title);
        titleView.setText(getString(R.string.music_title));
    }

    @Override
    protected void initData() {
        if (!checkPermissions()) {
            requestPermissions2();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_play;
    }

    @Override
    protected View getRootView() {
        return findViewById(R.id.root_music_play);
    }

    @Override
    protected void initPage() {
        super.initPage();
        playerFragment = MusicPlayFragment.newInstance(null);
        y transaction = getSupportFragmentManager().a();

        transaction.a(R.id.root_music_play, playerFragment);
        transaction.a();
    }

    public void setShareButtonVisible(boolean visible) {
        // shareButton is only assigned in initViews, so a call made before then is ignored instead
        // of throwing.
        if (null != shareButton) {
            shareButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
