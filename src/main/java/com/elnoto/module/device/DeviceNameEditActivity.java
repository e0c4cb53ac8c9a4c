/*
 * Edits a device's name. initData reads the old name, MAC, type and SPP flag from the intent and
 * prefills the field. Confirming trims the text and caps its encoded length at 20 bytes, then
 * hands the name to BleManager. It also writes the name to the local database for SPP devices of
 * type 1 and returns it as RESULT_OK under DEVICE_NAME_KEY. Leaving with a changed, non-empty name
 * first opens a discard dialog.
 */
package com.elnoto.module.device;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.common.utils.Logger;
import base.common.utils.StringUtils;

import com.elnetro.ble.BleManager;
import com.elnetro.ble.util.BleUtils;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.elnoto.R;
import com.elnoto.database.RidingDatabase;
import com.elnoto.entities.DeviceBean;
import com.elnoto.module.base.BaseActivity;

import java.io.UnsupportedEncodingException;

public class DeviceNameEditActivity extends BaseActivity {

    private Logger logger = new Logger("DeviceNameEditActivity");

    private String oldName;
    private String mac;

    private boolean sppMode;
    private int deviceType;

    private String name;
    private int nameLength;
    CommAlertDialog dialog;

    EditText nameEdit;
    ImageView clearButton;
    private ImageView backButton;
    private ImageView confirmButton;

    @Override
    protected void initPage() {
        super.initPage();
        isActive = true;
        ((TextView)findViewOf(R.id.title_tv)).setText(getString(R.string.rename));
        backButton = findViewOf(R.id.back_iv);
        backButton.setImageResource(R.drawable.selector_back);

        confirmButton = findViewOf(R.id.go_iv);
        confirmButton.setImageResource(R.drawable.ic_sure);

        nameEdit = findViewOf(R.id.name_edt);
        clearButton = findViewOf(R.id.clear_iv);
    }

    /**
     * Missing extras leave the name and MAC null, with deviceType 0 and sppMode false; with no
     * intent at all the fields keep their defaults.
     */
    public void getTitleText() {
        Intent intent = getIntent();
        if (intent != null) {
            oldName = intent.getStringExtra("DEVICE_NAME_KEY");
            deviceType = intent.getIntExtra("DEVICE_TYPE_KEY", 0);
            mac = intent.getStringExtra("DEVICE_MAC_KEY");
            sppMode = intent.getBooleanExtra("DEVICE_SPP_KEY",false);
        }
    }


    @Override
    protected void initData() {
        // Relies on the views found in initPage. setSelection puts the cursor after the prefilled
        // text.
        super.initData();
        getTitleText();
        if(!TextUtils.isEmpty(oldName)){
            nameEdit.setText(oldName);
            nameEdit.setSelection(oldName.length());
        }
        bindListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // checkExit returns true only after opening the dialog, and the key is then consumed.
        // Otherwise it has already called finish and the key still reaches super.
        if(keyCode == KeyEvent.KEYCODE_BACK && checkExit()){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    final void onConfirm(){
        name = nameEdit.getText().toString().trim();
        if(!TextUtils.isEmpty(name)){
            // Length is counted in bytes as BleUtils encodes the name, not in characters.
            nameLength = BleUtils.hexToBytes(BleUtils.stringToHex(name)).length;
            logger.debug(nameLength+"----------------"+name);
            // A name over 20 bytes is cut to 20 UTF-8 bytes with StringUtils.truncate. If that
            // encoding is refused, nothing is saved.
            if(nameLength>20){
                try {
                    name = StringUtils.truncate(name.getBytes("utf-8"),20);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return;
                }
            }
            // The name is measured again, and if it is still over 20 it becomes the first 16 bytes
            // of its default-charset encoding. E.g. a name measuring 25 bytes is truncated with
            // limit 20, re-measured, and only cut to 16 bytes if it still exceeds 20.
            nameLength = BleUtils.hexToBytes(BleUtils.stringToHex(name)).length;
            if(nameLength > 20){
                byte[] buffer = name.getBytes();
                name = new String(buffer, 0, 16);
                logger.debug(buffer.length+"--------11111--------"+name.length());
            }
            saveName(name);
        } else{
            // An empty or blank name is refused with a toast and the page stays open.
            showToastRes(R.string.string_cannot_be_null);
        }
    }

    final boolean checkExit(){
        name = nameEdit.getText().toString().trim();
        // Prompts only for a non-empty name that differs from oldName; a cleared field or an
        // unchanged name exits directly.
        if(!TextUtils.isEmpty(name) && !name.equals(oldName)){
            showDiscardDialog();
            return true;
        }

        finish();
        return false;
    }

  private void saveName(String name){
        // The parameter shadows the field, but onConfirm sets both to the same text, so the result
        // extra matches what was sent.
        BleManager.getInstance().updateName(sppMode,name,deviceType);

      DeviceBean deviceBean = new DeviceBean();
      deviceBean.setMac(this.mac);
      deviceBean.setName(name);
      deviceBean.setUserId(this.currentUserId());
      // Only SPP devices of type 1 are written to RidingDatabase; other devices are updated
      // through BleManager alone.
      if(sppMode && deviceType == 1){
          int i = RidingDatabase.getInstance().updateDevice(deviceBean);
          logger.info("updateDeviceName i =="+i);
      }

      Intent intent = new Intent();
      intent.putExtra("DEVICE_NAME_KEY",this.name);
      setResult(RESULT_OK,intent);
      finish();
    }

    private String currentUserId(){
        return "00000";
    }

    private void bindListeners(){
        backButton.setOnClickListener(new NameEditBackClickListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        clearButton.setOnClickListener(new ClearClickListener(this));
        nameEdit.addTextChangedListener(new NameTextWatcher(this));
    }

    private void showDiscardDialog() {
        dialog = new CommAlertDialog();
        dialog.setMessage(getString(R.string.label_abandon_edit));
        dialog.setListener(new DiscardDialogCallback(this));
        // Not cancelable, so a back press or an outside touch does not dismiss the dialog.
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(),"CommAlertDialog");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_helmet_name_editor;
    }

}
