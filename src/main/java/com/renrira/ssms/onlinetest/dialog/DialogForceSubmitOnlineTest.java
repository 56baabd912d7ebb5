/*
 * Shows a non-cancelable dialog whose only button calls the subclass's submitTest and then closes
 * it, so submitting is the only way out.
 */
package com.renrira.ssms.onlinetest.dialog;

import android.app.Dialog;
import android.content.Context;

import com.google.android.material.button.MaterialButton;
import com.renrira.ssms.R;

public abstract class DialogForceSubmitOnlineTest {

    private Dialog mDialog;

    public void showDialog(Context context) {
        // The Dialog is built once, with the context from the first call, and reused later;
        // setContentView inflates fresh views on each call.
        if (mDialog == null)
            mDialog = new Dialog(context, R.style.CustomDialogTheme);

        mDialog.setContentView(R.layout.dialog_force_submit_online_test);
        mDialog.setCancelable(false);
        mDialog.show();

        MaterialButton btnOk = (MaterialButton) mDialog.findViewById(R.id.submit_action);

        btnOk.setOnClickListener(view -> {
            submitTest();
            dismissDialog();
        });

    }

    protected abstract void submitTest();

    public void dismissDialog() {
        mDialog.dismiss();
    }
}
