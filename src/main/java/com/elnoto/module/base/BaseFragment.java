/*
 * Base fragment that inflates its layout once and keeps that view across view recreation, runs
 * initViews then initData each time a view is created, and calls lazyLoad the first time the view
 * exists while the user-visible hint is set. Visibility is tracked from the hint, onResume and
 * onPause, and resume and pause are also reported to MobclickAgent. Subclasses get toast and
 * permission helpers. On destroy the held disposables are passed to DensityUtils.dispose.
 */
package com.elnoto.module.base;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvivan.utils.DensityUtils;
import com.melvivan.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

public abstract class BaseFragment extends Fragment {

    /**
     * Set in onViewCreated and not cleared anywhere here; it stops setUserVisibleHint from calling
     * lazyLoad before views exist.
     */
    private boolean viewCreated;
    /**
     * Only the base lazyLoad sets dataLoaded, so an override that skips super leaves it false and
     * lazyLoad runs again on every later visible hint.
     */
    public boolean dataLoaded, destroyed, userVisible;
    protected View rootView;

    public io.reactivex.disposables.a_2 disposables = new io.reactivex.disposables.a_2();
    protected io.reactivex.disposables.b_2 disposable;

    @LayoutRes
    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A recreated fragment view gets the same rootView back, but onViewCreated still runs
        // initViews and initData again on it.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initData();
        viewCreated = true;
        // Handles a fragment that is already visible when its view is created, because a
        // setUserVisibleHint(true) that arrived earlier was ignored while viewCreated was false.
        if (getUserVisibleHint()) {
            if (!dataLoaded) {
                lazyLoad();
            }
            setUserVisible(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Example: a hint of true before the view exists does nothing here, and onViewCreated
        // loads instead; a hint of true after the view exists loads once, because dataLoaded is
        // then true.
        if (isVisibleToUser && viewCreated && !dataLoaded) {
            lazyLoad();
        }
        if (viewCreated) {
            setUserVisible(isVisibleToUser);
        }
    }

    protected void setUserVisible(boolean userVisible) {
        this.userVisible = userVisible;
    }

    /**
     * Overrides should call super so that dataLoaded is set.
     */
    protected void lazyLoad() {
        dataLoaded = true;
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected final <T extends View> T findView(@IdRes int id) {
        // Needs onCreateView to have run first, or rootView is null; the cast is unchecked, so a
        // wrong type fails with ClassCastException where the result is used.
        return (T) rootView.findViewById(id);
    }

    /**
     * 吐丝显示
     */
    public final void showToast(String msg) {
        // getContext() is null once the fragment is detached, so calling this then throws.
        ToastUtils.show(msg, getContext().getApplicationContext());
    }

    /**
     * 吐丝显示
     */
    public final void showToastResId(@StringRes int msgId) {
        ToastUtils.show(msgId, getContext().getApplicationContext());
    }

    /**
     * check required permission
     */
    public final boolean hasPermission(String permission) {
        // Below API 23 permissions are granted at install, so the answer is always true there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ActivityCompat.checkSelfPermission(getContext(), permission)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * check required permissions
     */
    protected boolean hasPermissions(String[] permissions) {
        // A null or empty array, or an API level below 23, gives true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(getContext(), permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a fragment whose hint is set is marked visible again, so off-screen pages stay
        // invisible after a resume.
        if (getUserVisibleHint()) setUserVisible(true);
        //友盟统计
        MobclickAgent.onResume(getContext());
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pause clears the flag whatever the hint is.
        setUserVisible(false);
        //友盟统计
        MobclickAgent.onPause(getContext());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        //在你的Fragment的onDetach方法中，使用反射将mChildFragmentManager设为null
        try {
            // The private field is looked up by name; if it is absent, the NoSuchFieldException is
            // rethrown as a RuntimeException from onDetach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets late callbacks check whether the fragment is gone before they touch it.
        destroyed = true;
        DensityUtils.dispose(disposable);
        DensityUtils.dispose(disposables);
    }
}
