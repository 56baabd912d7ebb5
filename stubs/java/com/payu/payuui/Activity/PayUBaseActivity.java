// Stand-in for PayU's payment screen (PayU is not served): it takes no payment and ends at once as cancelled,
// with no result data, which the app reads as not paid.
package com.payu.payuui.Activity;

import android.app.Activity;
import android.os.Bundle;

public class PayUBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
