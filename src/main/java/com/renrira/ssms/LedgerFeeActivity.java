/*
 * Shows one fee ledger passed through the intent: its ledger number, its closing balance formatted
 * as rupees, and its transactions in a sticky-header list built by LedgerFeeTransactionAdapter.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.renrira.ssms.adapters.LedgerFeeTransactionAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.LedgerFee;
import com.renrira.ssms.util.Util;

import java.util.Arrays;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class LedgerFeeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ledger_fee);

        setupGenericToolbar("Ledger Transactions");

        TextView ledgerNo = findViewById(R.id.ledger_no);
        TextView finalBalance = findViewById(R.id.final_balance);
        StickyListHeadersListView expandableLayout = findViewById(R.id.ledger_transaction_list);

        // The "ledger_transactions" extra must be present; it is used without a null check.
        LedgerFee ledgerFees = getIntent().getParcelableExtra("ledger_transactions");

        ledgerNo.setText(String.format("Ledger No : %s", ledgerFees.getLedger_no()));

        finalBalance.setText(Util.formatRupee(this, ledgerFees.getClosing_balance()));

        // The transaction array is wrapped as a fixed-size list backed by that array rather than
        // copied into a new one.
        final LedgerFeeTransactionAdapter ledgerFeeTransactionAdapter = new LedgerFeeTransactionAdapter(this, Arrays.asList(ledgerFees.getTransaction()));

        expandableLayout.setAdapter(ledgerFeeTransactionAdapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        switch (id) {

            case android.R.id.home:
                // Up only delegates to onBackPressed.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
