package com.melvivan.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A post's text: shown on a few lines at first, in full after a tap (a second tap folds it
 * again). A long press copies the text and lets the listener tell the user.
 */
public class ReadMoreTextView extends AppCompatTextView {
    /** Lines shown while folded. */
    public static final int FOLDED_LINES = 4;

    /** Told when the text was copied. */
    public interface TextActionListener {
        void showCopySnackbar();
    }

    private TextActionListener textAction;
    private boolean expanded;

    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    public ReadMoreTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ReadMoreTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMaxLines(FOLDED_LINES);
        setOnClickListener(v -> setExpanded(!expanded));
        setOnLongClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("", getText()));
            }
            if (textAction != null) {
                textAction.showCopySnackbar();
            }
            return true;
        });
    }

    public void setTextAction(TextActionListener textAction) {
        this.textAction = textAction;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : FOLDED_LINES);
    }

    public void setText(String text) {
        setExpanded(false);
        super.setText(text);
    }
}
