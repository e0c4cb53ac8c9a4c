/*
 * Lets subclasses supply their view as a `ViewBinding` created by `inflateBinding`, bypassing the
 * layout-id path of `BaseFragment`.
 */
package com.melvivan.module.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public abstract class BaseViewBindingFragment<VB extends ViewBinding> extends BaseFragment{
    protected VB binding;
    private ProgressDialog progressDialog;

    /**
     * 子类实现：创建 ViewBinding
     */
    protected abstract VB inflateBinding(LayoutInflater inflater, ViewGroup container);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Creates a fresh binding on every call, so the root-view caching in
        // `BaseFragment.onCreateView` does not apply, and `binding` always points at the current
        // view.
        binding = inflateBinding(getLayoutInflater(), container);
        return binding.getRoot();
    }

    protected void dismissProgress(){
        if(progressDialog!=null){
            progressDialog.dismiss();
            progressDialog=null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissProgress();
    }

    @Override
    @LayoutRes
    protected final int attachLayoutRes() {
        return 0;
    }
}
