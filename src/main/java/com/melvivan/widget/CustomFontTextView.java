/*
 * Text view that picks its typeface once, at construction: a default font file loaded through
 * FontCache, replaced by the font named at index 0 of the CustomFontTextView styleable when that
 * attribute is present and non-empty.
 */
package com.melvivan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.melvivan.R;

import app.util3.FontCache;

public class CustomFontTextView extends AppCompatTextView {

    private boolean fontApplied;

    public CustomFontTextView(Context context){
        this(context, null);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }

    private void applyCustomFont(Context context, AttributeSet attrs){
        // The flag turns any later call into a no-op, so the font choice is made at most once per
        // instance.
        if (fontApplied)
            return;
        fontApplied = true;

        /**
         * 使用默认字体
         */
        Typeface tf = FontCache.loadTypeface(getContext().getApplicationContext(), "Reducto_Condensed_SSi_Condensed.ttf");

        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
        try{
            String fontName = styledAttrs.getString(0);
            if (!TextUtils.isEmpty(fontName)) {
                tf = FontCache.loadTypeface(getContext().getApplicationContext(), fontName);
            }
        }finally {
            // Recycling in finally gives the TypedArray back even if reading the attribute throws.
            styledAttrs.recycle();
        }
        setTypeface(tf);
    }

}
