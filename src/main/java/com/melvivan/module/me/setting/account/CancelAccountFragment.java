/*
 * Shows the first cancellation step: the submit button does nothing until the user ticks a
 * confirmation checkbox. Once it is ticked, a tap asks the hosting CancelAccountActivity to show
 * the verification step.
 */
package com.melvivan.module.me.setting.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.FragmentActivity;

import com.melvivan.module.base.BaseFragment;
import com.elnoto.R;

import app.util3.SafeClickListener;

public class CancelAccountFragment extends BaseFragment {
    /**
     * Mirrors the checkbox state and is read on each submit tap.
     */
    private boolean agreed;

    public static CancelAccountFragment newInstance() {
        Bundle args = new Bundle();
        CancelAccountFragment fragment = new CancelAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_cancel_account;
    }

    @Override
    protected void initView() {
        super.initView();

        AppCompatCheckBox confirmCb = customFindViewById(R.id.confirm_cb);
        confirmCb.setOnCheckedChangeListener((buttonView, isChecked) -> agreed = isChecked);
        // Seeded from the current state after the listener is attached, so a box that starts
        // checked still counts as agreed without a change event.
        agreed = confirmCb.isChecked();

        ((TextView) customFindViewById(R.id.submit_tv))
                .setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        if (agreed) {
                            FragmentActivity context = requireActivity();
                            // If the fragment sits in any other activity, the tap does nothing.
                            if (context instanceof CancelAccountActivity) {
                                ((CancelAccountActivity) context).showVerifyFragment();
                            }
                        }
                    }
                });
    }
}
