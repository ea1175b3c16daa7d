/*
 * Shows a modal message dialog with one or two buttons, created only through the static showDialog
 * and showPermissionDialog factories. Each factory builds a new instance, stores it in a shared
 * static field and shows it. A private constructor fixes the button mode, and the factory sets
 * content (and sometimes a title) before show(). The text is read only once: the first show()
 * triggers onCreate, and setLayout then copies the fields into the inflated views. None of the
 * listeners set here dismiss the dialog, so callers reach the current instance through
 * getErrorMessageDialog, typically to dismiss it from their button listener.
 */
package com.ck.health.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.ck.health.R;
import com.ck.health.util.ViewUtil;

public class TitleMessageDialog extends Dialog {

    // 확인, 취소 버튼을 가진 dialog
    private static final int TYPE_DOUBLE_BUTTON = 2;

    // 버튼이 하나인 dialog
    private static final int TYPE_SINGLE_BUTTON = 1;

    /**
     * Set only by the two constructors that take button arguments. The one-argument constructor
     * leaves it at 0, which matches neither type, so setLayout keeps the layout's own visibility
     * before running the name checks.
     */
    private int buttonType;

    private String title;
    private String content;

    private String positiveButtonName;
    private View.OnClickListener positiveOnClickListener = null;

    private String negativeButtonName;
    private View.OnClickListener negativeOnClickListener = null;

    private TextView titleTextView;
    private TextView contentView;
    private View negativeButton, positiveButton;
    private TextView negativeButtonTextView, positiveButtonTextView;

    /**
     * Returns the instance most recently created by any factory here, or null before the first
     * one. A later factory call replaces it even while an earlier dialog is still on screen.
     */
    public static TitleMessageDialog getErrorMessageDialog() {
        return errorMessageDialog;
    }

    private static TitleMessageDialog errorMessageDialog;

    public static void showDialog(Context context, String errorMessage, String positiveButtonName
            , View.OnClickListener positiveOnClickListener
            , String negativeButtonName
            , View.OnClickListener negativeOnClickListener) {

        // The context must be an Activity, or the cast throws ClassCastException. When the
        // activity is finishing, nothing is created and the static field keeps its previous
        // dialog.
        if (!((Activity) context).isFinishing()) {

            errorMessageDialog = new TitleMessageDialog(context
                    , positiveButtonName, positiveOnClickListener
                    , negativeButtonName, negativeOnClickListener);

            // The back key and outside taps cannot close the dialog, so closing is left to the
            // caller's listeners.
            errorMessageDialog.setCancelable(false);
            errorMessageDialog.setCanceledOnTouchOutside(false);

            errorMessageDialog.setContent(errorMessage);

            errorMessageDialog.show();
        }
    }

    public static void showDialog(Context context, String errorMessage
            , View.OnClickListener positiveOnClickListener, View.OnClickListener negativeOnClickListener) {

        if (!((Activity) context).isFinishing()) {

            // Uses fixed localized confirm and cancel labels; both are non-empty, so both buttons
            // show.
            errorMessageDialog = new TitleMessageDialog(context
                    , context.getString(R.string.confirm), positiveOnClickListener
                    , context.getString(R.string.cancel_text), negativeOnClickListener);

            errorMessageDialog.setCancelable(false);
            errorMessageDialog.setCanceledOnTouchOutside(false);

            errorMessageDialog.setContent(errorMessage);

            errorMessageDialog.show();
        }
    }

    public static void showDialog(Context context, String errorMessage
            , View.OnClickListener positiveOnClickListener) {

        if (!((Activity) context).isFinishing()) {

            // The single-button constructor leaves the negative name null, so setLayout hides the
            // negative button twice over: once by type and once by empty name.
            errorMessageDialog = new TitleMessageDialog(context
                    , context.getString(R.string.confirm), positiveOnClickListener);

            errorMessageDialog.setCancelable(false);
            errorMessageDialog.setCanceledOnTouchOutside(false);

            errorMessageDialog.setContent(errorMessage);

            errorMessageDialog.show();
        }
    }

    /**
     * Leaves buttonType at 0 and every name and listener null, so setLayout would hide both
     * buttons because their names are empty.
     */
    private TitleMessageDialog(Context context) {
        super(context);
    }

