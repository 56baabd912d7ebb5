/*
 * Shows a non-cancelable confirmation after a test is submitted, displaying the response's message
 * and result message. The close button runs closeView and then dismisses. The result button runs
 * showResult and then dismisses, but only when showResultEnabled is true; otherwise it is hidden.
 */
package com.renrira.ssms.onlinetest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.onlinetest.OnlineTestActivity;

public abstract class DialogOnlineTestSubmitted {

    private Dialog mDialog;
    private Context context;

    protected DialogOnlineTestSubmitted(Context context) {
        this.context = context;
    }

    public void showDialog(final OnlineTestActivity.TestSubmissionResponse submissionResponse, boolean showResultEnabled) {
        // Built once from the constructor's context and reused; each call inflates the content
        // again, so listeners and visibility changes from earlier calls do not carry over.
        if (mDialog == null)
            mDialog = new Dialog(context, R.style.CustomDialogTheme);

        mDialog.setContentView(R.layout.dialog_online_test_submitted_successfully);
        mDialog.setCancelable(false);
        mDialog.show();
        TextView message = (TextView) mDialog.findViewById(R.id.message);
        TextView result_message = (TextView) mDialog.findViewById(R.id.result_message);
        message.setText(submissionResponse.getMessage());
        result_message.setText(submissionResponse.getResult_message());
        View btnResult = mDialog.findViewById(R.id.show_result_action);
        // When results are disabled the button is set to GONE, so it is removed from the layout
        // and leaves no empty space.
        if (showResultEnabled)
            btnResult.setOnClickListener(view -> {
                showResult();
                dismissDialog();
            });
        else btnResult.setVisibility(View.GONE);
        View btnClose = mDialog.findViewById(R.id.close_action);
        btnClose.setOnClickListener(view -> {
            closeView();
            dismissDialog();
        });
    }

    protected abstract void closeView();

    protected abstract void showResult();

    public void dismissDialog() {
        mDialog.dismiss();
    }
}
