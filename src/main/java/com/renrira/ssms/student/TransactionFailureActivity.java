package com.renrira.ssms.student;

import android.os.Bundle;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.util.Util;

/*
 * The payment was not made (the server's verification did not confirm it): the transaction id and amount, and a way back to the main screen.
 */
public class TransactionFailureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_status);
        setupGenericToolbar("Payment Failed", true, true, true);

        TextView messageView = findViewById(R.id.message);
        TextView txnIdView = findViewById(R.id.txn_id);
        TextView amountView = findViewById(R.id.amount);
        messageView.setText("Your fee payment was not completed.");
        txnIdView.setText(String.format("Transaction ID: %s", getIntent().getStringExtra("txn_id")));
        amountView.setText(Util.formatRupee(this, getIntent().getStringExtra("amount")));
        findViewById(R.id.done).setOnClickListener(v -> onBackPressed());
    }
}
