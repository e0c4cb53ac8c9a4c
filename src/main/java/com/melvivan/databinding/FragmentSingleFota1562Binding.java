/*
 * Gives typed, non-null references to the 37 child views of the fragment_single_fota_1562 layout
 * and to its LinearLayout root, so fragment code can use fields instead of repeated id lookups.
 * Callers either call inflate, which inflates the layout and hands the new root to bind, or call
 * bind on a root they already have. bind looks up each child by id in a fixed sequence. It stops
 * at the first one that is absent and throws a NullPointerException naming it, and only when all
 * are found does it pass them to the private constructor. Each field is assigned once there and
 * never changes.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

/**
 * Implements ViewBinding so generic code can reach the layout root through getRoot(). The
 * constructor is private, so bind is the only way to get an instance.
 */
public final class FragmentSingleFota1562Binding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot(); it is the same object bind received, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootLayout;

  /**
   * The public fields below are final and are filled only with views that bind has already
   * null-checked, so callers may use them without null checks. They refer to the live views, so
   * changes made through them act on the inflated hierarchy.
   */
  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnCommit;

  @NonNull
  public final Button btnStart;

  @NonNull
  public final Button buttonFwBinFilePicker;

  @NonNull
  public final Button buttonRequestDfu;

  @NonNull
  public final Button buttonRequestRofsVersion;

  @NonNull
  public final Button buttonRofsBinFilePicker;

  @NonNull
  public final Button buttonRofsImgFilePicker;

  @NonNull
  public final CheckBox adaptiveModeCheckBox;

  @NonNull
  public final EditText batteryThresholdEditText;

  @NonNull
  public final EditText fwBinPathEditText;

  @NonNull
  public final EditText rofsBinPathEditText;

  @NonNull
  public final EditText rofsImgPathEditText;

  @NonNull
  public final LinearLayout readyUpdateFsLayout;

  @NonNull
  public final LinearLayout fotaBinLayout;

  @NonNull
  public final LinearLayout rofsBinLayout;

  @NonNull
  public final LinearLayout rofsImgLayout;

  @NonNull
  public final LinearLayout rofsVersionLayout;

  @NonNull
  public final TextView otaUpgradeHintText;

  /**
   * twsBinFsRadio, twsBinOsRadio and twsFotaRadioGroup are each found separately under the root;
   * bind does not check that the two buttons are children of the group.
   */
  @NonNull
  public final RadioButton twsBinFsRadio;

  @NonNull
  public final RadioButton twsBinOsRadio;

  @NonNull
  public final RadioGroup twsFotaRadioGroup;

  @NonNull
  public final TextView step1Text;

  @NonNull
  public final TextView step2Text;

  @NonNull
  public final TextView agentBattLevelText;

  @NonNull
  public final TextView agentCompanyText;

  @NonNull
  public final TextView agentDateText;

  @NonNull
  public final TextView agentModelText;

  @NonNull
  public final TextView flashSizeText;

  @NonNull
  public final TextView fwVersionText;

  @NonNull
  public final TextView partnerRofsVersionText;

  @NonNull
  public final TextView partnerVersionText;

  @NonNull
  public final TextView rofsVersionText;

  @NonNull
  public final TextView audioChannelText;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView readyToUpdateFsText;

  @NonNull
  public final TextView statusText;

  /**
   * Parameters are positional and many share a type (eight Buttons, sixteen TextViews, six
   * LinearLayouts). A swapped argument in bind's call would still compile and silently wire a
   * field to the wrong view, so keep this order identical to the call at the end of bind.
   */
  private FragmentSingleFota1562Binding(@NonNull LinearLayout rootLayout, @NonNull Button btnCancel,
      @NonNull Button btnCommit, @NonNull Button btnStart, @NonNull Button buttonFwBinFilePicker,
      @NonNull Button buttonRequestDfu, @NonNull Button buttonRequestRofsVersion,
      @NonNull Button buttonRofsBinFilePicker, @NonNull Button buttonRofsImgFilePicker,
      @NonNull CheckBox adaptiveModeCheckBox, @NonNull EditText batteryThresholdEditText,
      @NonNull EditText fwBinPathEditText, @NonNull EditText rofsBinPathEditText,
      @NonNull EditText rofsImgPathEditText, @NonNull LinearLayout readyUpdateFsLayout,
      @NonNull LinearLayout fotaBinLayout, @NonNull LinearLayout rofsBinLayout,
      @NonNull LinearLayout rofsImgLayout, @NonNull LinearLayout rofsVersionLayout,
      @NonNull TextView otaUpgradeHintText, @NonNull RadioButton twsBinFsRadio,
      @NonNull RadioButton twsBinOsRadio, @NonNull RadioGroup twsFotaRadioGroup,
      @NonNull TextView step1Text, @NonNull TextView step2Text,
      @NonNull TextView agentBattLevelText, @NonNull TextView agentCompanyText,
      @NonNull TextView agentDateText, @NonNull TextView agentModelText,
      @NonNull TextView flashSizeText, @NonNull TextView fwVersionText,
      @NonNull TextView partnerRofsVersionText, @NonNull TextView partnerVersionText,
      @NonNull TextView rofsVersionText, @NonNull TextView audioChannelText,
      @NonNull TextView errorText, @NonNull TextView readyToUpdateFsText,
      @NonNull TextView statusText) {
    this.rootLayout = rootLayout;
    this.btnCancel = btnCancel;
    this.btnCommit = btnCommit;
    this.btnStart = btnStart;
    this.buttonFwBinFilePicker = buttonFwBinFilePicker;
    this.buttonRequestDfu = buttonRequestDfu;
    this.buttonRequestRofsVersion = buttonRequestRofsVersion;
    this.buttonRofsBinFilePicker = buttonRofsBinFilePicker;
    this.buttonRofsImgFilePicker = buttonRofsImgFilePicker;
    this.adaptiveModeCheckBox = adaptiveModeCheckBox;
    this.batteryThresholdEditText = batteryThresholdEditText;
    this.fwBinPathEditText = fwBinPathEditText;
    this.rofsBinPathEditText = rofsBinPathEditText;
    this.rofsImgPathEditText = rofsImgPathEditText;
    this.readyUpdateFsLayout = readyUpdateFsLayout;
    this.fotaBinLayout = fotaBinLayout;
    this.rofsBinLayout = rofsBinLayout;
    this.rofsImgLayout = rofsImgLayout;
    this.rofsVersionLayout = rofsVersionLayout;
    this.otaUpgradeHintText = otaUpgradeHintText;
    this.twsBinFsRadio = twsBinFsRadio;
    this.twsBinOsRadio = twsBinOsRadio;
    this.twsFotaRadioGroup = twsFotaRadioGroup;
    this.step1Text = step1Text;
    this.step2Text = step2Text;
    this.agentBattLevelText = agentBattLevelText;
    this.agentCompanyText = agentCompanyText;
    this.agentDateText = agentDateText;
    this.agentModelText = agentModelText;
    this.flashSizeText = flashSizeText;
    this.fwVersionText = fwVersionText;
    this.partnerRofsVersionText = partnerRofsVersionText;
    this.partnerVersionText = partnerVersionText;
    this.rofsVersionText = rofsVersionText;
    this.audioChannelText = audioChannelText;
    this.errorText = errorText;
    this.readyToUpdateFsText = readyToUpdateFsText;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentSingleFota1562Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not turned into LayoutParams
    // and the caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, since the view is then added through
   * parent.addView, and with a null parent that call throws NullPointerException.
   */
  @NonNull
  public static FragmentSingleFota1562Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here, even when attaching. The parent is still used to build the root's
    // LayoutParams, while inflating with true would return the parent instead of the layout root,
    // which bind could not use.
    View root = inflater.inflate(R.layout.fragment_single_fota_1562, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so the binding is built from the same root object that now
    // sits in the parent.
    return bind(root);
  }

  /**
   * Works on any root whose hierarchy came from fragment_single_fota_1562, including one inflated
   * elsewhere. It does no inflation itself and keeps no state, so calling it again on the same
   * root returns a new binding over the same views.
   */
  @NonNull
  public static FragmentSingleFota1562Binding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by name.
    int id;
    // Labeled block: each failed lookup breaks out of it, skipping the return, so control falls
    // through to the throw below with id still set to the view that was not found.
    missingId: {
      // Example: if btn_Cancel and btn_Commit are present but btn_Start is absent, id is
      // R.id.btn_Start when the break runs. The two buttons already found are discarded, and the
      // exception names btn_Start's resource.
      id = R.id.btn_Cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      // Lookup order only decides which id is reported when several views are missing: the first
      // absent one in this sequence wins, and later ids are never tried.
      id = R.id.btn_Commit;
      Button btnCommit = ViewBindings.findChildViewById(rootView, id);
      if (btnCommit == null) {
        break missingId;
      }

      id = R.id.btn_Start;
      Button btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.buttonFwBinFilePicker;
      Button buttonFwBinFilePicker = ViewBindings.findChildViewById(rootView, id);
      if (buttonFwBinFilePicker == null) {
        break missingId;
      }

      id = R.id.buttonRequestDFU;
      Button buttonRequestDfu = ViewBindings.findChildViewById(rootView, id);
      if (buttonRequestDfu == null) {
        break missingId;
      }

      id = R.id.button_RequestRofsVersion;
      Button buttonRequestRofsVersion = ViewBindings.findChildViewById(rootView, id);
      if (buttonRequestRofsVersion == null) {
        break missingId;
      }

      id = R.id.buttonRofsBinFilePicker;
      Button buttonRofsBinFilePicker = ViewBindings.findChildViewById(rootView, id);
      if (buttonRofsBinFilePicker == null) {
        break missingId;
      }

      id = R.id.buttonRofsImgFilePicker;
      Button buttonRofsImgFilePicker = ViewBindings.findChildViewById(rootView, id);
      if (buttonRofsImgFilePicker == null) {
        break missingId;
      }

      id = R.id.chkAdaptiveMode;
      CheckBox adaptiveModeCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (adaptiveModeCheckBox == null) {
        break missingId;
      }

      id = R.id.editText_batteryThreshold;
      EditText batteryThresholdEditText = ViewBindings.findChildViewById(rootView, id);
      if (batteryThresholdEditText == null) {
        break missingId;
      }

      id = R.id.editTextFwBinPath;
      EditText fwBinPathEditText = ViewBindings.findChildViewById(rootView, id);
      if (fwBinPathEditText == null) {
        break missingId;
      }

      id = R.id.editTextRofsBinPath;
      EditText rofsBinPathEditText = ViewBindings.findChildViewById(rootView, id);
      if (rofsBinPathEditText == null) {
        break missingId;
      }

      id = R.id.editTextRofsImgPath;
      EditText rofsImgPathEditText = ViewBindings.findChildViewById(rootView, id);
      if (rofsImgPathEditText == null) {
        break missingId;
      }

      id = R.id.linearLayout1562A_readyUpdateFS;
      LinearLayout readyUpdateFsLayout = ViewBindings.findChildViewById(rootView, id);
      if (readyUpdateFsLayout == null) {
        break missingId;
      }

      id = R.id.linearLayoutFotaBin;
      LinearLayout fotaBinLayout = ViewBindings.findChildViewById(rootView, id);
      if (fotaBinLayout == null) {
        break missingId;
      }

      id = R.id.linearLayoutRofsBin;
      LinearLayout rofsBinLayout = ViewBindings.findChildViewById(rootView, id);
      if (rofsBinLayout == null) {
        break missingId;
      }

      id = R.id.linearLayoutRofsImg;
      LinearLayout rofsImgLayout = ViewBindings.findChildViewById(rootView, id);
      if (rofsImgLayout == null) {
        break missingId;
      }

      id = R.id.linearLayoutRofsVersion;
      LinearLayout rofsVersionLayout = ViewBindings.findChildViewById(rootView, id);
      if (rofsVersionLayout == null) {
        break missingId;
      }

      id = R.id.ota_upgrade_hint_tv;
      TextView otaUpgradeHintText = ViewBindings.findChildViewById(rootView, id);
      if (otaUpgradeHintText == null) {
        break missingId;
      }

      id = R.id.radioBtnTwsBinFS;
      RadioButton twsBinFsRadio = ViewBindings.findChildViewById(rootView, id);
      if (twsBinFsRadio == null) {
        break missingId;
      }

      id = R.id.radioBtnTwsBinOS;
      RadioButton twsBinOsRadio = ViewBindings.findChildViewById(rootView, id);
      if (twsBinOsRadio == null) {
        break missingId;
      }

      id = R.id.radioGroupTwsFota;
      RadioGroup twsFotaRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (twsFotaRadioGroup == null) {
        break missingId;
      }

      id = R.id.step_1_tv;
      TextView step1Text = ViewBindings.findChildViewById(rootView, id);
      if (step1Text == null) {
        break missingId;
      }

      id = R.id.step_2_tv;
      TextView step2Text = ViewBindings.findChildViewById(rootView, id);
      if (step2Text == null) {
        break missingId;
      }

      id = R.id.textAgentBattLevel;
      TextView agentBattLevelText = ViewBindings.findChildViewById(rootView, id);
      if (agentBattLevelText == null) {
        break missingId;
      }

      id = R.id.textAgentCompany;
      TextView agentCompanyText = ViewBindings.findChildViewById(rootView, id);
      if (agentCompanyText == null) {
        break missingId;
      }

      id = R.id.textAgentDate;
      TextView agentDateText = ViewBindings.findChildViewById(rootView, id);
      if (agentDateText == null) {
        break missingId;
      }

      id = R.id.textAgentModel;
      TextView agentModelText = ViewBindings.findChildViewById(rootView, id);
      if (agentModelText == null) {
        break missingId;
      }

      id = R.id.textFlashSize;
      TextView flashSizeText = ViewBindings.findChildViewById(rootView, id);
      if (flashSizeText == null) {
        break missingId;
      }

      id = R.id.textFwVersion;
      TextView fwVersionText = ViewBindings.findChildViewById(rootView, id);
      if (fwVersionText == null) {
        break missingId;
      }

      id = R.id.textPartnerRofsVersion;
      TextView partnerRofsVersionText = ViewBindings.findChildViewById(rootView, id);
      if (partnerRofsVersionText == null) {
        break missingId;
      }

      id = R.id.textPartnerVersion;
      TextView partnerVersionText = ViewBindings.findChildViewById(rootView, id);
      if (partnerVersionText == null) {
        break missingId;
      }

      id = R.id.textRofsVersion;
      TextView rofsVersionText = ViewBindings.findChildViewById(rootView, id);
      if (rofsVersionText == null) {
        break missingId;
      }

      id = R.id.textViewAudioChannel;
      TextView audioChannelText = ViewBindings.findChildViewById(rootView, id);
      if (audioChannelText == null) {
        break missingId;
      }

      id = R.id.textViewError;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.textView_ready_to_update_filesystem;
      TextView readyToUpdateFsText = ViewBindings.findChildViewById(rootView, id);
      if (readyToUpdateFsText == null) {
        break missingId;
      }

      id = R.id.textViewStatus;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; a root of another type fails here
      // with ClassCastException rather than with the missing-view exception.
      return new FragmentSingleFota1562Binding((LinearLayout) rootView, btnCancel, btnCommit,
          btnStart, buttonFwBinFilePicker, buttonRequestDfu, buttonRequestRofsVersion,
          buttonRofsBinFilePicker, buttonRofsImgFilePicker, adaptiveModeCheckBox,
          batteryThresholdEditText, fwBinPathEditText, rofsBinPathEditText, rofsImgPathEditText,
          readyUpdateFsLayout, fotaBinLayout, rofsBinLayout, rofsImgLayout, rofsVersionLayout,
          otaUpgradeHintText, twsBinFsRadio, twsBinOsRadio, twsFotaRadioGroup, step1Text, step2Text,
          agentBattLevelText, agentCompanyText, agentDateText, agentModelText, flashSizeText,
          fwVersionText, partnerRofsVersionText, partnerVersionText, rofsVersionText,
          audioChannelText, errorText, readyToUpdateFsText, statusText);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name, so the message identifies the view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, since the method is @NonNull and every field it would
    // fill is declared non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