    private TitleMessageDialog(Context context, String positiveButtonName
            , View.OnClickListener positiveOnClickListener
            , String negativeButtonName, View.OnClickListener negativeOnClickListener) {
        super(context);
        this.positiveButtonName = positiveButtonName;
        this.positiveOnClickListener = positiveOnClickListener;
        this.negativeButtonName = negativeButtonName;
        this.negativeOnClickListener = negativeOnClickListener;

        buttonType = TYPE_DOUBLE_BUTTON;

    }

    private TitleMessageDialog(Context context, String positiveButtonName
            , View.OnClickListener positiveOnClickListener) {
        super(context);
        this.positiveButtonName = positiveButtonName;
        this.positiveOnClickListener = positiveOnClickListener;

        buttonType = TYPE_SINGLE_BUTTON;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure while inflating or binding views closes the dialog instead of leaving a
        // half-built window. requestWindowFeature must come before setContentView.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            setContentView(R.layout.dialog_error_message_with_title);

            initView();

            setLayout();
        } catch (Exception e) {
            dismiss();
        }
    }

    /**
     * This overload takes a String, so String arguments bind here rather than to
     * Dialog.setTitle(CharSequence). It only stores the value, which setLayout applies during
     * creation, so it must be called before show().
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void initView(){
        titleTextView = findViewById(R.id.content_title_new);
        contentView = findViewById(R.id.content_text_new);
        negativeButton = findViewById(R.id.cancel_body_new);
        positiveButton = findViewById(R.id.confirm_body_new);
        negativeButtonTextView = findViewById(R.id.cancel_text_new);
        positiveButtonTextView = findViewById(R.id.confirm_text_new);
    }

    private void setLayout() {

        // The type sets the starting visibility, and the empty-name checks below can still hide a
        // button. For example, a double-button dialog with an empty negative label ends with only
        // the positive button.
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

        // A null listener leaves the button visible but gives it no click listener from this
        // class.
        if (negativeOnClickListener != null) {
            negativeButton.setOnClickListener(negativeOnClickListener);
        }

        if (!TextUtils.isEmpty(positiveButtonName)) {
            positiveButtonTextView.setText(positiveButtonName);
        } else {
            positiveButton.setVisibility(View.GONE);
            positiveButtonTextView.setVisibility(View.GONE);
        }

        if (positiveOnClickListener != null) {
            positiveButton.setOnClickListener(positiveOnClickListener);
        }

        // An empty title or content leaves whatever text the layout already defines.
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }

        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }

        // Content is always centered here; showPermissionDialog switches it to start alignment
        // after show().
        contentView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    }

    public static void showPermissionDialog(Context context,
                                            View.OnClickListener positiveOnClickListener, View.OnClickListener negativeOnClickListener) {
        if (!((Activity) context).isFinishing()) {
            errorMessageDialog = new TitleMessageDialog(context,
                    context.getString(R.string.push_noti_allow_popup_positive_message_1), positiveOnClickListener,
                    context.getString(R.string.push_noti_allow_popup_negative_message_1), negativeOnClickListener);
            errorMessageDialog.setCancelable(false);
            errorMessageDialog.setCanceledOnTouchOutside(false);
            errorMessageDialog.setTitle("알림 권한이 필요해요");
            errorMessageDialog.setContent(context.getString(R.string.push_noti_allow_popup_message_new_1));
            // show() runs onCreate synchronously on the first show, so titleTextView and
            // contentView are bound by now. Styling them before show() would use null fields.
            errorMessageDialog.show();
            errorMessageDialog.titleTextView.setTextSize(18);
            errorMessageDialog.titleTextView.setTypeface(null, Typeface.BOLD);
            errorMessageDialog.titleTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            // Clones the current constraints, links the title's left edge to the parent's left
            // with a 20dp margin converted by ViewUtil.dpToPx, and applies the result back. Only
            // that one connection changes.
            ConstraintLayout constraintLayout = errorMessageDialog.findViewById(R.id.constraintLayout);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(constraintLayout);
            constraintSet.connect(errorMessageDialog.titleTextView.getId(), ConstraintSet.LEFT,
                    ConstraintSet.PARENT_ID, ConstraintSet.LEFT, (int) ViewUtil.dpToPx(20, context));
            constraintSet.applyTo(constraintLayout);
            errorMessageDialog.contentView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        }
    }
}
