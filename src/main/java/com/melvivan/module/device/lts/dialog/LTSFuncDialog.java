/*
 * Shows a bottom dialog that lists the choices for one device setting and reports the user's pick
 * through a listener. The setting is fixed by the integer given to newInstance. That integer is
 * stored in the arguments, read back in onArgumentsReady, and used in bindRootView to build
 * display labels, each paired with a hex value string. The list goes to LtsFuncAdapter along with
 * the type and the listener, so the listener must be set before the view is bound. A type with no
 * matching case dismisses the dialog without building any list.
 */
package com.melvivan.module.device.lts.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.model.FuncItemData;
import com.melvivan.widget.dialog.BaseCommDialogFragment;
import com.elnoto.R;

import java.util.ArrayList;
import java.util.List;

import app.config.AppFlags;

public class LTSFuncDialog extends BaseCommDialogFragment {
    /**
     * Which setting's choices to show; it stays 0 until onArgumentsReady copies it from the
     * arguments.
     */
    private int funcType;
    /**
     * Held only so it can be handed to the adapter in bindRootView; setting it after the view is
     * bound does not reach an adapter that already exists.
     */
    private LtsFuncAdapter.OnFuncSelectedListener selectedListener;
    private LtsFuncAdapter adapter;

    /**
     * The type is stored under the "type" key in the fragment arguments, so it is still there when
     * the fragment is re-created, and onArgumentsReady reads it back.
     */
    public static LTSFuncDialog newInstance(int type){
        Bundle bundle=new Bundle();
        bundle.putInt("type",type);
        LTSFuncDialog dialog=new LTSFuncDialog();
        dialog.setArguments(bundle);
        return dialog;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_lts_func_layout;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected boolean shouldShowBottom() {
        return true;
    }

    @Override
    protected void onArgumentsReady(Bundle arguments) {
        super.onArgumentsReady(arguments);
        funcType = arguments.getInt("type");
    }

    @Override
    protected void bindRootView(View rootView) {
        List<FuncItemData> items;
        // Every case assigns items before it breaks; the only path without items is default, which
        // returns before the adapter code below runs.
        switch (funcType){
            case 2:
                items=new ArrayList<>(6);
                // The hard-coded label with value 02 is left out for overseas builds, so this list
                // has two or three entries; the other entries keep their values, 01 and FF.
                if(!AppFlags.isOverseas) {
                    items.add(new FuncItemData("中文", "02"));
                }
                items.add(new FuncItemData(getString(R.string.english),"01"));
                items.add(new FuncItemData(getString(R.string.elnetro_lts_concise_mode),"FF"));
                break;
            case 3:
                items=new ArrayList<>(4);
                items.add(new FuncItemData(getString(R.string.elnetro_lts21_senses_m_mode),"01"));
                items.add(new FuncItemData(getString(R.string.elnetro_lts21_senses_s_mode),"02"));
                items.add(new FuncItemData(getString(R.string.elnetro_lts21_senses_g_mode),"03"));
                items.add(new FuncItemData(getString(R.string.elnetro_lts21_senses_b_mode),"04"));
                break;
            case 4:
                items=new ArrayList<>(4);
                items.add(new FuncItemData(getString(R.string.close),"00"));
                items.add(new FuncItemData("10s"+getString(R.string.elnetro_lts21_auto_answer),"01"));
                break;
            case 5:
                items=new ArrayList<>(5);
                items.add(new FuncItemData(getString(R.string.close),"00"));
                String str="3 "+getString(R.string.minute)+getString(R.string.shutdown);
                items.add(new FuncItemData(str,"03"));
                break;
            case 15:
                items=new ArrayList<>(3);
                // Same three labels as type 2, but with values 01, 00 and 02 and without the
                // overseas check.
                items.add(new FuncItemData("中文","01"));
                items.add(new FuncItemData(getString(R.string.english),"00"));
                items.add(new FuncItemData(getString(R.string.elnetro_lts_concise_mode),"02"));
                break;
            case 16:
                items=new ArrayList<>(5);
                items.add(new FuncItemData(getString(R.string.elnetro_original_effect),"00"));
                items.add(new FuncItemData(getString(R.string.elnetro_classical_effect),"01"));
                items.add(new FuncItemData(getString(R.string.lviall_popularity_effect),"02"));
                items.add(new FuncItemData(getString(R.string.elnetro_human_effect),"03"));
                items.add(new FuncItemData(getString(R.string.elnetro_rock_effect),"04"));
                break;
            case 19:
                items=new ArrayList<>(2);
                items.add(new FuncItemData("1080P 30Hz","01"));
                items.add(new FuncItemData("720P 30Hz","02"));
                break;
            case 18:
                items=new ArrayList<>(4);
                items.add(new FuncItemData(getString(R.string.keep_recording),"00"));
                items.add(new FuncItemData("1 "+
                        getString(R.string.minutes),"01"));
                items.add(new FuncItemData("2 "+
                        getString(R.string.minutes),"02"));
                items.add(new FuncItemData("3 "+
                        getString(R.string.minutes),"03"));
                break;
            case 17:
                items=new ArrayList<>(4);
                // Each value depends on the entry's position in the resource array, not its text:
                // index 1 gets 010F whatever it says. Entries past index 3 are skipped, and a
                // shorter array gives fewer items.
                String[] scenesArray=getResources().getStringArray(R.array.mn_timed_shutdown_settings);
                for(int i=0;i<scenesArray.length;i++){
                    String name=scenesArray[i];
                    switch (i){
                        case 0:
                            items.add(new FuncItemData(name,"0105"));
                            break;
                        case 1:
                            items.add(new FuncItemData(name,"010F"));
                            break;
                        case 2:
                            items.add(new FuncItemData(name,"011E"));
                            break;
                        case 3:
                            items.add(new FuncItemData(name,"000F"));
                            break;
                    }
                }
                break;
            default:
                // This also covers 0, which getInt returns when the key is missing; adapter then
                // stays null, which onDestroy checks for.
                dismiss();
                return;
        }

        RecyclerView recyclerView=findViewByIdSafe(rootView, R.id.dialog_lts_func_rv);
        adapter=new LtsFuncAdapter(recyclerView,items);
        // The adapter passes funcType back in every callback, so one listener can tell which
        // setting a chosen value belongs to.
        adapter.setType(funcType);
        adapter.setListener(selectedListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected boolean useNormalStyle() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(adapter!=null){
            // Dropping the listener stops any click handled after destruction from calling back
            // into the host.
            adapter.clearListener();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setSizeRatio(1f,0f);
    }

    public void setSelectedListener(LtsFuncAdapter.OnFuncSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }
}
