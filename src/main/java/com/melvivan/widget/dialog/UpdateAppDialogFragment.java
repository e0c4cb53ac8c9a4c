/*
 * Shows an app update prompt. Its content, version code and button listener are set through
 * setters before the view is created, because onViewCreated reads updateContent only once. The two
 * buttons only forward to the listener and do not dismiss the dialog themselves. The switch
 * toggles an ignore flag and writes the new version code to shared preferences, or writes 0 to
 * clear it.
 */
package com.melvivan.widget.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.pref.SharedPrefs;

import com.elnoto.R;

public class UpdateAppDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private TextView negativeTv;
    private TextView positiveTv;
    private TextView contentTv;
    private ImageView switchIv;
    private String updateContent;
    /**
     * Cleared in onDestroy so the caller's listener is not held after the dialog is gone.
     */
    private CommAlertDialog.AlertButtonListener listener;
    private long newVersionCode;
    /**
     * Starts false for every instance; it is not read back from preferences, so the switch always
     * opens unselected.
     */
    private boolean ignoreUpdate;
    public static UpdateAppDialogFragment newInstance(Bundle bundle) {
        UpdateAppDialogFragment updateAppDialogFragment = new UpdateAppDialogFragment();
        if (null != bundle) updateAppDialogFragment.setArguments(bundle);
        return updateAppDialogFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.negative_tv:
                if (null != listener) listener.onNegative();
                break;
            case R.id.positive_tv:
                if (null != listener) listener.onPositive();
                break;
            case R.id.switch_iv:
                // Each tap flips the flag. With newVersionCode 120, the first tap stores 120 under
                // the ignore key and the next tap stores 0. If setNewVersionCode was never called,
                // 0 is stored either way.
                ignoreUpdate = !ignoreUpdate;
                switchIv.setSelected(ignoreUpdate);
                if(ignoreUpdate) {
                    SharedPrefs.putLong(getContext(),"KEY_IGNORE_CURR_NEW_APP_VERSION",newVersionCode);
                } else {
                    SharedPrefs.putLong(getContext(),"KEY_IGNORE_CURR_NEW_APP_VERSION",0L);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.CustomDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_update_app, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        setSizeRatio(0.85f,0.0f);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        negativeTv = view.findViewById(R.id.negative_tv);
        positiveTv = view.findViewById(R.id.positive_tv);
        contentTv = view.findViewById(R.id.update_content);
        switchIv = view.findViewById(R.id.switch_iv);
        negativeTv.setOnClickListener(this);
        positiveTv.setOnClickListener(this);
        switchIv.setOnClickListener(this);
        // Null or empty content leaves the layout's own text in place.
        if (!TextUtils.isEmpty(updateContent)) {
            contentTv.setText(updateContent);
        }
    }

    /**
     * Takes effect only when called before onViewCreated; later calls do not change the shown
     * text.
     */
    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public void setListener(CommAlertDialog.AlertButtonListener listener) {
        this.listener = listener;
    }

    public void setNewVersionCode(long newVersionCode) {
        this.newVersionCode = newVersionCode;
    }
}
