/*
 * A CommAlertDialog that supplies its own layout and applies the frameless
 * RidingUnfinishedDialogStyle. newInstance sets the given bundle as arguments only when it is
 * non-null.
 */
package com.melvivan.widget.dialog;

import android.os.Bundle;

import com.elnoto.R;

/**
 * （骑行未完成提示弹窗）
 */
public class RidingAlterDialogFragment extends CommAlertDialog {

    public static RidingAlterDialogFragment newInstance(Bundle bundle) {
        RidingAlterDialogFragment fragment = new RidingAlterDialogFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected int layoutResId() {
        return R.layout.dialog_riding_alter;
    }

    @Override
    protected void applyStyle() {
        setStyle(STYLE_NO_FRAME, R.style.RidingUnfinishedDialogStyle);
    }
}
