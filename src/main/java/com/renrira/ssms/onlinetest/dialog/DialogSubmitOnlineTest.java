/*
 * Shows a non-cancelable confirmation before a test is submitted: the submit button calls
 * submitTest and the cancel button calls cancelTest, and each then closes the dialog.
 */
package com.renrira.ssms.onlinetest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.renrira.ssms.R;

public abstract class DialogSubmitOnlineTest {

    private Dialog mDialog;
    private Context context;

    public DialogSubmitOnlineTest(Context context) {
        this.context = context;
    }

    public void showDialog() {
        // Created once from the constructor's context and reused by later calls; dismissDialog
        // relies on showDialog having created it first.
        if (mDialog == null)
            mDialog = new Dialog(context, R.style.CustomDialogTheme);

        mDialog.setContentView(R.layout.dialog_submit_online_test);
        mDialog.setCancelable(false);
        mDialog.show();

        View btnOk = mDialog.findViewById(R.id.submit_action);
        View btnCancel = mDialog.findViewById(R.id.cancel_action);

        btnOk.setOnClickListener(view -> {
            submitTest();
            dismissDialog();
        });
        btnCancel.setOnClickListener(view -> {
            cancelTest();
            dismissDialog();
        });

    }

    protected abstract void cancelTest();

    protected abstract void submitTest();

    public void dismissDialog() {
        mDialog.dismiss();
    }
}
