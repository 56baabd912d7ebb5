/*
 * Asks for a mobile number and looks up the profiles registered to it. When student profiles come
 * back, it replaces itself with a UsersListDialogFragment listing those students and staff.
 * Progress is reported through the IProgressIndicator passed in rather than through the activity,
 * and every response branch hides it. Only a non-empty student list closes this dialog; an empty
 * one shows the server's message as a toast and leaves the dialog open.
 */
package com.renrira.ssms.util;

import android.app.Dialog;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.renrira.ssms.Interfaces.IProgressIndicator;
import com.renrira.ssms.R;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.fragments.UsersListDialogFragment;
import com.renrira.ssms.model.ForgotPasswordResponse;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;

import java.util.Arrays;

import retrofit2.Response;

public class DialogAskMobileNo {

    private AppCompatActivity activity;
    private Dialog mDialog;

    private TextInputEditText mobileNoEditor;

    private MaterialButton mDialogOKButton;
    private MaterialButton mDialogCancelButton;

    private IProgressIndicator progressIndicator;

    public DialogAskMobileNo(AppCompatActivity activity, IProgressIndicator progressIndicator) {
        this.activity = activity;
        this.progressIndicator = progressIndicator;
    }

    public void showDialog() {

        // This uses the same reuse pattern: one Dialog per helper, with the layout re-inflated and
        // the editor and buttons looked up again on each show. The soft keyboard is raised once
        // the new editor exists.
        if(mDialog==null) {
            mDialog = new Dialog(activity, R.style.CustomDialogTheme);
        }

        mDialog.setContentView(R.layout.dialog_ask_mobile_no);
        mDialog.setCancelable(true);
        mDialog.show();
        mobileNoEditor = mDialog.findViewById(R.id.mobile_no_value);
        Util.showSoftInputKeyboard(activity, mobileNoEditor);

        mDialogOKButton = mDialog.findViewById(R.id.ok_button);
        mDialogCancelButton = mDialog.findViewById(R.id.cancel_button);

        initDialogButtons();
    }

    private void initDialogButtons() {

        mDialogOKButton.setOnClickListener(view -> {

            String mobileNoText = mobileNoEditor.getText().toString();

            // Blank input does nothing. Trimmed text is used, so " 9876 " is looked up as "9876".
            if(mobileNoText.trim().length() <= 0) {
                return;
            }

            fetchProfiles(mobileNoText.trim());
        });

        mDialogCancelButton.setOnClickListener(view -> mDialog.dismiss());
    }

    private void fetchProfiles(final  String mobileNo) {
        progressIndicator.showProgress("Loading..");

        ((AppService) ServiceLoader.createService(AppService.class))
                .profileByMobileNo("mobile", mobileNo)
                .enqueue(new CallbackHandlerImpl<ForgotPasswordResponse>(activity, true, true,
                        ForgotPasswordResponse.class) {

                    // Both failure paths only log the number and hide progress, so the dialog
                    // stays open for another try.
                    @Override
                    protected void failure(Throwable e) {
                        Log.e("failure", mobileNo);
                        progressIndicator.hideProgress();
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        Log.e("failure1", mobileNo);
                        progressIndicator.hideProgress();
                    }

                    @Override
                    protected void success(ForgotPasswordResponse data) {
                        progressIndicator.hideProgress();
                        // A null or zero-length student array counts as no match, even when staff
                        // profiles are present, and falls through to the toast branch.
                        if (data.getStudents() != null && data.getStudents().length > 0) {

                            dismissDialog();

                            DialogFragment dialogFragment = new UsersListDialogFragment(activity, progressIndicator, mobileNo);
                            ((UsersListDialogFragment) dialogFragment).setStaffList(Arrays.asList(data.getStaffs()));
                            ((UsersListDialogFragment) dialogFragment).setStudentProfileList(Arrays.asList(data.getStudents()));
                            // Any fragment already tagged "dialog" is removed in the same
                            // transaction before the new one is shown under that tag, so these
                            // list dialogs do not pile up. addToBackStack lets back navigation
                            // reverse the transaction.
                            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                            Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
                            if (prev != null) {
                                ft.remove(prev);
                            }
                            ft.addToBackStack(null);
                            dialogFragment.show(ft, "dialog");

                        } else {
                            Toast.makeText(activity.getApplicationContext(), data.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });

    }

    private void dismissDialog() {
        mDialog.dismiss();
    }
}
