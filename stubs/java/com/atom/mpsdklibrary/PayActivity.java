// Stand-in for Atom's payment screen (the Atom SDK is not served): it takes no payment and ends at once as cancelled,
// answering, as Atom does, with its response for the transaction: not paid (f_code "F").
package com.atom.mpsdklibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String txnId = getIntent().getStringExtra("txnid");
        setResult(RESULT_CANCELED, new Intent().putExtra("status", "Transaction failed")
                .putExtra("responseKeyArray", new String[]{"mer_txn", "f_code"})
                .putExtra("responseValueArray", new String[]{txnId == null ? "" : txnId, "F"}));
        finish();
    }
}
