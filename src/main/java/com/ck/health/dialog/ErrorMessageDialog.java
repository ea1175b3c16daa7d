/*
 * Shows a non-cancelable message dialog with one or two buttons, built from dialog_error_message.
 * Each static showDialog builds a new instance, sets the message with setContent and shows it,
 * unless the Activity is finishing. The instance is kept in a static field, so
 * getErrorMessageDialog can return the last one shown. On first show, onCreate loads the layout,
 * initView looks up the views, and setLayout applies visibility, labels, listeners and text, so
 * the content has to be set before show.
 */
package com.ck.health.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ck.health.R;

public class ErrorMessageDialog extends Dialog {

    private static final int TYPE_SINGLE_BUTTON = 1;
    private static final int TYPE_DOUBLE_BUTTON = 2;
    /**
     * Overwritten by every showDialog call and never cleared here, so it may point to a dialog
     * that has already been dismissed; it is null before the first call.
     */
    private static ErrorMessageDialog errorMessageDialog;
    private String content;
    private String positiveButtonName;
    private String negativeButtonName;
    private View.OnClickListener positiveOnClickListener;
    private View.OnClickListener negativeOnClickListener;
    private TextView contentView;
    private TextView titleTextView;
    private View positiveButton;
    private View negativeButton;
    private TextView positiveButtonTextView;
    private TextView negativeButtonTextView;

    /**
     * Holds TYPE_SINGLE_BUTTON or TYPE_DOUBLE_BUTTON, depending on the constructor. The
     * one-argument constructor leaves it 0, so setLayout keeps the layout's own visibility.
     */
    private int buttonType;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the layout lacks one of the looked-up views, setLayout throws on a null and the
        // dialog is dismissed instead.
        try {
            // 다이얼로그 생성
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.dialog_error_message);
            initView();
            setLayout();


        } catch (Exception e) {
            dismiss();
        }
    }

    private ErrorMessageDialog(Context context) {
        super(context);
    }

    public static ErrorMessageDialog getErrorMessageDialog() {
        return errorMessageDialog;
    }

    /**
     * The cast requires an Activity context; any other Context throws ClassCastException before
     * anything is shown.
     */
    public static void showDialog(Context context, String body, String positiveButtonName, View.OnClickListener positiveOnClickListener, String negativeButtonName, View.OnClickListener negativeOnClickListener) {

        if (!((Activity) context).isFinishing()) {
            errorMessageDialog = new ErrorMessageDialog(context, positiveButtonName, positiveOnClickListener, negativeButtonName, negativeOnClickListener);
            errorMessageDialog.setCancelable(false);
            errorMessageDialog.setCanceledOnTouchOutside(false);
            errorMessageDialog.setContent(body);
            errorMessageDialog.show();
        }
    }


    public static void showDialog(Context context, String body, View.OnClickListener positiveOnClickListener, View.OnClickListener negativeOnClickListener) {

        if (!((Activity) context).isFinishing()) {
            errorMessageDialog = new ErrorMessageDialog(context, context.getString(R.string.confirm), positiveOnClickListener, context.getString(R.string.cancel_text), negativeOnClickListener);
            errorMessageDialog.setCancelable(false);
            errorMessageDialog.setCanceledOnTouchOutside(false);
            errorMessageDialog.setContent(body);
            errorMessageDialog.show();
        }
    }

    /**
     * Single-button form; the cancel button stays hidden because both its null name and the type
     * call for that.
     */
    public static void showDialog(Context context, String body, View.OnClickListener positiveOnClickListener) {

        if (!((Activity) context).isFinishing()) {
            errorMessageDialog = new ErrorMessageDialog(context, context.getString(R.string.confirm), positiveOnClickListener);
            errorMessageDialog.setCancelable(false);
            errorMessageDialog.setCanceledOnTouchOutside(false);
            errorMessageDialog.setContent(body);
            errorMessageDialog.show();
        }
    }


    /**
     * Either name may be empty, and setLayout hides a button whose name is empty even in the
     * two-button type.
     */
    private ErrorMessageDialog(Context context, String positiveButtonName, View.OnClickListener positiveOnClickListener, String negativeButtonName, View.OnClickListener negativeOnClickListener) {
        super(context);

        this.positiveButtonName = positiveButtonName;
        this.positiveOnClickListener = positiveOnClickListener;

        this.negativeButtonName = negativeButtonName;
        this.negativeOnClickListener = negativeOnClickListener;

        buttonType = TYPE_DOUBLE_BUTTON;
    }

    private ErrorMessageDialog(Context context, String positiveButtonName, View.OnClickListener positiveOnClickListener) {
        super(context);

        this.positiveButtonName = positiveButtonName;
        this.positiveOnClickListener = positiveOnClickListener;


        buttonType = TYPE_SINGLE_BUTTON;
    }

    /**
     * Only read by setLayout during onCreate, so calling this after the dialog was first shown
     * does not change the displayed text.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void initView() {
        contentView = (TextView) findViewById(R.id.content_text);
        negativeButton = findViewById(R.id.cancel_body);
        positiveButton = findViewById(R.id.confirm_body);
        negativeButtonTextView = (TextView) findViewById(R.id.cancel_text);
        positiveButtonTextView = (TextView) findViewById(R.id.confirm_text);
    }

    private void setLayout() {
        // First sets visibility by type, and then the name checks below can hide a button again.
        // Example: the two-button type with negativeButtonName "" shows both buttons, then hides
        // cancel, ending with a single confirm button.
        if (buttonType == TYPE_SINGLE_BUTTON) {
            negativeButton.setVisibility(View.GONE);
            negativeButtonTextView.setVisibility(View.GONE);

            positiveButton.setVisibility(View.VISIBLE);
            positiveButtonTextView.setVisibility(View.VISIBLE);
        } else if (buttonType == TYPE_DOUBLE_BUTTON) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButtonTextView.setVisibility(View.VISIBLE);

            positiveButton.setVisibility(View.VISIBLE);
            positiveButtonTextView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(negativeButtonName)) {
            negativeButtonTextView.setText(negativeButtonName);
        } else {
            negativeButton.setVisibility(View.GONE);
            negativeButtonTextView.setVisibility(View.GONE);
        }

        // With a null listener the button gets no click handler here. Since the dialog is not
        // cancelable, the caller must then dismiss it some other way.
        if(negativeOnClickListener != null){
            negativeButton.setOnClickListener(negativeOnClickListener);
        }

        if (!TextUtils.isEmpty(positiveButtonName)) {
            positiveButtonTextView.setText(positiveButtonName);
        } else {
            positiveButton.setVisibility(View.GONE);
            positiveButtonTextView.setVisibility(View.GONE);
        }


        if(positiveOnClickListener != null) {
            positiveButton.setOnClickListener(positiveOnClickListener);
        }

        // An empty or null body keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }

    }

}
