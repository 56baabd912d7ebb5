/*
 * Shows a simple alert from the dialog_sweet_alert layout, without a window title bar. The
 * constructor binds the views and wires both buttons so that each calls its listener, if one is
 * set, and then dismisses the dialog. The setters change texts, visibility and listeners and
 * return the dialog itself. Subclasses call setSign in their constructors to show the sign of
 * their kind.
 */
package com.renrira.ssms.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renrira.ssms.R;

/**
 * A small alert: an optional image or sign, a title, a message, a confirm button and an
 * optional cancel button. Setters chain; the dialog closes after either button's listener ran.
 */
public class SweetAlertDialog extends Dialog {

    private final ImageView imageView;
    private final TextView iconView, titleView, messageView;
    private final View cancelButton;
    private OnSweetClickListener confirmClickListener, cancelClickListener;

    public SweetAlertDialog(Context context) {
        super(context);
        // The title feature has to be requested before setContentView, because the window rejects
        // feature requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sweet_alert);
        imageView = findViewById(R.id.image);
        iconView = findViewById(R.id.icon);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        cancelButton = findViewById(R.id.cancel_button);

        // Listeners are read at click time, so they can be set or replaced after the dialog is
        // built.
        findViewById(R.id.ok_button).setOnClickListener(v -> {
            if (confirmClickListener != null) {
                confirmClickListener.onClick(this);
            }
            dismiss();
        });
        cancelButton.setOnClickListener(v -> {
            if (cancelClickListener != null) {
                cancelClickListener.onClick(this);
            }
            dismiss();
        });
    }

    /* the sign of the alert's kind (success, error, warning) in the given colour */
    protected void setSign(String sign, int colorRes) {
        // Shows the sign as coloured text; a later setCustomImage hides it again.
        iconView.setText(sign);
        iconView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        iconView.setVisibility(View.VISIBLE);
    }

    public SweetAlertDialog setTitleText(String text) {
        titleView.setText(text);
        // Only null hides the view; an empty string leaves it visible and blank.
        titleView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        messageView.setText(text);
        messageView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setCustomImage(int drawableRes) {
        imageView.setImageResource(drawableRes);
        imageView.setVisibility(View.VISIBLE);
        // The image takes the sign's place, so calling this on a subclass hides the sign that its
        // constructor set.
        iconView.setVisibility(View.GONE);
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelClickListener = listener;
        // Setting a listener also shows the cancel button, and passing null hides it.
        return showCancelButton(listener != null);
    }

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog dialog);
    }
}
