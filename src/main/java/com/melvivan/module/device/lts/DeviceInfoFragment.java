/*
 * Shows an info screen for an LTS device: a fixed list of function items in a RecyclerView and a
 * remote tip image. initView builds the adapter and the list and finds the image view. initData
 * then sends one fixed command over BLE and loads the image into that view, so it relies on
 * initView having set tipImage first. Taps on items reach onFuncEvent: item 8 opens the firmware
 * update screen, item 13 opens a help page in the web view, and other ids are only logged.
 */
package com.melvivan.module.device.lts;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melvivan.application.ElnetroApp;
import com.melvivan.model.LtsItem;
import com.melvivan.module.base.BaseFragment;
import com.melvivan.module.device.lts.adapter.LtsAdapter;
import com.melvivan.module.device.lts.ota.LtsOtaNewActivity;
import com.melvivan.module.html.WebViewActivity;
import com.elnoto.R;

import java.util.ArrayList;
import java.util.List;

import ble2.BleManager;

import app.util3.DeviceUtils;
import app.util3.LogUtils;
import listener.DeviceFuncListener;

public class DeviceInfoFragment extends BaseFragment {

    private ImageView tipImage;

    /**
     * Five items in display order; the numbers are function ids, and 8 and 13 are the two ids
     * onFuncEvent acts on. The capacity of 6 is only an initial size.
     */
    private List<LtsItem> getLtsItems(){
        List<LtsItem> ltsItems=new ArrayList<>(6);
        ltsItems.add(new LtsItem(9));
        ltsItems.add(new LtsItem(10));
        ltsItems.add(new LtsItem(11));
        ltsItems.add(new LtsItem(13));
        ltsItems.add(new LtsItem(8));
        return ltsItems;
    }

    public static DeviceInfoFragment newInstance() {
        Bundle args = new Bundle();
        DeviceInfoFragment fragment = new DeviceInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_lts_info;
    }

    @Override
    protected void initData() {
        super.initData();

        // The hex command is sent unchanged each time initData runs, and no reply is handled here.
        BleManager.getInstance().sendRockerText("55aa8a000102");
        Glide.with(requireContext())
                .load("https://t.vendor.example/9ymlPC")
                .into(tipImage);
    }

    @Override
    protected void initView() {
        super.initView();

        setToolbarTitle(getString(R.string.elnetro_lts21));
        setToolbarBackIcon(R.drawable.left_back_icon);

        RecyclerView recyclerView = customFindViewById(R.id.frag_lts_rv);
        LtsAdapter adapter=new LtsAdapter(requireContext(),recyclerView);
        // Items are loaded into the adapter before the listener is set and before it is attached
        // to the list.
        adapter.updateItems(getLtsItems());
        tipImage=customFindViewById(R.id.frag_lts_tp_iv);
        adapter.setListener(new DeviceFuncListener() {
            @Override
            public void onFuncEvent(int funId) {
                LogUtils.d("onFuncEvent==="+funId);
                if(funId == 8){
                    LtsOtaNewActivity.startLTS21Ota(requireContext(),false);
                }else if(funId == 13){
                    Intent intent=new Intent(requireContext(), WebViewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    final String specInfo="https://h5-new.vendor.example/index.php/help/detail/riding/en/104?background_black=0";
                    final String specInfoCn="https://h5-new.vendor.example/index.php/help/detail/riding/cn/103?background_black=0";
                    String url=specInfo;
                    // The Chinese help page is picked when the app language is Chinese; every
                    // other language gets the English page.
                    if(DeviceUtils.isChinese(ElnetroApp.language)){
                        url=specInfoCn;
                    }
                    // Both extras use string-literal keys, so the web view must read exactly these
                    // keys.
                    intent.putExtra("KEY_START_FROM_WEB_VIEW",true);
                    intent.putExtra("url",url);
                    startActivity(intent);
                }
            }

            // Reconnect requests from the list are ignored on this screen.
            @Override
            public void onReconnect() {

            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected boolean isSetupToolbar() {
        return true;
    }
}
