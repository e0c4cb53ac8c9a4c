package com.melvivan.module.device.mcpro;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.melvivan.databinding.FragmentRecordVideoSettingsBinding;
import com.melvivan.model.DeviceConnectState;
import com.melvivan.model.DeviceFuncItem;
import com.melvivan.module.base.BaseFragment;
import com.melvivan.module.device.mcpro.adapter.VideoSettingsAdapter;
import com.melvivan.module.device.viewmodel.DeviceViewModel;
import com.elnoto.R;

import java.util.ArrayList;
import java.util.List;

import app.headset.DeviceManager;

/**
 * The MC1 Pro's video recording settings (page 1 of DeviceCommActivity): resolution, video tag,
 * clip length, loop recording, auto exposure, export tutorial and format. The rows show the
 * video info the helmet last reported, and are redrawn whenever the device sends new data or
 * drops the link.
 */
public class RecordVideoSettingsFragment extends BaseFragment {
    private DeviceViewModel viewModel;
    private FragmentRecordVideoSettingsBinding binding;

    public static RecordVideoSettingsFragment newInstance() {
        RecordVideoSettingsFragment fragment = new RecordVideoSettingsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /** Row types 9 to 15, the ones VideoSettingsAdapter binds. */
    private List<DeviceFuncItem> createVideoItems() {
        List<DeviceFuncItem> list = new ArrayList<>(7);
        for (int type = 9; type <= 15; type++) {
            list.add(new DeviceFuncItem(type));
        }
        return list;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_record_video_settings;
    }

    @Override
    protected void initView() {
        super.initView();
        binding = FragmentRecordVideoSettingsBinding.bind(rootView);
        binding.toolbarBinding.titleTv.setText(R.string.record_video_settings);
    }

    @Override
    protected void initData() {
        super.initData();
        viewModel = new ViewModelProvider(this).get(DeviceViewModel.class);
        viewModel.init(requireActivity());
        viewModel.setDeviceModel(DeviceManager.getInstance().getHelmetDevice());
        VideoSettingsAdapter adapter = new VideoSettingsAdapter(requireContext(), binding.settingsList);
        adapter.updateItems(createVideoItems());
        binding.settingsList.setAdapter(adapter);
        viewModel.getConnectState().observe(this, state -> {
            if (state == DeviceConnectState.DATA_CHANGE || state == DeviceConnectState.DISCONNECTED
                    || state == DeviceConnectState.ERROR) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
