// Stand-in for PayU's payment screen (PayU is not served): it takes no payment and ends at once as cancelled,
// answering, as PayU does, with its response for the transaction: not paid ("failure").
package com.payu.payuui.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.payu.india.Model.PaymentParams;

public class PayUBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PaymentParams params = (PaymentParams) getIntent().getSerializableExtra("payment_params");
        String txnId = params == null ? "" : params.getTxnId();
        setResult(RESULT_CANCELED, new Intent().putExtra("payu_response",
                "{\"txnid\": \"" + txnId + "\", \"status\": \"failure\", \"unmappedstatus\": \"userCancelled\"}"));
        finish();
    }
}
