/*
 * Shows a bottom sheet with a single action by reusing the choose-picture layout. The take-photo
 * row and its divider are hidden, and the album row is relabeled to open from a web view. Tapping
 * that row calls the ItemClickListener given through setListener and then dismisses; tapping
 * cancel only dismisses. The listener is cleared in onDestroy, so a recreated instance reports no
 * clicks until setListener is called again.
 */
package com.melvivan.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnoto.R;

import app.util3.AndroidUtils;

/**
 * 该对话框显示供选择的选项
 *
 */

public class SelectedItemDialogFragment extends BaseDialogFragment implements View.OnClickListener{
    private ItemClickListener listener;


    public static SelectedItemDialogFragment newInstance(Bundle args){
        SelectedItemDialogFragment dialog = new SelectedItemDialogFragment();
        if (args != null){
            dialog.setArguments(args);
        }
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME,R.style.NormalDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_choose_picture,container,false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, so outside-touch cancel, the popup animation, the window offset
        // and the size ratio are applied again each time the dialog becomes visible.
        Dialog dialog = getDialog();
        if (dialog != null){
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null){
                window.setWindowAnimations(R.style.Pop_window_anim_style);
                WindowManager.LayoutParams params = window.getAttributes();
                params.x = 0;
                params.y = AndroidUtils.getScreenHeight(getContext());
                dialog.onWindowAttributesChanged(params);
            }

        }

        setSizeRatio(1.f,0.f);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView takePhotoTv = view.findViewById(R.id.dialog_choose_picture_take_tv);
        // GONE rather than INVISIBLE, so the hidden row and divider take no space and only the
        // relabeled row and cancel remain.
        takePhotoTv.setVisibility(View.GONE);

        View itemSplitView = view.findViewById(R.id.dialog_item_split_view);
        itemSplitView.setVisibility(View.GONE);

        TextView openWebViewTv = view.findViewById(R.id.dialog_choose_picture_album_tv);
        openWebViewTv.setText(R.string.open_from_webview);
        openWebViewTv.setOnClickListener(this);

        View cancelTv = view.findViewById(R.id.dialog_choose_picture_cancel_tv);
        cancelTv.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        // Only the relabeled album row and the cancel view have this as their click listener, so
        // any other id falls through with no effect.
        switch (v.getId()){
            case R.id.dialog_choose_picture_album_tv:
                // The listener may be null, for example on a recreated instance; the dialog still
                // dismisses.
                if (listener != null){
                    listener.onClick();
                }
                dismiss();
                break;
            case R.id.dialog_choose_picture_cancel_tv:
                dismiss();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the reference here keeps the destroyed dialog from holding on to the caller's
        // listener.
        listener = null;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 该对话框选项点击监听接口
     */
    public interface ItemClickListener {
        /**
         * 用户点击了第一项
         */
        void onClick();
    }
}
