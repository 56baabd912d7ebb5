// Stand-in for Atom's payment screen (the Atom SDK is not served): it takes no payment and ends at once as cancelled,
// with no result data, which the app reads as not paid.
package com.atom.mpsdklibrary;

import android.app.Activity;
import android.os.Bundle;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
