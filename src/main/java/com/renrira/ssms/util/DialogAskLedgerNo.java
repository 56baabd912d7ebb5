/*
 * Prompts for a ledger number, fetches that ledger's session-wise fee overview for the signed-in
 * user, and opens LedgerFeeActivity with the result. showDialog inflates the layout and binds the
 * buttons. An OK tap with non-blank text starts the request. The request's callback hides the
 * activity's progress indicator on every outcome and closes the dialog only on success.
 */
package com.renrira.ssms.util;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrira.ssms.LedgerFeeActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.SchoolFeeActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class DialogAskLedgerNo {

    private SchoolFeeActivity activity;
    private Dialog mDialog;

    private EditText ledgerNoEditor;

    private TextView mDialogOKButton;
    private TextView mDialogCancelButton;

    public DialogAskLedgerNo(SchoolFeeActivity activity) {
        this.activity = activity;
    }

    public void showDialog() {

        // The Dialog is created once per helper and then reused. setContentView below re-inflates
        // the layout on every call, so the view fields are looked up and the listeners are bound
        // again each time.
        if(mDialog==null) {
            mDialog = new Dialog(activity, R.style.CustomDialogTheme);
        }

        mDialog.setContentView(R.layout.dialog_ask_ledger_no);
        mDialog.setCancelable(true);
        mDialog.show();
        ledgerNoEditor = mDialog.findViewById(R.id.ledger_no_value);

        mDialogOKButton = mDialog.findViewById(R.id.ok_button);
        mDialogCancelButton = mDialog.findViewById(R.id.cancel_button);

        initDialogButtons();
    }

    private void initDialogButtons() {

        mDialogOKButton.setOnClickListener(view -> {

            String ledgerNoText = ledgerNoEditor.getText().toString();

            // Blank or whitespace-only input is ignored and the dialog stays open. Otherwise the
            // trimmed text is sent, so "  1024 " is requested as "1024".
            if(ledgerNoText.trim().length() <= 0) {
                return;
            }

            showLedgerTransactions(ledgerNoText.trim());
        });

        mDialogCancelButton.setOnClickListener(view -> mDialog.dismiss());
    }

    private void showLedgerTransactions(String ledgerNo) {
        // Progress is shown before the request, so every callback branch below hides it.
        activity.showProgress("Loading Ledger Transactions..");

        User user = Util.getUser(activity);

        ((AppService) ServiceLoader.createService(AppService.class))
                .ledgerFeeOverviewSessionWise("mobile", user.getToken(), ledgerNo)
                .enqueue(new CallbackHandler<JsonObject>(activity, true,
                                JsonObject.class) {

                    // On a network or HTTP failure only the progress is hidden. The dialog stays
                    // open so the user can change the number and tap OK again.
                    @Override
                    protected void failure(Throwable e) {
                        activity.hideProgress();
                    }

                    @Override
                    protected void failure(Response<ResponseBody> response) {
                        activity.hideProgress();
                    }

                    @Override
                    protected void success(JsonObject data) {
                        activity.hideProgress();


                        Intent intent = new Intent(activity, LedgerFeeActivity.class);
                        // The converted response goes into the "ledger_transactions" extra. The
                        // dialog is dismissed only after the new activity has been started.
                        intent.putExtra("ledger_transactions", Util.convertToObject(data));
                        activity.startActivity(intent);
                        dismissDialog();

                    }
                });

    }

    private void dismissDialog() {
        mDialog.dismiss();
    }
}
