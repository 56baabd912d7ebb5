/*
 * Shows a non-cancelable dialog that asks the user to start or resume a test, then passes the
 * choice to the subclass through startTest or cancelTest before closing. In resume mode the
 * button, title and subtitle are rewritten in code; otherwise the layout's own texts are shown.
 */
package com.renrira.ssms.onlinetest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.renrira.ssms.R;

public abstract class DialogStartOnlineTest {

    private Dialog mDialog;
    private Context context;

    public DialogStartOnlineTest(Context context) {
        this.context = context;
    }

    public void showDialog(boolean resume, int attemptsLeft) {
        if (mDialog == null)
            mDialog = new Dialog(context, R.style.CustomDialogTheme);

        mDialog.setContentView(R.layout.dialog_start_online_test);
        mDialog.setCancelable(false);
        mDialog.show();
        MaterialButton btnOk = (MaterialButton) mDialog.findViewById(R.id.start_action);
        if (resume) {
            btnOk.setText("Resume");
            TextView title = mDialog.findViewById(R.id.title);
            TextView subtitle = mDialog.findViewById(R.id.subtitle);
            // The title depends on attemptsLeft: 1 gives the last-attempt text and 3 gives "you
            // have 3 attempts left", while 0 or less keeps the layout's title even though the
            // subtitle is still replaced.
            if (attemptsLeft > 0) {
                if (attemptsLeft == 1) {
                    title.setText("Welcome back! this is your last attempt");
                } else {
                    // %s formats the int through its string form, so 2 becomes "2".
                    title.setText(String.format("Welcome back! you have %s attempts left", attemptsLeft));
                }
            }
            subtitle.setText("please press resume to start test");
        }
        View btnCancel = mDialog.findViewById(R.id.cancel_action);

        btnOk.setOnClickListener(view -> {
            startTest();
            dismissDialog();
        });
        btnCancel.setOnClickListener(view -> {
            cancelTest();
            dismissDialog();
        });

    }

    protected abstract void cancelTest();

    protected abstract void startTest();

    public void dismissDialog() {
        mDialog.dismiss();
    }
}
