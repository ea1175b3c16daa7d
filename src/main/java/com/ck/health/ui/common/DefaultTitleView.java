/*
 * Title-bar compound view that inflates view_default_title into itself and applies the
 * DefaultTitleView XML attributes once, in the constructor. Afterwards, callers attach click
 * handlers to the back button and the nickname. Attributes left out keep whatever the layout file
 * sets.
 */
package com.ck.health.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ck.health.R;
import com.ck.health.databinding.ViewDefaultTitleBinding;

/** The screens' title bar (view_default_title): back button, title and the user's nickname. */
public class DefaultTitleView extends FrameLayout {

    private final ViewDefaultTitleBinding binding;

    public DefaultTitleView(Context context) {
        this(context, null);
    }

    public DefaultTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes this FrameLayout the parent of the inflated bar, and the binding
        // must exist before any attribute is applied to its views.
        binding = ViewDefaultTitleBinding.inflate(LayoutInflater.from(context), this, true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DefaultTitleView);
        try {
            String title = a.getString(R.styleable.DefaultTitleView_title_text);
            if (title != null) {
                binding.titleText.setText(title);
            }
            // hasValue guards the colour, so the 0 fallback never overrides the layout's own
            // colour.
            if (a.hasValue(R.styleable.DefaultTitleView_title_text_color)) {
                binding.titleText.setTextColor(a.getColor(R.styleable.DefaultTitleView_title_text_color, 0));
            }
            if (a.hasValue(R.styleable.DefaultTitleView_left_icon)) {
                binding.backBtn.setImageDrawable(a.getDrawable(R.styleable.DefaultTitleView_left_icon));
            }
            // The back button shows unless left_visible is false; GONE also frees its space in the
            // bar.
            binding.backBtn.setVisibility(a.getBoolean(R.styleable.DefaultTitleView_left_visible, true) ? VISIBLE : GONE);
        } finally {
            // Recycled in finally, so the TypedArray is released even if reading an attribute
            // throws.
            a.recycle();
        }
    }

    public void setLeftOnClickListener(View.OnClickListener listener) {
        binding.backBtn.setOnClickListener(listener);
    }

    public void setNickNameOnClickListener(View.OnClickListener listener) {
        binding.titleNickName.setOnClickListener(listener);
    }
}
