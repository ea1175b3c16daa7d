package com.ck.health.ui.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** Text view of the app's RBBlack text style; the app ships no font files, so it uses the system face. */
public class CustomFontRBBlack extends AppCompatTextView {

    public CustomFontRBBlack(Context context) {
        this(context, null);
    }

    public CustomFontRBBlack(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
    }
}
