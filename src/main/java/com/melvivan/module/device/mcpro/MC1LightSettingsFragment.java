/*
 * Shows a three-row light settings list for the helmet device held by DeviceManager and turns row
 * taps into commands sent through DeviceViewModel. initView binds the layout, and initData then
 * needs that binding to build the adapter, divider and click handler; connection-state changes
 * redraw the list. Rows 16 and 17 act at once when connected. Row 18 opens
 * DeviceLightSettingActivity and leaves pendingCommand set, so onResume sends the status refresh
 * command once the user returns.
 */
package com.melvivan.module.device.mcpro;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.melvivan.databinding.FragmentMcLightSettingsBinding;
import com.melvivan.model.DeviceConnectState;
import com.melvivan.model.DeviceFuncItem;
import com.melvivan.model.DeviceModel;
import com.melvivan.module.base.BaseFragment;
import com.melvivan.module.device.DeviceLightSettingActivity;
import com.melvivan.module.device.mcpro.adapter.LightSettingsAdapter;
import com.melvivan.module.device.viewmodel.DeviceViewModel;
import com.elnoto.R;

import java.util.ArrayList;
import java.util.List;

import listener.OtaStatusListener;

import app.util3.ToastUtils;

import app.headset.DeviceManager;

public class MC1LightSettingsFragment extends BaseFragment {
    private DeviceViewModel viewModel;
    private FragmentMcLightSettingsBinding binding;
    /**
     * True from opening the light settings screen until the next onResume consumes it.
     */
    private boolean pendingCommand;

    /**
     * Rows are identified by the type codes 16, 17 and 18 that the click handler switches on.
     */
    private List<DeviceFuncItem> createLightItems() {
        List<DeviceFuncItem> list = new ArrayList<>(3);
        list.add(new DeviceFuncItem(16));
        list.add(new DeviceFuncItem(17));
        list.add(new DeviceFuncItem(18));
        return list;
    }

    public static MC1LightSettingsFragment newInstance() {
        Bundle bundle = new Bundle();
        MC1LightSettingsFragment fragment = new MC1LightSettingsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_mc_light_settings;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingCommand) {
            pendingCommand = false;
            // The null check covers a resume before initData has created the view model.
            if (viewModel != null) viewModel.sendCommand("55AACF000102");
        }

    }

    @Override
    protected void initData() {
        super.initData();
        viewModel = new ViewModelProvider(this).get(DeviceViewModel.class);
        viewModel.init(requireActivity());
        viewModel.setDeviceModel(DeviceManager.getInstance().getHelmetDevice());
        LightSettingsAdapter adapter = new LightSettingsAdapter(requireContext(), binding.recyclerView);
        adapter.updateItems(createLightItems());
        // With no item animator, full notifyDataSetChanged refreshes redraw rows without change
        // animations.
        binding.recyclerView.setItemAnimator(null);
        Drawable divider = ResourcesCompat.getDrawable(getResources(), R.drawable.shape_comm_item_divide, null);
        // getDrawable may return null, in which case no divider is added.
        if (divider != null) {
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(divider);
            binding.recyclerView.addItemDecoration(dividerItemDecoration);
        }
        adapter.setListener(new OtaStatusListener() {
            @Override
            public void onItemClick(int type) {
                // Every tap is rejected with a toast while disconnected, before any row type is
                // checked.
                if (!viewModel.isConnected()) {
                    ToastUtils.show(getString(R.string.device_not_connected), requireActivity());
                    return;
                }
                if (type == 16) {
                    viewModel.toggleLight();
                } else if (type == 17) {
                    if (viewModel != null) {
                        DeviceModel deviceModel = viewModel.getDeviceModel();
                        if (deviceModel != null && deviceModel.mMC1AllSettings != null) {
                            // headlightMode is read as hex: "0A" gives 10 and sends the first
                            // command, "00" gives 0 and sends the second; a null or non-hex value
                            // makes parseInt throw.
                            int mode = Integer.parseInt(deviceModel.mMC1AllSettings.headlightMode, 16);
                            if (mode != 0) {
                                viewModel.sendCommand("55AACC04010030303002");
                            } else {
                                viewModel.sendCommand("55AACC0401FF30303002");
                            }
                            // Either command is followed by the same command that onResume sends
                            // after row 18.
                            refreshLightStatus();
                        }
                    }

                } else if (type == 18) {
                    // Set before leaving so onResume, on return, sends the refresh.
                    pendingCommand = true;
                    startActivity(new Intent(requireContext(), DeviceLightSettingActivity.class));
                }
            }
        });
        binding.recyclerView.setAdapter(adapter);
        viewModel.getConnectState().observe(this, new Observer<DeviceConnectState>() {
            @Override
            public void onChanged(DeviceConnectState deviceConnectState) {
                // DATA_CHANGE, DISCONNECTED and ERROR all redraw the whole list; other states are
                // ignored.
                if (deviceConnectState == DeviceConnectState.DATA_CHANGE) {
                    adapter.notifyDataSetChanged();
                } else if (deviceConnectState == DeviceConnectState.DISCONNECTED ||
                        deviceConnectState == DeviceConnectState.ERROR) {
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    private void refreshLightStatus() {
        viewModel.sendCommand("55AACF000102");
    }

    @Override
    protected void initView() {
        super.initView();
        binding = FragmentMcLightSettingsBinding.bind(rootView);
        setToolbarBackIcon(R.drawable.left_back_icon);
        setToolbarTitle(getString(R.string.device_light));
    }

    @Override
    protected boolean isSetupToolbar() {
        return true;
    }
}
