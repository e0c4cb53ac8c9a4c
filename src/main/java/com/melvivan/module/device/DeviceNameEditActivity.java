/*
 * Lets the user rename a device and sends the new name to it. readIntentExtras reads the old name,
 * type, address and SPP flag, and initData prefills the field and wires the buttons. Confirm, or
 * the positive button of the dialog shown on back, runs submitName. submitName trims the name and
 * limits it to 20 bytes; saveDeviceName then sends it over BLE, stores it in the database and
 * returns it to the caller with RESULT_OK. Back with an empty or unchanged name just finishes.
 */
package com.melvivan.module.device;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ble.codec.HexUtils;

import com.melvivan.entities.DeviceBean;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.elnoto.R;

import java.io.UnsupportedEncodingException;

import ble2.BleManager;

import app.db.RidingDatabaseManager;

import app.util3.Logger2;
import app.util3.AndroidUtils;

public class DeviceNameEditActivity extends BaseActivity {
    private Logger2 logger = new Logger2("DeviceNameEditActivity");
    private ImageView confirmImg, backImg, clearImg;
    private EditText nameEdit;
    private String oldName, newName;
    private int nameLength, deviceType;
    private String deviceMac;
    private CommAlertDialog changeDialog;
    private boolean isSpp;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_device_name_edit;
    }

    /**
     * Missing extras leave oldName and deviceMac null, deviceType 0 and isSpp false.
     */
    public void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            oldName = intent.getStringExtra("DEVICE_NAME_KEY");
            deviceType = intent.getIntExtra("DEVICE_TYPE_KEY", 0);
            deviceMac = intent.getStringExtra("DEVICE_MAC_KEY");
            isSpp =intent.getBooleanExtra("DEVICE_SPP_KEY", false);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        readIntentExtras();
        if (!TextUtils.isEmpty(oldName)) {
            nameEdit.setText(oldName);
            // Places the cursor after the prefilled text; any exception from setSelection is
            // ignored.
            try {
                nameEdit.setSelection(oldName.length());
            } catch (Exception ignored) {
            }
        }
        initEvent();
    }

    @Override
    protected void initView() {
        super.initView();
        isTriggerExitAnim = true;
        TextView title = customFindViewById(R.id.top_bar_title_tv);
        title.setText(getString(R.string.device_name));
        backImg = customFindViewById(R.id.top_bar_left_iv);
        backImg.setImageResource(R.drawable.left_back_icon);
        confirmImg = customFindViewById(R.id.top_bar_right_iv);
        confirmImg.setImageResource(R.drawable.device_name_edti_confirm);
        nameEdit = customFindViewById(R.id.activity_device_edit_name_edit);
        clearImg = customFindViewById(R.id.activity_device_edit_delete_img);
    }

    /**
     * 提交名称
     */
    private void submitName() {
        // An empty trimmed name only shows a toast and saves nothing.
        newName = nameEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(newName)) {
            // 名称超过20个字节时进行裁剪
            String hexStr = HexUtils.stringToHex(newName);
            byte[] bytes = HexUtils.hexToBytes(hexStr);
            nameLength = bytes.length;
            logger.debug(nameLength + "----------------" + newName);
            if (nameLength > 20) {
                try {
                    // Over 20 bytes, the UTF-8 bytes are passed with a limit of 20 to
                    // AndroidUtils.safeUtf8String, and its result replaces the name. An
                    // unsupported encoding ends the method without saving.
                    newName = AndroidUtils.safeUtf8String(newName.getBytes("utf-8"),20);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return;
                }
            }
            hexStr = HexUtils.stringToHex(newName);
            bytes = HexUtils.hexToBytes(hexStr);
            nameLength = bytes.length;
            // Second check after the cut: if still over 20 bytes, the name becomes the first 16
            // bytes of its default-charset encoding, decoded back into a string.
            if (nameLength > 20) {
                bytes = newName.getBytes();
                newName = new String(bytes, 0, 16);
                logger.debug(bytes.length + "--------11111--------" + newName.length());
            }
            saveDeviceName(newName);
        } else {
            toast(R.string.name_cannot_empty);
        }
    }

    /**
     * Returns true only when the confirmation dialog was shown, that is, when the text is
     * non-empty and differs from oldName; otherwise it finishes and returns false.
     */
    private boolean exitIfUnchanged() {
        newName = nameEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(newName) && !newName.equals(oldName)) {
            showChangeConfirmDialog();
            return true;
        }
        finish();
        return false;
    }

    @NonNull
    private String getDefaultUserId() {
        return "00000";
    }

    private void showChangeConfirmDialog() {
        changeDialog = new CommAlertDialog();
        changeDialog.setMessage(getString(R.string.is_change_device_name));
        changeDialog.setListener(new CommAlertDialog.AlertButtonListener() {
            @Override
            public void onPositive() {
                submitName();
                changeDialog.dismiss();
            }

            @Override
            public void onNegative() {
                finish();
            }
        });
        // Not cancelable, so only the buttons close it: positive saves, and saveDeviceName then
        // finishes; negative leaves without saving.
        changeDialog.setCancelable(false);
        changeDialog.show(getSupportFragmentManager(), "CommAlertDialog");
    }

    private void saveDeviceName(String newDeviceName) {
        // The name is sent to the device before the database row is updated.
        BleManager.getInstance().sendData(isSpp, newDeviceName, deviceType);
        DeviceBean bean = new DeviceBean();
        bean.setMac(deviceMac);
        bean.setName(newDeviceName);
        bean.setUserId(getDefaultUserId());
        // saveDevice renames the stored row of this address and user (DeviceDao.updateDeviceName).
        int i = RidingDatabaseManager.getInstance().saveDevice(bean);
        logger.info("updateDeviceName i ==" + i);
        Intent intent = new Intent();
        // Uses the field newName, which equals newDeviceName when called from submitName.
        intent.putExtra("DEVICE_NAME_KEY", newName);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void initEvent() {
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitIfUnchanged();
            }
        });
        confirmImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitName();
            }
        });
        clearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEdit.getText().clear();
            }
        });
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear button when the text has at least one byte and hides it when
                // empty; a null byte array leaves it as it is.
                byte[] bytes = HexUtils.hexToBytes(HexUtils.stringToHex(s.toString()));
                if (bytes != null) {
                    int nameLg = bytes.length;
                    if (nameLg == 0) {
                        clearImg.setVisibility(View.GONE);
                    }
                    if (nameLg > 0) {
                        clearImg.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When exitIfUnchanged returns false it has already called finish, and the key still
            // falls through to default handling.
            if (exitIfUnchanged()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
