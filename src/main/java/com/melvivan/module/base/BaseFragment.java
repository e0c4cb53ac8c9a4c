/*
 * Serves as the base for the app's fragments. It inflates the root view once and reuses it across
 * view recreations. Toolbar lookup, `initView` and `initData` run exactly once, either in
 * `onViewCreated` or, when `isLazyInit` is true, on the first `onResume`. `setUserVisibleHint`,
 * `onResume` and `onPause` keep `userVisible` current, and `lazyLoad` runs at most once while
 * `lazyLoaded` stays set. Rx disposables are disposed in `onDestroy`, and the loading dialog is
 * shown through the child fragment manager.
 */
package com.melvivan.module.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.elnoto.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

import app.util3.AndroidUtils;
import util.LanguageUtils;
import util.LocaleContextUtils;
import app.util3.PermissionUtils;
import app.util3.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseFragment extends Fragment {

    /**
     * Disposed in `onDestroy` together with `compositeSubscription`.
     */
    protected Disposable subscription;
    private LoadingDialogFragment loadingDialog;
    protected View rootView;

    private RelativeLayout toolbarRl;
    private ImageView toolbarBackIv;
    private TextView toolbarTitleTv;
    private ImageView toolbarRightIv;
    private View toolbarBottomLine;
    private TextView subTitleTv;

    protected boolean isDestroyed = false;
    /**
     * Guards the one-time initialisation, so a recreated view that reuses the cached `rootView`
     * does not repeat `initView` or `initData`.
     */
    private boolean isInitialized =false;
    /**
     * Set by the base `lazyLoad`; while it stays true, `lazyLoad` is not called again.
     */
    protected boolean lazyLoaded;
    protected boolean userVisible;
    protected CompositeDisposable compositeSubscription = new CompositeDisposable();

    protected void setUserVisible(boolean visible){
        userVisible=visible;
    }

    protected void requestPermission(String[] permissions) {
        if (permissions != null) {
            PermissionUtils.requestPermission(this, permissions, null);
        }
    }

    /**
     * Searches `rootView`, so it must run after `onCreateView`. When `isSetupToolbar` is true the
     * layout must contain the back and right icon ids, or the listener calls throw.
     */
    private void setupToolbar(){
        if (isSetupToolbar()) {
            toolbarRl = customFindViewById(R.id.top_bar_rl);
            toolbarBackIv = customFindViewById(R.id.top_bar_left_iv);
            toolbarBackIv.setOnClickListener(this::onToolbarLeftClick);
            toolbarTitleTv = customFindViewById(R.id.top_bar_title_tv);
            toolbarBottomLine = customFindViewById(R.id.top_bar_bottom_line);
            toolbarRightIv = customFindViewById(R.id.top_bar_right_iv);
            toolbarRightIv.setOnClickListener(this::onToolbarRightClick);
            subTitleTv=customFindViewById(R.id.top_bar_subtitle_tv);
        }
    }

    private void onToolbarLeftClick(View view){
        backClick();
    }

    private void onToolbarRightClick(View view){
        toolbarRightIvClick();
    }

    protected void setSubTitleText(String subTitle){
        if(subTitleTv!=null){
            subTitleTv.setText(subTitle);
        }
    }

    protected void setSubTitleTextColor(@ColorRes int colorId){
        if(subTitleTv!=null){
            subTitleTv.setTextColor(getResources().getColor(colorId));
        }
    }

    protected void setToolbarBackIcon(@DrawableRes int backId){
        if(toolbarBackIv!=null){
            toolbarBackIv.setImageResource(backId);
        }
    }

    protected void setToolbarBackgroundColor(@ColorRes int colorId){
        if(toolbarRl!=null){
            toolbarRl.setBackgroundColor(getResources().getColor(colorId));
        }
    }

    protected void setToolbarRightActionIv(@DrawableRes int resId){
        if(toolbarRightIv!=null){
            toolbarRightIv.setImageResource(resId);
        }
    }

    protected void setToolbarTitle(String title){
        if(toolbarTitleTv!=null){
            toolbarTitleTv.setText(title);
        }
    }

    protected void setToolbarTitleTextColor(@ColorRes int colorId){
        if(toolbarTitleTv!=null){
            toolbarTitleTv.setTextColor(getResources().getColor(colorId));
        }
    }

    protected boolean isSetupToolbar(){
        return false;
    }

    protected boolean isLazyInit(){
        return false;
    }

    protected void initOnAttach(){

    }

    /**
     * Dismisses any existing dialog first, so at most one loading dialog is tracked in
     * `loadingDialog`.
     */
    protected void showLoading(boolean cancelable) {
        dismissLoading();
        loadingDialog = LoadingDialogFragment.newInstance(null);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show(getChildFragmentManager(), "LoadingDialogFragment");
    }

    protected void showLoadingWithMessage(boolean cancelable,String message) {
        dismissLoading();
        loadingDialog = LoadingDialogFragment.newInstance(null);
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show(getChildFragmentManager(), "LoadingDialogFragment");
    }

    /**
     * Overrides must call super. Otherwise `lazyLoaded` stays false and every visibility change or
     * first resume calls `lazyLoad` again.
     */
    protected void lazyLoad() {
        lazyLoaded=true;//设置为true，标志第一次已懒加载
    }

    protected void setToolbarVisible(boolean visible){
        if(toolbarRl!=null){
            toolbarRl.setVisibility(visible?View.VISIBLE:View.GONE);
        }
    }

    protected void showToolbarBottomLine(boolean show){
        if(toolbarBottomLine!=null){
            toolbarBottomLine.setVisibility(show?View.VISIBLE:View.GONE);
        }
    }

    protected void startActivityForResultWithAnim(Intent intent,int requestCode){
        startActivityForResult(intent,requestCode);
    }

    protected void startAct(Intent intent){
        startActivity(intent);
    }

    protected void toast(@StringRes int resId){
        ToastUtils.showToast(resId, requireContext());
    }

    protected void toast(String msg){
        ToastUtils.showToast(msg,requireContext());
    }

    protected void toolbarRightIvClick(){

    }

    /**
     * Debounced like the activity version, but finishes the host activity rather than popping the
     * fragment.
     */
    protected void backClick(){
        if(AndroidUtils.isFastDoubleClick()){
            return;
        }
        requireActivity().finish();
    }

    @LayoutRes
    protected abstract int attachLayoutRes();

    protected void initView(){

    }

    protected void initData(){

    }

    protected boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        String language = LanguageUtils.getLanguage(context);
        Locale locale = LanguageUtils.toLocale(language);
        Context attachContext = LocaleContextUtils.wrap(context,locale, false);
        super.onAttach(attachContext);
        initOnAttach();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView=inflater.inflate(attachLayoutRes(), container, false);
        }
        ViewParent parent=rootView.getParent();
        if(parent instanceof ViewGroup){
            ((ViewGroup)parent).removeView(rootView);
        }
        return rootView;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T customFindViewById(@IdRes int viewId) {
        return (T)rootView.findViewById(viewId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(!isLazyInit()&&!isInitialized){
            setupToolbar();
            initView(savedInstanceState);
            initData();
            isInitialized=true;
            //判断用户见一次
            if(getUserVisibleHint()){
                if (!lazyLoaded) {
                    lazyLoad();
                }
                setUserVisible(true);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //重写该方法用于监听用户的可见性,基类会在ViewPager的PagerAdapter调用instantiateItem之后调用该方法
        if(!isLazyInit()) {
            //预加载的fragment还没有创建View却走到此，为不引发空指针而做的处理
            if (isVisibleToUser && isInitialized) {
                if (!lazyLoaded) {
                    lazyLoad();
                }
            }
            if (isInitialized) {
                setUserVisible(isVisibleToUser);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isLazyInit()&&!isInitialized){
            setupToolbar();
            initView(null);
            initData();
            isInitialized=true;
            if (!lazyLoaded) {
                lazyLoad();
            }
        }
        if(getUserVisibleHint()){
            setUserVisible(true);
        }
        MobclickAgent.onResume(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        setUserVisible(false);
        MobclickAgent.onPause(getContext());
    }

    @Override
    public void onDestroy() {
        isDestroyed=true;
        AndroidUtils.unsubscribe(subscription);
        AndroidUtils.unsubscribe(compositeSubscription);
        super.onDestroy();
    }

    protected void dismissLoading(){
        if(loadingDialog!=null){
            loadingDialog.dismiss();
            loadingDialog=null;
        }
    }

    protected void initView(Bundle savedInstanceState){
        initView();
    }

    @Nullable
    protected ImageView getToolbarRightIv(){
        return toolbarRightIv;
    }

    /**
     * Unlike the activity version, there is no storage exemption on newer APIs; a null or empty
     * array counts as granted.
     */
    protected boolean hasPermissions(String[] permissions) {
        if (permissions != null) {
            for (String permission : permissions) {
                if(ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED){
                    return false;
                }
            }
        }
        return true;
    }
}
