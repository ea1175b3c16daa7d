/*
 * Shows a blocking, non-cancelable loading indicator. The constructor removes the title and the
 * dim behind the window, sets a transparent background, loads dialog_loading and starts a frame
 * animation on its image.
 */
package com.ck.health.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.ck.health.R;

public class LoadingDialog extends Dialog {

    private ImageView dialogLoadingProgressBar;

    public LoadingDialog(@NonNull Context context) {
        super(context);

        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // dim 제거
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setBackgroundDrawableResource(R.color.color_transparent);
        }
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        dialogLoadingProgressBar = findViewById(R.id.dialog_loading_progress_bar);
        // The image's background must be an AnimationDrawable, or this cast throws. The start call
        // is posted so that it runs after the view is attached.
        AnimationDrawable frameAnimation = (AnimationDrawable) dialogLoadingProgressBar.getBackground();

        dialogLoadingProgressBar.post(()-> frameAnimation.start());
    }

    @Override
    public void show() {
        super.show();
    }
}
