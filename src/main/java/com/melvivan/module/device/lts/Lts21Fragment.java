/*
 * Shows the control screen for one LTS device. On its first data load it fills a list of function
 * rows when DeviceManager already holds the device, or asks the activity-scoped view model to scan
 * when it does not. Row taps go through the adapter listener, which checks the Bluetooth link,
 * then opens a choice dialog, sends a toggle or opens another screen; every device write becomes a
 * hex string passed to the view model. State codes from the view model's LiveData show and hide
 * the scan, connecting and alert dialogs, refresh the rows or hand off to the update screen.
 * Battery polling runs from onResume until onStop.
 */
package com.melvivan.module.device.lts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melvivan.application.ElnetroApp;
import com.melvivan.model.DeviceModel;
import com.melvivan.model.LTSModel;
import com.melvivan.model.LtsItem;
import com.melvivan.module.base.BaseFragment;
import com.melvivan.module.device.DeviceInfoActivity;
import com.melvivan.module.device.lts.adapter.LtsAdapter;
import com.melvivan.module.device.lts.dialog.LTSFuncDialog;
import com.melvivan.module.device.lts.dialog.LtsFuncAdapter;
import com.melvivan.module.device.lts.ota.LtsOtaNewActivity;
import com.melvivan.module.device.lts.viewmodel.LtsViewModel;
import com.melvivan.module.html.WebViewActivity;
import com.melvivan.widget.dialog.BleScanDialogFragment;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.melvivan.widget.dialog.DeviceAlertDialog;
import com.elnoto.R;

import java.util.ArrayList;
import java.util.List;

import listener.DeviceFuncListener;

import app.util3.LogUtils;
import app.util3.DeviceUtils;
import util.NetworkUtils;
import app.util3.SafeClickListener;

import app.headset.DeviceManager;

/**
 * Implements the scan dialog's key listener so that key presses on that dialog reach onKeyEvent.
 */
public class Lts21Fragment extends BaseFragment implements BleScanDialogFragment.KeyListener {
    private LtsViewModel viewModel;
    private ImageView headerImage;
    private TextView funcTextView;
    private RecyclerView recyclerView;
    private LtsAdapter adapter;
    /**
     * Each dialog field is set by its show method and cleared by its dismiss method, so showing
     * again first removes the dialog held before.
     */
    private ProgressDialog connectingDialog;
    private BleScanDialogFragment scanDialog;
    private DeviceAlertDialog deviceAlertDialog;

    /**
     * The bundle is empty and nothing in this class reads fragment arguments.
     */
    public static Lts21Fragment newInstance() {
        Bundle bundle = new Bundle();
        Lts21Fragment fragment = new Lts21Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_lts;
    }

    @Override
    protected boolean isSetupToolbar() {
        return true;
    }

