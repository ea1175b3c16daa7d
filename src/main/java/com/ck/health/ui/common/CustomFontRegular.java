package com.ck.health.ui.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** Text view of the app's Regular text style; the app ships no font files, so it uses the system face. */
public class CustomFontRegular extends AppCompatTextView {

    public CustomFontRegular(Context context) {
        this(context, null);
    }

    public CustomFontRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
    }
}
