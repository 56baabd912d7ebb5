/*
 * Shows a non-cancelable confirmation dialog that tells the user until when the test can be
 * attempted and that a submission is final. A subclass supplies what the submit and cancel buttons
 * do, and each button runs its callback and then closes the dialog.
 */
package com.renrira.ssms.onlinetest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renrira.ssms.R;

public abstract class DialogCloseOnlineTest {

    /**
     * Created on the first showDialog call and reused afterwards, so dismissDialog may only be
     * called after showDialog has run once.
     */
    private Dialog mDialog;

    public void showDialog(Context context, String attemptDeadline) {
        if (mDialog == null)
            mDialog = new Dialog(context, R.style.CustomDialogTheme);

        mDialog.setContentView(R.layout.dialog_close_online_test);
        mDialog.setCancelable(false);
        mDialog.show();
        TextView subtitle = (TextView) mDialog.findViewById(R.id.subtitle);

        // The deadline text is inserted unchanged in place of %s.
        subtitle.setText(
                String.format("test can be attempted till %s.Once submit you cannot retry this test.", attemptDeadline)
        );

        View btnOk = mDialog.findViewById(R.id.submit_action);
        View btnCancel = mDialog.findViewById(R.id.cancel_action);

        btnOk.setOnClickListener(view -> {
            submit();
            dismissDialog();
        });
        btnCancel.setOnClickListener(view -> {
            moveBack();
            dismissDialog();
        });

    }

    protected abstract void moveBack();

    protected abstract void submit();

    public void dismissDialog() {
        mDialog.dismiss();
    }

}
