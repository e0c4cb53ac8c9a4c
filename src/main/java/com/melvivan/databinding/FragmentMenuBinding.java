/*
 * Binds the views of the fragment_menu layout to typed, final fields so callers can reach each
 * button, label and container without their own id lookups. An instance comes either from inflate,
 * which builds the layout and passes its root on to bind, or from bind directly with a view tree
 * that already exists. bind looks up all 28 child views by id in a fixed order and calls the
 * private constructor only once every lookup has found its view, so an instance never holds a null
 * field. The first id that is not found ends binding with a NullPointerException that names that
 * id.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

/**
 * Holds one reference per bound view; the fields are final and set once in the constructor, so a
 * binding stays tied to the view tree it was created from.
 */
public final class FragmentMenuBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot so that the root's FrameLayout type is part of the
   * ViewBinding contract.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btn155xOneClickMCSync;

  @NonNull
  public final Button btn155xOneClickSingle;

  @NonNull
  public final Button btnAdaptiveAncLog;

  @NonNull
  public final Button btnAncDump;

  @NonNull
  public final Button btnAntennaUt;

  @NonNull
  public final Button btnConnect;

  @NonNull
  public final Button btnCustomCmd;

  @NonNull
  public final Button btnDisconnect;

  @NonNull
  public final Button btnKeyActionUt;

  @NonNull
  public final Button btnLogConfig;

  @NonNull
  public final Button btnMiniDump;

  @NonNull
  public final Button btnMmiUt;

  @NonNull
  public final Button btnOneClickDump;

  @NonNull
  public final Button btnOnlineDump;

  @NonNull
  public final Button btnPeqUt;

  @NonNull
  public final Button btnRestoreNVR;

  @NonNull
  public final Button btnScan;

  @NonNull
  public final Button btnSetUUID;

  @NonNull
  public final Button btnSingleFota;

  @NonNull
  public final Button btnTwoMicDump;

  @NonNull
  public final Button btnTwsFota;

  @NonNull
  public final LinearLayout connectLl;

  @NonNull
  public final TextView connectTitleTv;

  @NonNull
  public final TextView fotTv;

  /**
   * Typed as FrameLayout, so bind casts whatever view carries R.id.ota_coantainer_fl to
   * FrameLayout and throws ClassCastException if the layout uses another type.
   */
  @NonNull
  public final FrameLayout otaContainerFl;

  /**
   * Typed RadioButton, so checked-state methods are available on it directly.
   */
  @NonNull
  public final RadioButton radioButtonPhyBle;

  /**
   * Declared as a Button although its id names a radio button, so only Button members are
   * reachable through this field without a cast.
   */
  @NonNull
  public final Button radioButtonPhySpp;

  @NonNull
  public final LinearLayout startFotaLl;

  /**
   * Private, so bind is the only way to build an instance; it stores the references without checks
   * and relies on bind having confirmed that each one is non-null.
   */
  private FragmentMenuBinding(@NonNull FrameLayout rootView, @NonNull Button btn155xOneClickMCSync,
      @NonNull Button btn155xOneClickSingle, @NonNull Button btnAdaptiveAncLog,
      @NonNull Button btnAncDump, @NonNull Button btnAntennaUt, @NonNull Button btnConnect,
      @NonNull Button btnCustomCmd, @NonNull Button btnDisconnect, @NonNull Button btnKeyActionUt,
      @NonNull Button btnLogConfig, @NonNull Button btnMiniDump, @NonNull Button btnMmiUt,
      @NonNull Button btnOneClickDump, @NonNull Button btnOnlineDump, @NonNull Button btnPeqUt,
      @NonNull Button btnRestoreNVR, @NonNull Button btnScan, @NonNull Button btnSetUUID,
      @NonNull Button btnSingleFota, @NonNull Button btnTwoMicDump, @NonNull Button btnTwsFota,
      @NonNull LinearLayout connectLl, @NonNull TextView connectTitleTv, @NonNull TextView fotTv,
      @NonNull FrameLayout otaContainerFl, @NonNull RadioButton radioButtonPhyBle,
      @NonNull Button radioButtonPhySpp, @NonNull LinearLayout startFotaLl) {
    this.rootView = rootView;
    this.btn155xOneClickMCSync = btn155xOneClickMCSync;
    this.btn155xOneClickSingle = btn155xOneClickSingle;
    this.btnAdaptiveAncLog = btnAdaptiveAncLog;
    this.btnAncDump = btnAncDump;
    this.btnAntennaUt = btnAntennaUt;
    this.btnConnect = btnConnect;
    this.btnCustomCmd = btnCustomCmd;
    this.btnDisconnect = btnDisconnect;
    this.btnKeyActionUt = btnKeyActionUt;
    this.btnLogConfig = btnLogConfig;
    this.btnMiniDump = btnMiniDump;
    this.btnMmiUt = btnMmiUt;
    this.btnOneClickDump = btnOneClickDump;
    this.btnOnlineDump = btnOnlineDump;
    this.btnPeqUt = btnPeqUt;
    this.btnRestoreNVR = btnRestoreNVR;
    this.btnScan = btnScan;
    this.btnSetUUID = btnSetUUID;
    this.btnSingleFota = btnSingleFota;
    this.btnTwoMicDump = btnTwoMicDump;
    this.btnTwsFota = btnTwsFota;
    this.connectLl = connectLl;
    this.connectTitleTv = connectTitleTv;
    this.fotTv = fotTv;
    this.otaContainerFl = otaContainerFl;
    this.radioButtonPhyBle = radioButtonPhyBle;
    this.radioButtonPhySpp = radioButtonPhySpp;
    this.startFotaLl = startFotaLl;
  }

  /**
   * Returns the same FrameLayout that bind received, which callers such as a fragment's
   * onCreateView hand back as the content view.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Builds a detached tree with no parent, so the root gets no layout params from a container; use
   * the three-argument overload when the parent is known.
   */
  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but false lets the inflater create layout params for the root from the
    // parent's type without attaching it, so the attach step below stays under this method's
    // control.
    View root = inflater.inflate(R.layout.fragment_menu, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose subtree contains the 28 required ids and whose root is a FrameLayout;
   * the views are found, not created, so the same tree can be bound more than once.
   */
  @NonNull
  public static FragmentMenuBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so it still holds the last id tried after a break jumps
    // past the block.
    int id;
    // Any failed lookup breaks out of this block, skipping the constructor call and falling
    // through to the error path below.
    missingId: {
      // id is assigned before each lookup so that, on a break, it holds exactly the id that was
      // not found. For example, if only btnConnect is absent, the first five lookups succeed, the
      // sixth breaks, and the error names R.id.btnConnect.
      id = R.id.btn155xOneClickMCSync;
      Button btn155xOneClickMCSync = ViewBindings.findChildViewById(rootView, id);
      if (btn155xOneClickMCSync == null) {
        break missingId;
      }

      id = R.id.btn155xOneClickSingle;
      Button btn155xOneClickSingle = ViewBindings.findChildViewById(rootView, id);
      if (btn155xOneClickSingle == null) {
        break missingId;
      }

      id = R.id.btnAdaptiveAncLog;
      Button btnAdaptiveAncLog = ViewBindings.findChildViewById(rootView, id);
      if (btnAdaptiveAncLog == null) {
        break missingId;
      }

      id = R.id.btnAncDump;
      Button btnAncDump = ViewBindings.findChildViewById(rootView, id);
      if (btnAncDump == null) {
        break missingId;
      }

      id = R.id.btnAntennaUt;
      Button btnAntennaUt = ViewBindings.findChildViewById(rootView, id);
      if (btnAntennaUt == null) {
        break missingId;
      }

      id = R.id.btnConnect;
      Button btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btnCustomCmd;
      Button btnCustomCmd = ViewBindings.findChildViewById(rootView, id);
      if (btnCustomCmd == null) {
        break missingId;
      }

      id = R.id.btnDisconnect;
      Button btnDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (btnDisconnect == null) {
        break missingId;
      }

      id = R.id.btnKeyActionUt;
      Button btnKeyActionUt = ViewBindings.findChildViewById(rootView, id);
      if (btnKeyActionUt == null) {
        break missingId;
      }

      id = R.id.btnLogConfig;
      Button btnLogConfig = ViewBindings.findChildViewById(rootView, id);
      if (btnLogConfig == null) {
        break missingId;
      }

      id = R.id.btnMiniDump;
      Button btnMiniDump = ViewBindings.findChildViewById(rootView, id);
      if (btnMiniDump == null) {
        break missingId;
      }

      id = R.id.btnMmiUt;
      Button btnMmiUt = ViewBindings.findChildViewById(rootView, id);
      if (btnMmiUt == null) {
        break missingId;
      }

      id = R.id.btnOneClickDump;
      Button btnOneClickDump = ViewBindings.findChildViewById(rootView, id);
      if (btnOneClickDump == null) {
        break missingId;
      }

      id = R.id.btnOnlineDump;
      Button btnOnlineDump = ViewBindings.findChildViewById(rootView, id);
      if (btnOnlineDump == null) {
        break missingId;
      }

      id = R.id.btnPeqUt;
      Button btnPeqUt = ViewBindings.findChildViewById(rootView, id);
      if (btnPeqUt == null) {
        break missingId;
      }

      id = R.id.btnRestoreNVR;
      Button btnRestoreNVR = ViewBindings.findChildViewById(rootView, id);
      if (btnRestoreNVR == null) {
        break missingId;
      }

      // The view id uses a snake_case name while the field is camelCase; the mapping is fixed
      // here, so renaming either side needs this line changed to match.
      id = R.id.btn_scan;
      Button btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.btnSetUUID;
      Button btnSetUUID = ViewBindings.findChildViewById(rootView, id);
      if (btnSetUUID == null) {
        break missingId;
      }

      id = R.id.btnSingleFota;
      Button btnSingleFota = ViewBindings.findChildViewById(rootView, id);
      if (btnSingleFota == null) {
        break missingId;
      }

      id = R.id.btnTwoMicDump;
      Button btnTwoMicDump = ViewBindings.findChildViewById(rootView, id);
      if (btnTwoMicDump == null) {
        break missingId;
      }

      id = R.id.btnTwsFota;
      Button btnTwsFota = ViewBindings.findChildViewById(rootView, id);
      if (btnTwsFota == null) {
        break missingId;
      }

      id = R.id.connect_ll;
      LinearLayout connectLl = ViewBindings.findChildViewById(rootView, id);
      if (connectLl == null) {
        break missingId;
      }

      id = R.id.connect_title_tv;
      TextView connectTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (connectTitleTv == null) {
        break missingId;
      }

      id = R.id.fot_tv;
      TextView fotTv = ViewBindings.findChildViewById(rootView, id);
      if (fotTv == null) {
        break missingId;
      }

      id = R.id.ota_coantainer_fl;
      FrameLayout otaContainerFl = ViewBindings.findChildViewById(rootView, id);
      if (otaContainerFl == null) {
        break missingId;
      }

      id = R.id.radioButton_PHY_BLE;
      RadioButton radioButtonPhyBle = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonPhyBle == null) {
        break missingId;
      }

      // Looked up and stored as a Button, matching the field type, so any view that extends Button
      // satisfies this lookup.
      id = R.id.radioButton_PHY_SPP;
      Button radioButtonPhySpp = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonPhySpp == null) {
        break missingId;
      }

      id = R.id.start_fota_ll;
      LinearLayout startFotaLl = ViewBindings.findChildViewById(rootView, id);
      if (startFotaLl == null) {
        break missingId;
      }

      // Reached only when all 28 lookups succeeded; the cast throws ClassCastException if the root
      // of the given tree is not a FrameLayout.
      return new FragmentMenuBinding((FrameLayout) rootView, btn155xOneClickMCSync,
          btn155xOneClickSingle, btnAdaptiveAncLog, btnAncDump, btnAntennaUt, btnConnect,
          btnCustomCmd, btnDisconnect, btnKeyActionUt, btnLogConfig, btnMiniDump, btnMmiUt,
          btnOneClickDump, btnOnlineDump, btnPeqUt, btnRestoreNVR, btnScan, btnSetUUID,
          btnSingleFota, btnTwoMicDump, btnTwsFota, connectLl, connectTitleTv, fotTv,
          otaContainerFl, radioButtonPhyBle, radioButtonPhySpp, startFotaLl);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name so the message identifies the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
