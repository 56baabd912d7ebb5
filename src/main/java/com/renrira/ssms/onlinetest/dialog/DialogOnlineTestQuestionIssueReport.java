/*
 * Shows a non-cancelable form for reporting a problem with a test question: the user picks one of
 * four issue types in a radio group and may type a message. On submit, the message and the checked
 * button's label go to the subclass's reportIssue and the dialog closes; cancel only closes it.
 * The Context given to the constructor is used both to build the dialog and to show the toast.
 */
package com.renrira.ssms.onlinetest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renrira.ssms.R;
import com.renrira.ssms.util.Util;

public abstract class DialogOnlineTestQuestionIssueReport {
    private Dialog mDialog;
    private Context context;

    public DialogOnlineTestQuestionIssueReport(Context context) {
        this.context = context;
    }

    public void showDialog() {
        if (mDialog == null)
            mDialog = new Dialog(context, R.style.CustomDialogTheme);

        mDialog.setContentView(R.layout.dialog_question_issue_report);
        mDialog.setCancelable(false);
        mDialog.show();

        final RadioGroup group = (RadioGroup) mDialog.findViewById(R.id.question_issue_group);
        final EditText ediMessage = (EditText) mDialog.findViewById(R.id.message);
        View btnSubmit = mDialog.findViewById(R.id.submit_action);
        View btnCancel = mDialog.findViewById(R.id.cancel_action);

        RadioButton visibility_related = (RadioButton) mDialog.findViewById(R.id.report_question_visibility_issue);
        RadioButton incorrect_option = (RadioButton) mDialog.findViewById(R.id.report_incorrect_option);
        RadioButton incorrect_question = (RadioButton) mDialog.findViewById(R.id.report_incorrect_question);
        RadioButton other = (RadioButton) mDialog.findViewById(R.id.report_other);

        btnSubmit.setOnClickListener(view -> {
            String issue;
            // The checked id selects which radio button's visible label becomes the issue text, so
            // reportIssue receives the label, not the id.
            switch (group.getCheckedRadioButtonId()) {
                case R.id.report_question_visibility_issue:
                    issue = visibility_related.getText().toString();
                    break;
                case R.id.report_incorrect_option:
                    issue = incorrect_option.getText().toString();
                    break;
                case R.id.report_incorrect_question:
                    issue = incorrect_question.getText().toString();
                    break;
                case R.id.report_other:
                    issue = other.getText().toString();
                    break;
                // With nothing selected (getCheckedRadioButtonId returns -1) a toast appears and
                // the handler returns without dismissing, so the user can still choose.
                default:
                    Util.showToast(context, "Please select issue.");
                    return;
            }
            // The message may be empty and is passed as typed, message first and issue label
            // second.
            reportIssue(ediMessage.getText().toString(), issue);
            dismissDialog();
        });
        btnCancel.setOnClickListener(view -> dismissDialog());

    }

    protected abstract void reportIssue(String description, String option);

    public void dismissDialog() {
        mDialog.dismiss();
    }
}
