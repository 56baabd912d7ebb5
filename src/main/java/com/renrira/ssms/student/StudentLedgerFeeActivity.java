/*
 * Loads the student's session-wise fee ledger and shows the closing balance, the ledger number and
 * the transaction list. On success the response is converted to a LedgerFee, written to
 * preferences under a per-user key, and then shown. On either kind of failure the last cached copy
 * for that user is read and shown instead. When no copy exists, dashes are shown.
 */
package com.renrira.ssms.student;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.LedgerFee;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.adapter.StudentLedgerFeeTransactionAdapter;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.util.Arrays;

import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StudentLedgerFeeActivity extends BaseActivity {
    private StickyListHeadersListView listView;
    private TextView closingBalanceView;
    private TextView ledgerNoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_ledger_fee);
        setupGenericToolbar("Ledger", true);
        closingBalanceView = (TextView)findViewById(R.id.final_balance);
        ledgerNoView = (TextView)findViewById(R.id.ledger_no);
        listView = (StickyListHeadersListView)findViewById(R.id.ledger_transaction_list);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The ledger is loaded once for each activity creation.
        fetchData();
    }

    private void fetchData(){
        showProgress("Loading Ledger Transactions..");

        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        service.ledgerFeeOverviewSessionWise("mobile", user.getToken()).enqueue(new CallbackHandlerImpl<JsonObject>(this, true, true, JsonObject.class){

            @Override
            protected void failure(Throwable t) {
                hideProgress();
                // The key must match the one written on success. It includes the user's primary
                // key, so cached ledgers are not shared between users, and the null default covers
                // an empty cache.
                LedgerFee ledger = PreferencesUtil.readObject(LedgerFee.class, getBaseContext(), "session_wise_ledger_fee_cache_" + user.getPk(), null);
                updateView(ledger);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
                // Uses the same cache fallback as a network error, so an error response also shows
                // the last saved ledger.
                LedgerFee ledger = PreferencesUtil.readObject(LedgerFee.class, getBaseContext(), "session_wise_ledger_fee_cache_" + user.getPk(), null);
                updateView(ledger);
            }

            @Override
            protected void success(JsonObject jsonObject) {
                hideProgress();

                // save local copy
                LedgerFee fee = Util.convertToObject(jsonObject);
                // The cache is written before the view update, so it holds the copy that is then
                // shown.
                PreferencesUtil.writeObject(getBaseContext(), "session_wise_ledger_fee_cache_" + user.getPk(), fee);

                updateView(fee);
            }
        });
    }

    private void updateView(LedgerFee fee){
        // A null fee leaves the list adapter untouched and only resets the two text views to "-".
        if(fee == null){
            closingBalanceView.setText("-");
            ledgerNoView.setText(String.format("Ledger No : %s", "-"));
        }
        else{
            closingBalanceView.setText(Util.formatRupee(this, fee.getClosing_balance()));
            ledgerNoView.setText(String.format("Ledger No : %s", fee.getLedger_no()));

            // A new adapter is built for every fee shown, which replaces any earlier list.
            StudentLedgerFeeTransactionAdapter adapter = new StudentLedgerFeeTransactionAdapter(this, Arrays.asList(fee.getTransaction()));
            listView.setAdapter(adapter);
        }
    }

}
