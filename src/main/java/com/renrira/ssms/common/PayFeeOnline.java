/*
 * Opens the online payment URL from the app settings, trimmed, in whichever app handles a view
 * intent. A missing setting or a null or blank URL does nothing.
 */
package com.renrira.ssms.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renrira.ssms.model.AppSetting;
import com.renrira.ssms.util.Util;

public class PayFeeOnline {

    public static void makePayment(Context context) {
        String paymentUrl = null;
        final AppSetting appSetting = Util.getAppSetting(context);
        if(appSetting != null && appSetting.getOnline_payment_url() != null && appSetting.getOnline_payment_url().trim().length() > 0) {
            paymentUrl = appSetting.getOnline_payment_url().trim();
        }
        if(paymentUrl != null && paymentUrl.length() > 0) {
            Uri uri = Uri.parse(paymentUrl);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

}
