/*
 * Shows one of two riding history pages, chosen by the KEY_PAGE_INDEX extra. Index 1 gives
 * RidingRecordFragment with a download action button in the header, and index 2 gives
 * RidingStatisticsFragment with a different title. start builds the launching intent. initPage
 * reads the index, picks the fragment, sets up the header and passes the fragment to a support
 * fragment manager transaction. It finishes when there is no intent or no fragment for the index.
 */
package com.elnoto.module.riding;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.y;

import com.elnoto.R;
import com.elnoto.module.base.BaseActivity;
import com.elnoto.module.base.BaseRecordFragment;

public class HistoryRecordActivity extends BaseActivity {
    private ImageView backButton;
    private ImageView actionButton;

    /**
     * Index 1 keeps the data title and wires iv_action. Any other index switches the title to
     * ride_title_res and leaves actionButton null.
     */
    private void setupHeader(int index) {
        backButton = (ImageView) findViewOf(R.id.iv_back);
        backButton.setImageResource(R.drawable.bg_title_back_);
        backButton.setOnClickListener(new HistoryBackListener(this));

        TextView titleView = (TextView) findViewOf(R.id.tv_title);
        titleView.setText(getString(R.string.ride_title_data));

        if (index == 1) {
            actionButton = (ImageView) findViewOf(R.id.iv_action);
            actionButton.setImageResource(R.drawable.bg_download_advice_selector_);
            actionButton.setOnClickListener(new HistoryRecordListener(this));
        } else {
            titleView.setText(getString(R.string.ride_title_res));
        }
    }

    @Override
    protected void initPage() {
        super.initPage();
        isActive = true;
        Intent intent = getIntent();
        if (null != intent) {
            // A missing extra defaults to 1, so the record page is shown.
            int index = intent.getIntExtra("KEY_PAGE_INDEX", 1);
            BaseRecordFragment fragment = null;
            switch (index) {
                case 1://骑行记录
                    fragment = RidingRecordFragment.newInstance(null);
                    break;
                case 2://骑行战绩
                    fragment = RidingStatisticsFragment.newInstance(null);
                    break;
            }
            // The header is built before the fragment check, so an unknown index such as 3 still
            // sets up the header before finish is called.
            setupHeader(index);
            if (null != fragment) {
                y transaction = getSupportFragmentManager().a();

                // Both pages use the tag RidingRecordFragment.
                transaction.b(2131296274, fragment, "RidingRecordFragment");
                transaction.a();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return 2131492902;
    }

    public static void start(Activity context, int index) {
        Intent intent = new Intent(context, HistoryRecordActivity.class);
        intent.putExtra("KEY_PAGE_INDEX", index);
        context.startActivity(intent);
    }
}
