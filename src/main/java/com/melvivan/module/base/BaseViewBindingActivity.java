/*
 * Builds the activity's content from a `ViewBinding`, whose class is read by reflection from the
 * subclass's generic type argument rather than from a layout id. It also adds a spinner progress
 * dialog that is dismissed on destroy.
 */
package com.melvivan.module.base;

import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.viewbinding.ViewBinding;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseViewBindingActivity<VB extends ViewBinding> extends BaseActivity {
    protected VB binding;
    private ProgressDialog progressDialog;



    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
    }


    @Override
    public void setContentView(int layoutResId) {
        binding=inflateBinding(getLayoutInflater());
        setContentView(binding.getRoot());
    }


    @SuppressWarnings("unchecked")
    public VB inflateBinding(LayoutInflater inflater) {
        try {
            Type superclass = getClass().getGenericSuperclass();
            Type[] actualTypeArguments = ((ParameterizedType) superclass).getActualTypeArguments();
            Class<VB> viewBindingClass = (Class<VB>) actualTypeArguments[0];
            Method inflateMethod = viewBindingClass.getMethod("inflate", LayoutInflater.class);
            binding = (VB) inflateMethod.invoke(null, inflater);
            return binding;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("子类必须实现 inflateBinding(LayoutInflater) 静态方法", e);
        } catch (Exception e) {
            throw new RuntimeException("反射调用失败", e);
        }
    }

    protected void showProgress(@StringRes int progressId){
        showProgress(getString(progressId));
    }

    /**
     * Replaces any dialog already showing. It cannot be cancelled by an outside touch, but it can
     * be cancelled with back.
     */
    protected void showProgress(String progress){
        dismissProgress();
        progressDialog=new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(progress);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    protected void dismissProgress(){
        if(progressDialog!=null){
            progressDialog.dismiss();
            progressDialog=null;
        }
    }

    @Override
    @LayoutRes
    protected final int attachLayoutRes() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
    }
}
