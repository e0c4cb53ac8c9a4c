/*
 * Shows a tip dialog with a confirm button, an optional negative button and an optional "don't
 * remind again" toggle. The setters only store fields that onViewCreated reads, so they take
 * effect only when called before the view is created. Button clicks go to the listener, which is
 * dropped in onDestroy. Each tap on the toggle flips ignoreTips, updates the icon's selected state
 * and writes the flag to SharedPrefs under "key_ignore_tips".
 */
package com.melvivan.widget.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.elnoto.R;

import app.pref.SharedPrefs;

public class AppTipsDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private TextView negativeView;
    private TextView positiveView;
    private TextView contentView;
    private ImageView switchView;
    private LinearLayout switchLayout;
    private boolean showNegative;
    private String positiveText;
    private CommAlertDialog.AlertButtonListener listener;
    private CharSequence contentText;
    private boolean linkMovementEnabled;
    /**
     * Defaults to true, so the toggle row shows unless setSwitchVisible(false) is called.
     */
    private boolean showSwitch = true;
    /**
     * 标记是否勾选：不再提醒
     */
    private boolean ignoreTips;

    public static AppTipsDialogFragment newInstance(Bundle args) {
        AppTipsDialogFragment fragment = new AppTipsDialogFragment();
        // With null args the fragment keeps no arguments bundle.
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The buttons only notify the listener; this method does not dismiss the dialog.
        if (id == R.id.negative_tv) {
            if (listener != null) {
                listener.onNegative();
            }
        } else if (id == R.id.positive_tv) {
            if (listener != null) {
                listener.onPositive();
            }
        } else if (id == R.id.switch_iv) {//不再提醒
            // ignoreTips starts false for each instance and is not read back from prefs, so the
            // toggle opens unselected and the pref is rewritten on every tap.
            ignoreTips = !ignoreTips;
            switchView.setSelected(ignoreTips);
            if (ignoreTips) {
                SharedPrefs.putBoolean(getContext(), "key_ignore_tips", Boolean.TRUE);
            } else {
                SharedPrefs.putBoolean(getContext(), "key_ignore_tips", Boolean.FALSE);
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which is why it is called here rather
        // than in onCreateView.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_tips_layout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the listener stops the fragment from keeping the caller alive after
        // destruction.
        this.listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs in onStart, when the dialog window exists: 85% of screen width, and height 0 means
        // WRAP_CONTENT.
        setSizeRatio(0.85f, 0);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        negativeView = view.findViewById(R.id.negative_tv);
        positiveView = view.findViewById(R.id.positive_tv);
        switchLayout = view.findViewById(R.id.switch_not_alter_ll);
        // A null positiveText falls back to R.string.confirm.
        if (positiveText == null) {
            positiveView.setText(R.string.confirm);
        } else {
            positiveView.setText(positiveText);
        }
        contentView = view.findViewById(R.id.update_content);
        switchView = view.findViewById(R.id.switch_iv);
        if (showNegative) {
            negativeView.setVisibility(View.VISIBLE);
        } else {
            negativeView.setVisibility(View.GONE);
        }
        if (showSwitch) {
            switchLayout.setVisibility(View.VISIBLE);
        } else {
            switchLayout.setVisibility(View.GONE);
        }
        negativeView.setOnClickListener(this);
        positiveView.setOnClickListener(this);
        switchView.setOnClickListener(this);
        // Null or empty content keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(contentText)) {
            contentView.setText(contentText);
        }
        if (linkMovementEnabled){
            // Makes link spans in contentText respond to taps.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }


    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setContentText(CharSequence content) {
        this.contentText = content;
    }

    public void setLinkMovementEnabled(boolean enable){
        linkMovementEnabled = enable;
    }

    public void setListener(CommAlertDialog.AlertButtonListener listener) {
        this.listener = listener;
    }

    public void setNegativeVisible(boolean negativeVisible) {
        showNegative = negativeVisible;
    }

    /**
     * 设置是否显示不再提示按钮
     */
    public void setSwitchVisible(boolean visible) {
        this.showSwitch = visible;
    }

}
