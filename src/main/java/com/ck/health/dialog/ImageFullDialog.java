/*
 * Shows one image, loaded by Glide from the given path or URL, in a dialog that the back key and
 * outside touches do not close. createDialog builds it with the Dialog style. onCreate loads
 * dialog_image_full, and setLayout wires the close view and starts the load; any setup failure
 * dismisses the dialog.
 */
package com.ck.health.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ck.health.R;

public class ImageFullDialog extends Dialog {
    String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.dialog_image_full);
            this.setCancelable(false);
            this.setCanceledOnTouchOutside(false);
            setLayout();

        } catch (Exception e) {
            try {
                this.dismiss();
            } catch (Exception ex) {
            }
        }
    }

    private ImageFullDialog(Context context) {
        super(context);
    }

    public static ImageFullDialog createDialog(Context context, String path) {
        return new ImageFullDialog(context, path);
    }

    /**
     * Uses R.style.Dialog for the window; the path is kept until setLayout passes it to Glide.
     */
    private ImageFullDialog(Context context, String path) {
        super(context, R.style.Dialog);
        imageUrl = path;
    }


    private void setLayout() {
        View close_view = findViewById(R.id.popup_close);
        close_view.setOnClickListener(view -> dismiss());

        try {
            ImageView imageView = findViewById(R.id.full_size_image);
            // Glide.with(imageView) ties the request to the lifecycle of the view's host, so the
            // load is cleared when that host is destroyed.
            Glide.with(imageView)
                    .load(imageUrl)
                    .into(imageView);
        } catch (Exception e) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


}
