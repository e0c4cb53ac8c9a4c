/*
 * One host activity for several device screens, chosen by an int "page" extra. Each static starter
 * adds FLAG_ACTIVITY_NEW_TASK when the context is not a FragmentActivity, then stores its page
 * number and payload. initView maps pages 1 to 4 to their fragments; any other value, including a
 * missing page (0), shows MC1ProFragment. Every choice replaces the content of act_mc1_pro_root_fl
 * under the tag "MC1ProFragment".
 */
package com.melvivan.module.device;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.elnetro.ble.DeviceTypeEnum;
import com.elnetro.ble.ScanResultData;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.module.base.BaseFragment;
import com.melvivan.module.device.dh01.Dh01Fragment;
import com.melvivan.module.device.mcpro.MC1LightSettingsFragment;
import com.melvivan.module.device.mcpro.MC1ProFragment;
import com.melvivan.module.device.mcpro.RecordVideoSettingsFragment;
import com.melvivan.module.device.viewmodel.DeviceViewModel;
import com.elnoto.R;

public class DeviceCommActivity extends BaseActivity {

    public static void startLightSettings(Context context) {
        Intent intent = new Intent(context, DeviceCommActivity.class);
        // Android requires NEW_TASK when an activity is started from a context that is not an
        // activity; the check also adds it for plain Activities that are not a FragmentActivity.
        if (!(context instanceof FragmentActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("page", 2);
        context.startActivity(intent);
    }

    public static void startScanResult(Context context, ScanResultData data) {
        Intent intent = new Intent(context, DeviceCommActivity.class);
        if (!(context instanceof FragmentActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // No page is set, so this lands on the default branch and MC1ProFragment receives the scan
        // data in the extras.
        intent.putExtra("scan_data", data);
        context.startActivity(intent);
    }

    public static void startRecordVideoSettings(Context context) {
        Intent intent = new Intent(context, DeviceCommActivity.class);
        if (!(context instanceof FragmentActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("page", 1);
        context.startActivity(intent);
    }

    public static void startDh01(Context context, ScanResultData data) {
        Intent intent = new Intent(context, DeviceCommActivity.class);
        if (!(context instanceof FragmentActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("scan_data", data);
        intent.putExtra("page", 4);
        context.startActivity(intent);
    }

    public static void startDeviceInfo(Context context, DeviceTypeEnum type) {
        Intent intent = new Intent(context, DeviceCommActivity.class);
        if (!(context instanceof FragmentActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("page", 3);
        // DeviceInfoFragment reads the type from this same key in the extras forwarded at page 3.
        intent.putExtra("device_type_enum", type);
        context.startActivity(intent);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_mc1_pro_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        int page = getIntent().getIntExtra("page", 0);
        BaseFragment targetFragment;
        switch (page) {
            case 1:
                targetFragment = RecordVideoSettingsFragment.newInstance();
                break;
            case 2:
                targetFragment = MC1LightSettingsFragment.newInstance();
                break;
            case 3:
                targetFragment = DeviceInfoFragment.newInstance(getIntent().getExtras());
                break;
            case 4:
                // The returned object is discarded; the call only creates the DeviceViewModel in
                // this activity's store, where a lookup with this activity as owner returns the
                // same instance.
                new ViewModelProvider(this).get(DeviceViewModel.class);
                targetFragment = Dh01Fragment.newInstance(getIntent().getExtras());
                break;
            default:
                new ViewModelProvider(this).get(DeviceViewModel.class);
                targetFragment = MC1ProFragment.newInstance(getIntent().getExtras());
                break;
        }
        // The tag is the same whatever page was chosen.
        getSupportFragmentManager().beginTransaction().replace(R.id.act_mc1_pro_root_fl, targetFragment, "MC1ProFragment").commit();
    }
}
