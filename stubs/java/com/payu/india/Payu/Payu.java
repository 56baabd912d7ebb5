// Stand-in for the PayU SDK entry point (PayU is not served): holds the context it is set up with.
package com.payu.india.Payu;

import android.content.Context;

public class Payu {

    private static Context context;

    public static void setInstance(Context context) {
        Payu.context = context.getApplicationContext();
    }
}