    @Override
    protected boolean isLazyInit() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle(getString(R.string.elnetro_lts21));
        setToolbarBackIcon(R.drawable.left_back_icon);
        headerImage = customFindViewById(R.id.frag_lts_tp_iv);
        funcTextView = customFindViewById(R.id.frag_lts_func_tv);
        recyclerView = customFindViewById(R.id.frag_lts_rv);
        // With no item animator, the full-range notify for state 8 redraws rows in place instead
        // of cross-fading each changed row.
        recyclerView.setItemAnimator(null);
    }

    @Override
    protected void backClick() {
        super.backClick();
    }

    @Override
    protected void initData() {
        super.initData();
        Glide.with(requireContext()).load("https://t.vendor.example/9ymlPC").into(headerImage);
        // Scoping to the activity gives every user of this activity the same view model, and with
        // it the same connection state and LiveData.
        viewModel = new ViewModelProvider(requireActivity()).get(LtsViewModel.class);
        // The adapter must exist before the branch below, because the known-device branch calls
        // updateItems on it.
        setupAdapter();
        bindClickListeners();
        DeviceModel deviceModel = DeviceManager.getInstance().getLtsDevice();
        // A cached device gets the eight-row list straight away; without one, the scan is started
        // and later state codes drive the dialogs.
        if (deviceModel != null) {
            viewModel.setDeviceModel(deviceModel);
            List<LtsItem> list = buildLtsItems(true);
            adapter.updateItems(list);
            funcTextView.setText(getString(R.string.device_unbound));
        } else {
            viewModel.startScan();
        }
    }

    private void bindClickListeners() {
        funcTextView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View v) {
                // The confirm dialog is not cancelable, so only its two buttons close it.
                CommAlertDialog dialog = CommAlertDialog.withFocusable(true);
                dialog.setNegativeText(getString(android.R.string.cancel));
                dialog.setMessage(getString(R.string.device_unbind));
                dialog.setPositiveText(getString(android.R.string.ok));
                dialog.setCancelable(false);
                dialog.setListener(new CommAlertDialog.AlertButtonListener() {
                    @Override
                    public void onNegative() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositive() {
                        // Cache, link and manager entry are cleared only when a device model is
                        // set, but the activity finishes whenever the view model exists, device or
                        // not.
                        dialog.dismiss();
                        if (viewModel != null) {
                            if (viewModel.getDeviceModel() != null) {
                                viewModel.clearCache();
                                viewModel.disconnect();
                                DeviceManager.getInstance().clearCache(viewModel.getDeviceType());
                            }
                            requireActivity().finish();
                        }
                    }
                });
                dialog.show(getChildFragmentManager(), "ScanFailDialog");
            }
        });
        // The observer is tied to the fragment lifecycle, so it receives state changes only while
        // the fragment is started, and onDestroy removes it. It is registered after the adapter
        // and the text view are set up, because state callbacks touch both.
        viewModel.getStateLiveData().observe(this, connectionObserver);
    }

    private void setupAdapter() {
        adapter = new LtsAdapter(requireContext(), recyclerView);
        adapter.setListener(new DeviceFuncListener() {
            @Override
            public void onFuncEvent(int funcType) {
                LogUtils.d("onFuncEvent==" + funcType);
                switch (funcType) {
                    // Types 2 and 3 open a choice dialog, and the chosen value, the dialog's type
                    // and the row position go to sendCommand.
                    case 2:
                    case 3:
                        if (viewModel.isBleConnected()) {
                            LTSFuncDialog funcDialog = LTSFuncDialog.newInstance(funcType);
                            funcDialog.setSelectedListener(new LtsFuncAdapter.OnFuncSelectedListener() {
                                @Override
                                public void onFuncSelected(String value, int type, int pos) {
                                    LogUtils.d("onItemClick==" + value + ": type=" + type);
                                    funcDialog.dismiss();
                                    sendCommand(type, value, pos);
                                }
                            });
                            funcDialog.show(getChildFragmentManager(), "LTSFuncDialog");
                        } else {
                            toast(R.string.device_not_connected);
                        }
                        break;
                    // The device info screen opens without any connection check.
                    case 6:
                        startActivity(new Intent(requireContext(), DeviceInfoActivity.class));
                        break;
                    case 7:
                        if (viewModel.isBleConnected()) {
                            Lts21Activity.start(requireContext());
                        } else {
                            toast(R.string.device_not_connected);
                        }
                        break;
                    // Auto-answer is toggled from the cached model: -1 sends nothing, 0 sends
                    // "01", and any other value sends "00". For example, 0 gives sendCommand(4,
                    // "01", 1), which writes "55aa960101" + "01" + "02".
                    case 4:
                        if (viewModel.isBleConnected()) {
                            DeviceModel deviceModel = DeviceManager.getInstance().getLtsDevice();
                            if (deviceModel != null
                                    && deviceModel.mLTSModel != null) {
                                LTSModel ltsModel = deviceModel.mLTSModel;
                                if (ltsModel.autoAnswer == -1) return;
                                // Toggle: send the opposite of the current auto-answer state
                                if (ltsModel.autoAnswer == 0) {
                                    sendCommand(funcType, "01", 1);
                                } else {
                                    sendCommand(funcType, "00", 1);
                                }
                            }
                        } else {
                            toast(R.string.device_not_connected);
                        }
                        break;
                    // Auto-close works the same way with "03" as the on value: 0 sends "03", -1
                    // sends nothing, and any other value, such as 2, sends "00".
                    case 5:
                        if (viewModel.isBleConnected()) {
                            DeviceModel deviceModel = DeviceManager.getInstance().getLtsDevice();
                            if (deviceModel != null
                                    && deviceModel.mLTSModel != null) {
                                LTSModel ltsModel = deviceModel.mLTSModel;
                                if (ltsModel.autoClose == -1) return;
                                // Toggle: send the opposite of the current auto-close state
                                if (ltsModel.autoClose == 0) {
                                    sendCommand(funcType, "03", 1);
                                } else {
                                    sendCommand(funcType, "00", 1);
                                }
                            }
                        } else {
                            toast(R.string.device_not_connected);
                        }
                        break;
                    // Needs a network connection; the help page opened in the web view depends on
                    // whether DeviceUtils reports a Chinese locale.
                    case 14:
                        if (NetworkUtils.isNetworkConnected(ElnetroApp.appContext)) {
                            Intent intent = new Intent(requireActivity(), WebViewActivity.class);
                            String url;
                            if (!DeviceUtils.isChinese(requireContext())) {
                                url = "https://h5.vendor.example/index.php/help/detail/riding/en/106?background_black=1";
                            } else {
                                url = "https://h5.vendor.example/index.php/help/detail/riding/cn/105?background_black=1";
                            }
                            intent.putExtra("KEY_START_FROM_WEB_VIEW", true);
                            intent.putExtra("url", url);
                            startAct(intent);
                        } else {
                            toast(getString(R.string.net_is_not_open));
                        }

                        break;
                    default:

                        break;
                }
            }

            @Override
            public void onReconnect() {
                if (viewModel != null) {
                    viewModel.disconnect();
                    viewModel.connectLts();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    // Builds the hex command frame for the selected function and writes it to the device
    private void sendCommand(int type, String value, int pos) {
        // Every frame is a fixed prefix, then value, then "02". Type 2 picks between two prefixes
        // by pos: pos 2 uses one, any other pos the other. For example, type 2, pos 0, value "05"
        // gives "55aa8d010105" + "02". Types 3, 4 and 5 each have one prefix, and any other type
        // sends nothing.
        if (viewModel != null) {
            if (type != 2) {
                if (type == 3) {
                    viewModel.connectDevice("55aa8c0101" + value + "02");
                    return;
                }
                if (type == 4) {
                    // Before the type 4 frame is sent, the value is recorded on the cached LTS
                    // model, but only when both the device model and its LTS model exist; the
                    // frame is sent either way.
                    DeviceModel deviceModel = viewModel.getDeviceModel();
                    if (deviceModel != null) {
                        LTSModel ltsModel = deviceModel.mLTSModel;
                        if (ltsModel != null) {
                            ltsModel.tempAnswerHexVal = value;
                        }
                    }
                    viewModel.connectDevice("55aa960101" + value + "02");
                    return;
                }
                if (type == 5) {
                    viewModel.connectDevice("55aa910101" + value + "02");
                    return;
                }
            } else {
                if (pos == 2) {
                    viewModel.connectDevice("55aa940101" + value + "02");
                    return;
                }
                viewModel.connectDevice("55aa8d0101" + value + "02");
            }
        }
    }

    /**
     * Replaces any earlier alert. Its buttons either finish the activity or restart the scan, and
     * a restarted scan publishes state codes to the observer again.
     */
    private void showDeviceAlertDialog(String negative, String positive, String message) {
        dismissDeviceAlertDialog();
        Bundle bundle = new Bundle();
        // device_type 7 goes in the dialog's arguments; this class sets no other value.
        bundle.putInt("device_type", 7);
        deviceAlertDialog = DeviceAlertDialog.newWithArguments(bundle);
        deviceAlertDialog.setCancelable(false);
        deviceAlertDialog.setNegativeText(negative);
        deviceAlertDialog.setPositiveText(positive);
        deviceAlertDialog.setMessage(message);
        deviceAlertDialog.setListener(new CommAlertDialog.AlertButtonListener() {
            @Override
            public void onNegative() {
                deviceAlertDialog.dismiss();
                requireActivity().finish();
            }

            @Override
            public void onPositive() {
                deviceAlertDialog.dismiss();
                if (viewModel != null) {
                    viewModel.startScan();
                }
            }
        });
        deviceAlertDialog.show(getChildFragmentManager(), "DeviceAlertDialog");
    }

    /**
     * Not cancelable, so back does not dismiss it; setKeyListener(this) sends its key presses to
     * onKeyEvent.
     */
    private void showScanDialog() {
        dismissScanDialog();
        scanDialog = BleScanDialogFragment.newInstance(null);
        scanDialog.setMessage(getString(R.string.elnetro_lts21_search_device));
        scanDialog.setKeyListener(this);
        scanDialog.setCancelable(false);
        scanDialog.show(getChildFragmentManager(), "BleScanDialog");
    }

    @Override
    public void onKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (viewModel != null && viewModel.isScanning()) {
                viewModel.stopScan();
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The connecting dialog is a plain ProgressDialog bound to the activity window, not owned
        // by the fragment manager like the others, so it is dismissed here by hand.
        super.onDestroy();
        dismissConnectingDialog();
        if (viewModel != null) {
            // This pairs with the observe call in bindClickListeners, removing the observer
            // when the fragment is destroyed.
            viewModel.getStateLiveData().removeObserver(connectionObserver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewModel != null) {
            // Polling starts again on every resume and is cancelled in onStop.
            viewModel.startBatteryPolling(0L);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (viewModel != null) {
            viewModel.cancelBatteryPolling();
        }
    }

    // Reacts to connection state codes published by the view model
    private final Observer<Integer> connectionObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer state) {
            LogUtils.d("onChanged===" + state);
            // The null check matters because the switch unboxes the Integer and would throw on
            // null.
            if (state == null) {
                return;
            }
            // Codes map to actions: 1 and 2 show and hide the scan dialog, 3 swaps it for the
            // not-found alert, 4 shows the connecting dialog, 5 to 7 end it and refresh rows, 8
            // redraws rows, and 9 and 10 open the update screen.
            switch (state) {
                case 1:
                    showScanDialog();
                    break;
                case 2:
                    dismissScanDialog();
                    break;
                case 3: {
                    dismissScanDialog();
                    showDeviceAlertDialog(getString(R.string.cancel),
                            getString(R.string.restart),
                            getString(R.string.not_find_device));
                    break;
                }
                case 4:
                    showConnectingDialog();
                    break;
                case 5:
                    dismissConnectingDialog();
                    // State 5 always rebuilds the eight-row list and resets the label, whatever is
                    // on screen.
                    funcTextView.setText(getString(R.string.device_unbound));
                    if (adapter != null) {
                        adapter.updateItems(buildLtsItems(true));
                    }
                    break;
                case 6:
                case 7:
                    dismissConnectingDialog();
                    // States 6 and 7 rebuild only when the count is not 1. With the eight-row
                    // list, 8 is not 1, so it is rebuilt; a one-row list is left as is.
                    if (adapter != null && adapter.getItemCount() != 1) {
                        adapter.updateItems(buildLtsItems(true));
                    }
                    break;
                case 8:
                    // Redraws all current rows, for example positions 0 to 7 for the full list,
                    // without replacing the items.
                    if (adapter != null && adapter.getItemCount() > 1) {
                        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                    }
                    break;
                case 9:
                    // The boolean is the only thing that differs between codes 9 and 10; in both
                    // cases this activity finishes after the update screen starts.
                    LtsOtaNewActivity.startLTS21Ota(requireContext(), false);
                    requireActivity().finish();
                    break;
                case 10:
                    LtsOtaNewActivity.startLTS21Ota(requireContext(), true);
                    requireActivity().finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * true gives eight rows of types 1 to 7 and then 14, in that order, with the capacity sized to
     * match; false gives a single row of type 1.
     */
    private List<LtsItem> buildLtsItems(boolean hasConnected) {
        List<LtsItem> list = new ArrayList<>(hasConnected ? 8 : 1);
        if (hasConnected) {
            LtsItem item1 = new LtsItem(1);
            list.add(item1);
            LtsItem item2 = new LtsItem(2);
            list.add(item2);
            LtsItem item3 = new LtsItem(3);
            list.add(item3);
            LtsItem item4 = new LtsItem(4);
            list.add(item4);
            LtsItem item5 = new LtsItem(5);
            list.add(item5);
            LtsItem item6 = new LtsItem(6);
            list.add(item6);
            LtsItem item7 = new LtsItem(7);
            list.add(item7);
            LtsItem item8 = new LtsItem(14);
            list.add(item8);
        } else {
            LtsItem item = new LtsItem(1);
            list.add(item);
        }
        return list;
    }

    /**
     * Nulling the field after dismiss makes a repeat call do nothing, which lets the show methods
     * call this first without checks.
     */
    private void dismissScanDialog() {
        if (scanDialog != null) {
            scanDialog.dismiss();
            scanDialog = null;
        }
    }

    private void showConnectingDialog() {
        dismissConnectingDialog();
        // Cancelable by back but not by an outside touch. Cancelling disconnects an already
        // connected device and finishes the activity.
        connectingDialog = new ProgressDialog(getActivity());
        connectingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        connectingDialog.setMessage(getString(R.string.connecting));
        connectingDialog.setCanceledOnTouchOutside(false);
        connectingDialog.setCancelable(true);
        connectingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtils.i("showConnectingDialog == onCancel");
                if (viewModel != null && viewModel.isDeviceConnected()) {
                    viewModel.disconnect();
                }
                if (getActivity() != null)
                    getActivity().finish();
            }
        });
        connectingDialog.show();
    }

    /**
     * Also called from onDestroy, so a ProgressDialog still open is closed before the fragment
     * goes.
     */
    private void dismissConnectingDialog() {
        if (connectingDialog != null) {
            connectingDialog.dismiss();
            connectingDialog = null;
        }
    }

    private void dismissDeviceAlertDialog() {
        if (deviceAlertDialog != null) {
            deviceAlertDialog.dismiss();
            deviceAlertDialog = null;
        }
    }
}
