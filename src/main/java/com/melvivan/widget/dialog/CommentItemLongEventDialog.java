/*
 * Shows a bottom dialog with copy, delete and cancel for a comment item. Whether delete shows
 * comes from the "enabled_del" argument, read in onCreate before the view is inflated. Copy and
 * delete only call the listener and leave dismissing to it, while cancel dismisses. The listener
 * is cleared in onDestroy.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnoto.R;

import app.util3.AndroidUtils;
import app.util3.SafeClickListener;

public class CommentItemLongEventDialog extends BaseDialogFragment {
    private boolean enabledDelete;
    private ItemActionListener listener;

    /**
     * Arguments are always set, so enabledDelete is always read back in onCreate.
     */
    public static CommentItemLongEventDialog newInstance(boolean enabledDelete) {
        Bundle args = new Bundle();
        CommentItemLongEventDialog fragment = new CommentItemLongEventDialog();
        args.putBoolean("enabled_del", enabledDelete);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.NormalDialogStyle);
        Bundle args = getArguments();
        if (args != null) {
            // A missing key reads as false, which hides delete.
            enabledDelete = args.getBoolean("enabled_del");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_comment_item_long_event_layout, container, false);
        View delView = view.findViewById(R.id.dialog_del_tv);
        // The divider shares delete's visibility, so both show or hide together.
        delView.setVisibility(enabledDelete ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.dialog_item_cancel_split_view).setVisibility(
                enabledDelete ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // A touch outside the sheet cancels it; the window is placed at the bottom at full
            // width.
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.Pop_window_anim_style);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.x = 0;
                lp.y = AndroidUtils.getScreenHeight(requireContext());
                dialog.onWindowAttributesChanged(lp);
            }
        }
        setSizeRatio(1.0f, 0);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView delTv = view.findViewById(R.id.dialog_del_tv);
        TextView copyTv = view.findViewById(R.id.dialog_copy_tv);
        TextView cancelTv = view.findViewById(R.id.dialog_cancel_tv);
        cancelTv.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View view) {
                CommentItemLongEventDialog.this.dismiss();
            }
        });
        // Copy does not dismiss; the listener decides whether the sheet closes.
        copyTv.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View view) {
                if (CommentItemLongEventDialog.this.listener != null) {
                    CommentItemLongEventDialog.this.listener.onCopy();
                }
            }
        });
        // Delete likewise only reports, and is unreachable when enabledDelete hid the row.
        delTv.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View view) {
                if (CommentItemLongEventDialog.this.listener != null) {
                    CommentItemLongEventDialog.this.listener.onDelete();
                }
            }
        });
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks run on the main thread from a click and carry no data; the caller must know
     * which comment was pressed.
     */
    public interface ItemActionListener {
        void onCopy();

        void onDelete();
    }

}
