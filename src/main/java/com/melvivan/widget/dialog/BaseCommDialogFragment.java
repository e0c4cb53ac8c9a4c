/*
 * Provides an abstract dialog template whose subclasses supply a layout id, bindRootView and
 * initViews. onCreate passes non-null arguments to onArgumentsReady and can switch to
 * NormalDialogStyle. onCreateView inflates the layout and calls bindRootView, onViewCreated then
 * calls initViews, and onStart can pin the window to the bottom. show and dismiss swallow
 * exceptions, so a failed call leaves the dialog in its previous state.
 */
package com.melvivan.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.elnoto.R;

import app.util3.AndroidUtils;

import io.reactivex.disposables.CompositeDisposable;

/**
 * @description 基础comm DialogFragment
 */
public abstract class BaseCommDialogFragment extends DialogFragment {
    /**
     * Disposed and set to null in onDestroy.
     */
    @Nullable
    private CompositeDisposable disposable;
    private View rootView;
    private boolean cancelable = true;
    /**
     * Set before super.onDestroy runs.
     */
    protected boolean destroyed;


    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void bindRootView(View rootView);

    protected abstract void initViews();


    /**
     * Returning true makes onStart call setBottomWindow.
     */
    protected boolean shouldShowBottom(){
        return false;
    }


    @Override
    public void dismiss() {
        try {
            // After state is saved a plain dismiss would throw, so a dialog that is not resumed is
            // dismissed allowing state loss; any other exception is dropped.
            if (isResumed()) {
                super.dismiss();
            } else {
                super.dismissAllowingStateLoss();
            }
        }catch (Exception e){
            //ignore
        }
    }

    /**
     * Plain findViewById; it returns null when the id is absent from root.
     */
    protected <T extends View> T findViewByIdSafe(View root, @IdRes int id){
        return root.findViewById(id);
    }

    /**
     * Called from onCreate only when arguments are non-null.
     */
    protected void onArgumentsReady(Bundle args){
    }



    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args= getArguments();
        if (args!=null){
            onArgumentsReady(args);
        }
        // Must run in onCreate, before the dialog is built, for setStyle to take effect.
        if (useNormalStyle()){
            applyNormalStyle();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the fragment's context rather than the given inflater; container provides
        // layout params but the view is not attached.
        rootView = LayoutInflater.from(requireContext()).inflate(getLayoutId(),container,false);
        bindRootView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
        if (disposable != null){
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(shouldShowBottom()){
            setBottomWindow();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Returning true applies NormalDialogStyle in onCreate.
     */
    protected boolean useNormalStyle(){
        return false;
    }

    protected void setSizeRatio(float widthRatio, float heightRatio) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                int screenWidth = window.getContext().getResources().getDisplayMetrics().widthPixels;
                int screenHeight = window.getContext().getResources().getDisplayMetrics().heightPixels;
                // A ratio of 0 means WRAP_CONTENT; otherwise the pixel size is truncated, as in
                // 1080 * 0.85 = 918.
                int width = widthRatio == 0 ? WindowManager.LayoutParams.WRAP_CONTENT : (int) (screenWidth * widthRatio);
                int height = heightRatio == 0 ? WindowManager.LayoutParams.WRAP_CONTENT : (int) (screenHeight * heightRatio);
                window.setLayout(width, height);
            }
        }
    }

    protected void applyNormalStyle(){
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.NormalDialogStyle);
    }

    protected void setBottomWindow(){
        Dialog dialogRaw= getDialog();
        if (dialogRaw!=null){
            dialogRaw.setCanceledOnTouchOutside(true);
            Window window = dialogRaw.getWindow();
            if(window!=null){
                window.setWindowAnimations(R.style.Pop_window_anim_style);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.x = 0;
                // y is set to the full screen height with x 0, and onWindowAttributesChanged then
                // pushes these attributes to the window along with the animation style.
                lp.y = AndroidUtils.getScreenHeight(requireContext());
                //设置带自定义动画的window
                dialogRaw.onWindowAttributesChanged(lp);
            }
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // Mirrors the value passed to the superclass.
        this.cancelable = cancelable;
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        // An IllegalStateException, for example after state is saved, is ignored and the dialog
        // simply does not appear.
        try {
            super.show(manager, tag);
        }catch (IllegalStateException e){
            //ignore
        }
    }
}
