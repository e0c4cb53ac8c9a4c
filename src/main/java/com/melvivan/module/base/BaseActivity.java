/*
 * Serves as the base for the app's activities. It wraps the context in the saved language, then
 * runs `onCreate` in a fixed order: language, `beforeInit`, navigation bar colour, activity-stack
 * registration, layout, optional transparent status bar, permission snapshot, optional toolbar
 * lookup, `initView` and `initData`. Subclasses opt into behaviours by overriding boolean hooks
 * such as `isSetupToolbar`, `isTransparentStatusBar`, `isKeepDefaultFontScale` and
 * `shouldHideKeyboardClickEdtOutsideBounds`. The permission set from `getPermissionsToRequest` is
 * checked at create and on every resume, and `onHasPermissionsChanged` fires when that state flips
 * or a request returns fully granted. A denied request shows a Snackbar that offers to ask again
 * or to open the app's system settings page.
 */
package com.melvivan.module.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.elnoto.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

import app.util3.ActivityStack;
import app.util3.AndroidUtils;
import app.util3.InputMethodLeakFixer;
import util.LanguageUtils;
import util.LocaleContextUtils;
import app.util3.PermissionUtils;
import app.util3.StatusBarUtils;
import app.util3.ToastUtils;

import io.reactivex.disposables.Disposable;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Single Rx subscription owned by the subclass; `onDestroy` disposes it through
     * `AndroidUtils.unsubscribe`.
     */
    protected Disposable mSubscription;
    /**
     * Becomes true at the very start of `onDestroy`, before unregistering and disposing, so async
     * callbacks can check it.
     */
    protected boolean isFinished=false;
    protected boolean isTriggerExitAnim;
    /**
     * The toolbar views stay null unless `isSetupToolbar` returns true, which is why every toolbar
     * setter below checks for null first.
     */
    private RelativeLayout mToolbarRl;
    private ImageView mBackIv;
    private TextView mTitleTv;
    private ImageView mRightIv;
    private View mBottomLine;
    private TextView mSubTitleTv;

    /**
     * Only results carrying this request code are handled in `onRequestPermissionsResult`; any
     * other code goes to super alone.
     */
    public static final int PERMISSION_REQUEST = 1222;
    /**
     * Last known "all requested permissions granted" state; `onResume` compares it with a fresh
     * check to detect a change.
     */
    private boolean hadPermissions;
    /**
     * Captured once in `onCreate` from `getPermissionsToRequest`; a null array means nothing is
     * required, so `hasPermissions()` reports true.
     */
    private String[] permissions;
    /**
     * Null means the default `R.string.permissions_denied` text is used.
     */
    private String permissionDeniedMessage;

    /**
     * Compares the touch point with the view's bounds in window coordinates. For example, an
     * `EditText` at (100,200) of size 300x50 keeps the keyboard for a touch at (150,220) but hides
     * it for one at (50,220). The comparisons are strict, so a touch exactly on an edge counts as
     * outside. A focused view that is not an `EditText` never triggers hiding.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // hide the keyboard only when the touch is outside the focused EditText
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }

        return false;
    }

    private String getPermissionDeniedMessage(){
        return this.permissionDeniedMessage == null ? getString(R.string.permissions_denied) : this.permissionDeniedMessage;
    }

    public ImageView getToolbarRightIv() {
        return mRightIv;
    }

    /**
     * Makes the status bar transparent and lets the layout extend under it; runs only when
     * `isTransparentStatusBar` is true.
     */
    private void initStatusBar(){
        Window window=getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * When `isSetupToolbar` is true the layout must contain all six `top_bar_*` ids. The back and
     * right icons are dereferenced immediately, so a missing one throws here.
     */
    private void setupToolbar(){
            if (isSetupToolbar()) {
                mToolbarRl = customFindViewById(R.id.top_bar_rl);
                mBackIv = customFindViewById(R.id.top_bar_left_iv);
                mBackIv.setOnClickListener(view -> backClick());

                mTitleTv = customFindViewById(R.id.top_bar_title_tv);
                mBottomLine = customFindViewById(R.id.top_bar_bottom_line);
                mRightIv = customFindViewById(R.id.top_bar_right_iv);
                mRightIv.setOnClickListener(view -> toolbarRightIvClick());

                mSubTitleTv=customFindViewById(R.id.top_bar_subtitle_tv);
            }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T customFindViewById(@IdRes int viewId) {
        return (T) super.findViewById(viewId);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        String language = LanguageUtils.getLanguage(newBase);
        Locale locale = LanguageUtils.toLocale(language);
        super.attachBaseContext(LocaleContextUtils.wrap(newBase,locale,false));
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (shouldHideKeyboardClickEdtOutsideBounds()) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();

                if (v != null && isShouldHideKeyboard(v, ev)) {
                    InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }

                return super.dispatchTouchEvent(ev);
            } else {
                if (getWindow().superDispatchTouchEvent(ev)) {
                    return true;
                }

                return onTouchEvent(ev);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration config) {
        //if font scale changed, reset to normal
        if (isKeepDefaultFontScale() && config.fontScale!=1) {
            getResources();//this will call method below
        }

        super.onConfigurationChanged(config);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration originalConfig = resources.getConfiguration();
        //if font changed, reset to normal
        if (isKeepDefaultFontScale() && originalConfig.fontScale!=1) {
            originalConfig = new Configuration();
            originalConfig.setToDefaults();//reset to default
            resources.updateConfiguration(originalConfig, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        switchLanguage(LanguageUtils.getLanguage(this));//设置语言
        super.onCreate(savedInstanceState);
        beforeInit();
        setNavBarColor();
        ActivityStack.getInstance().register(this);
        // The input-method leak workaround is applied only on API 27 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            InputMethodLeakFixer.fixInputMethodLeak(this);
        }

        setContentView(attachLayoutRes());
        if(isTransparentStatusBar()){
            initStatusBar();
        }
        permissions=getPermissionsToRequest();
        hadPermissions=hasPermissions();
        setPermissionDeniedMessage(null);
        setupToolbar();
        initView(savedInstanceState);
        initData();
    }

    @Override
    protected void onDestroy() {
        isFinished = true;
        ActivityStack.getInstance().unregister(this);
        AndroidUtils.unsubscribe(mSubscription);
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        ActivityStack.getInstance().paused(this);
    }


    @Nullable
    protected String[] getPermissionsToRequest() {
        return null;
    }


    /**
     * 初始化逻辑
     */
    protected void initView(Bundle savedInstanceState) {
        initView();
    }

    /**
     * 初始化数据
     */
    protected void initData() {

    }

    /**
     * 设置Activity的布局文件
     */
    @LayoutRes
    protected abstract int attachLayoutRes();

    /**
     * 操作栏初始化，子类覆写
     */
    protected void initBar() {
    }

    protected void startAct(Intent intent) {
        startActivity(intent);
    }

    protected void startActivityWithAnim(Intent intent) {
        startActivity(intent);
    }

    protected void startActivityForResultWithAnim(Intent intent,int requestCode){
        startActivityForResult(intent,requestCode);
    }

    protected void toast(@StringRes int msgId) {
        ToastUtils.showToast(msgId, this);
    }

    protected void toast(String msg) {
        ToastUtils.showToast(msg, this);
    }

    /**
     * Hook read by `dispatchTouchEvent`; when it returns true, taps outside the focused `EditText`
     * hide the keyboard.
     */
    protected boolean shouldHideKeyboardClickEdtOutsideBounds(){
        return false;
    }

    protected boolean isHandleClipData(){
        return true;
    }

    /**
     * View handed to `Snackbar.make`, which walks up from it to find a parent to attach to;
     * override this to anchor the Snackbar elsewhere.
     */
    protected View getSnackBarContainer(){
        return getWindow().getDecorView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST) {
            if(grantResults.length==0){
                return;
            }
            for(int i=0;i<grantResults.length;i++){
                int grantResult=grantResults[i];
                if(grantResult!=PackageManager.PERMISSION_GRANTED){
                    // While the system still allows asking for the denied permission, the action
                    // requests again. Otherwise it opens this app's page in system Settings.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,permissions[i])) {
                        Snackbar.make(getSnackBarContainer(), getPermissionDeniedMessage(),Snackbar.LENGTH_LONG)
                                .setAction(R.string.action_grant, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        requestPermissions();
                                    }
                                })
                                .setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.blue_046be1))
                                .show();
                    } else {
                        Snackbar.make(getSnackBarContainer(), getPermissionDeniedMessage(), Snackbar.LENGTH_LONG)
                                .setAction(R.string.action_settings, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        // A `package:` URI naming this app opens its own details
                                        // page in system settings.
                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                                        startActivity(intent);
                                    }
                                }).setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.blue_046be1)).show();
                    }
                    return;
                }
            }
            hadPermissions=true;
            onHasPermissionsChanged(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStack.getInstance().resumed(this);
        MobclickAgent.onResume(this);
        boolean hadPermission=hasPermissions();
        if(hadPermission!=hadPermissions){
            hadPermissions=hadPermission;
            onHasPermissionsChanged(hadPermissions);
        }
    }

    protected void beforeInit(){

    }

    /**
     * Runs before `super.onCreate`, applying the stored language to this activity's resources
     * through `LanguageUtils`.
     */
    protected void switchLanguage(String language) {
        LanguageUtils.setLanguage(language,getResources(),this);
    }

    /**
     * The navigation bar colour is set only on API 29 and above; override `getNavBarColor` to
     * change it from black.
     */
    protected void setNavBarColor() {
        if (Build.VERSION.SDK_INT >= 29) {
            getWindow().setNavigationBarColor(getNavBarColor());
        }
    }

    @ColorInt
    protected int getNavBarColor(){
        return getResources().getColor(R.color.color_black);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //                                                                                            //
    // Permission handling methods                                                                //
    //                                                                                            //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Checks whether the permissions, defined in {@link BaseActivity#getPermissionsToRequest()}
     * are granted.
     *
     * @return whether permissions have been granted
     */
    protected boolean hasPermissions() {
        return hasPermissions(permissions);
    }

    /**
     * A null or empty array counts as granted; otherwise checking stops at the first missing
     * permission.
     */
    protected boolean hasPermissions(String[] permissions) {
        if (permissions != null) {
            for (String permission : permissions) {
                if (!hasPermissions(permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * On API 29 and above, external-storage read and write are reported as granted without asking
     * the system; every other permission goes through `checkSelfPermission`.
     */
    protected boolean hasPermissions(String permission){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            if(permission.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                    permission.equals(android.Manifest.permission.READ_EXTERNAL_STORAGE)){
                return true;
            }
        }
        return permission == null || ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Re-requests the snapshot set; the Snackbar's grant action uses it, and it does nothing when
     * no permissions were declared.
     */
    protected void requestPermissions() {
        requestPermission(permissions);
    }

    protected void requestPermission(String[] permissions) {
        if (permissions != null) {
            PermissionUtils.requestPermission(this, permissions, null);
        }
    }


    /**
     * Called with the new state after a change seen in `onResume`, or with true after a fully
     * granted request.
     */
    protected void onHasPermissionsChanged(boolean hasPermissions) {

    }

    /**
     * Passing null restores the default denied text.
     */
    protected void setPermissionDeniedMessage(String permissionDeniedMessage) {
        this.permissionDeniedMessage = permissionDeniedMessage;
    }

    /**
     * A second tap inside the window `isFastDoubleClick` considers too fast is ignored, so one
     * burst of taps finishes the activity once.
     */
    protected void backClick(){
        if(AndroidUtils.isFastDoubleClick()){
            return;
        }
        finish();
    }

    protected void toolbarRightIvClick(){

    }

    protected TextView getToolbarTitleTv(){
        return mTitleTv;
    }

    protected TextView getSubTitleTv(){
        return mSubTitleTv;
    }

    protected RelativeLayout getToolbarRl(){
        return mToolbarRl;
    }

    /**
     * Hook controlling whether `setupToolbar` looks up the toolbar views; when it returns false,
     * all toolbar setters silently do nothing.
     */
    protected boolean isSetupToolbar(){
        return false;
    }

    /**
     * Like the other toolbar setters, this does nothing when the toolbar was not set up.
     */
    protected void setToolbarBackIcon(@DrawableRes int backIcon){
        if(mBackIv!=null){
            mBackIv.setImageResource(backIcon);
        }
    }

    protected void setToolbarTitle(String title){
        if(mTitleTv!=null){
            mTitleTv.setText(title);
        }
    }

    protected void setToolbarTitle(@StringRes int titleId){
        setToolbarTitle(getString(titleId));
    }

    protected void setToolbarRightActionIv(@DrawableRes int resId){
       if(mRightIv!=null){
           mRightIv.setImageResource(resId);
       }
    }

    protected void setSubTitleText(String subTitle){
        if(mSubTitleTv!=null){
            mSubTitleTv.setText(subTitle);
        }
    }

    protected void setSubTitleTextColor(@ColorRes int resId){
        if(mSubTitleTv!=null){
            mSubTitleTv.setTextColor(getResources().getColor(resId));
        }
    }

    protected void setToolbarBackgroundColor(@ColorRes int colorId){
        if(mToolbarRl!=null){
            mToolbarRl.setBackgroundColor(getResources().getColor(colorId));
        }
    }

    protected void setToolbarTitleTextColor(@ColorRes int colorId){
        if(mTitleTv!=null){
            mTitleTv.setTextColor(getResources().getColor(colorId));
        }
    }

    protected void showToolbarBottomLine(boolean showLine){
        if(mBottomLine!=null){
            mBottomLine.setVisibility(showLine?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Default chain: `initView(Bundle)` calls this method, which calls `initBar`.
     */
    protected void initView(){
        initBar();
    }

    /**
     * When true, `getResources` and `onConfigurationChanged` force the font scale back to 1.
     */
    protected boolean isKeepDefaultFontScale(){
        return false;
    }

    protected boolean isTransparentStatusBar(){
        return false;
    }

    /**
     * Resolves the colour resource first, then delegates to `StatusBarUtils`.
     */
    protected void setStatusBarColor(@ColorRes int colorId){
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(colorId));
    }
}
