package com.melvivan.module.device.ota.nso;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elnoto.R;

/**
 * The firmware-update screen for the Airoha (com.lorvevel) headsets. That update engine is only
 * partly in the tree and stays out of the build, so this screen is a plain stand-in: it says the
 * update is not available here.
 */
public class LorvevelMainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setText(R.string.lorvevel_ota_unavailable);
        message.setPadding(48, 48, 48, 48);
        setContentView(message);
    }
}
