/*
 * An alert based on the common alert, with a device layout that adds an optional hint and a help
 * link. The help link opens WebViewActivity with the help URL when the network is connected and
 * shows a toast otherwise. The "device_type" and "key_help" arguments are read in onCreate and in
 * bindViews.
 */
package com.melvivan.widget.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.melvivan.module.html.WebViewActivity;
import com.elnoto.R;

import app.config.ApiUrls;
import util.NetworkUtils;

public class DeviceAlertDialog extends CommAlertDialog {
    private String hintText;
    private boolean showHelp = true;
    public int deviceType;

    public static DeviceAlertDialog newWithArguments(Bundle args) {
        DeviceAlertDialog dialog = new DeviceAlertDialog();
        if (args != null) {
            dialog.setArguments(args);
        }
        return dialog;
    }

    /**
     * Stores key_help as false, so bindViews hides the help link and its divider.
     */
    public static DeviceAlertDialog newWithoutHelp(boolean f) {
        DeviceAlertDialog dialog = new DeviceAlertDialog();
        Bundle args = new Bundle();
        args.putBoolean("key_help", false);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing key reads as 0.
            deviceType = args.getInt("device_type");
        }
    }

    @Override
    protected int layoutResId() {
        return R.layout.dialog_device_alert;
    }

    @Override
    protected void bindViews(View root) {
        super.bindViews(root);
        Bundle args = getArguments();
        if (args != null) {
            // Read during bindViews, so it only takes effect once the view is created.
            showHelp = args.getBoolean("key_help", true);
        }
        // Forced true here, overriding any earlier setDismissOnClick call, so each button closes
        // the dialog.
        dismissOnClick = true;
        //Hint
        TextView hint = root.findViewById(R.id.msg_hint_tv);
        // A null or empty hint hides the row rather than showing a blank line.
        if (TextUtils.isEmpty(this.hintText)) {
            hint.setVisibility(View.GONE);
        } else {
            hint.setVisibility(View.VISIBLE);
            hint.setText(hintText);
        }

        //Help
        TextView help = root.findViewById(R.id.help_tv);
        help.setVisibility(showHelp ? View.VISIBLE : View.GONE);
        // The divider shares the help link's visibility.
        root.findViewById(R.id.alert_bottom_line).setVisibility(showHelp ? View.VISIBLE : View.GONE);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked first so the web page does not open offline; the Intent
                // is built on the application context and started from the fragment's context.
                if (NetworkUtils.isNetworkConnected(getContext().getApplicationContext())) {
                    Intent intent = new Intent(getContext().getApplicationContext(), WebViewActivity.class);
                    if (deviceType == 7) {
                        intent.putExtra("url", ApiUrls.helpIndexUrl);
                    } else {
                        intent.putExtra("url", ApiUrls.helpIndexUrl);
                    }
                    getContext().startActivity(intent);
                } else {
                    Toast.makeText(getContext(), getString(R.string.net_is_not_open), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
