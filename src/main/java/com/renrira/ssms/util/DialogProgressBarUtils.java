/*
 * Wraps a single non-cancelable spinner dialog that callers show and hide around long work.
 * Repeated show calls don't stack, and hide does nothing when no dialog is showing.
 */
package com.renrira.ssms.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.ProgressBar;

import com.renrira.ssms.R;

public class DialogProgressBarUtils {

    private Context context;
    private Dialog mDialog;

    public DialogProgressBarUtils(Context activity) {
        this.context = activity;
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void show(String message) {
        show();
    }

    public void show() {
        if(mDialog == null) {
            // The dialog is built lazily on the first show and then reused. The spinner is tinted
            // with colorPrimaryDark, and setCancelable(false) keeps the back key from closing it.
            mDialog = new Dialog(context, R.style.ProgressDialogTheme);
            mDialog.setContentView(R.layout.dialog_progress_bar);
            ProgressBar progressBar = mDialog.findViewById(R.id.progressBar);
            progressBar.getIndeterminateDrawable().setColorFilter(Util.getColor(context, R.color.colorPrimaryDark),
                    PorterDuff.Mode.MULTIPLY);
            mDialog.setCancelable(false);
        }

        if(!mDialog.isShowing())
            mDialog.show();
    }


    public void hide() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
