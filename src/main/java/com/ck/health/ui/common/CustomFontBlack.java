package com.ck.health.ui.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** Text view of the app's Black text style; the app ships no font files, so it uses the system face. */
public class CustomFontBlack extends AppCompatTextView {

    public CustomFontBlack(Context context) {
        this(context, null);
    }

    public CustomFontBlack(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
    }
}
