/*
 * Shows today's and all-time payment totals from the "payments" object in accountData, formatted
 * through Util.formatRupee. Tapping the today value opens PaymentRegisterActivity limited to the
 * current date. Tapping the all-time value opens PaymentRegisterActivity with no dates. Each
 * launch forwards the widget options as a string extra when present.
 */
package com.renrira.ssms.dashboard.widgets;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrira.ssms.PaymentRegisterActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.util.Util;

import java.util.Date;

public class PaymentsDashboardWidget extends SuperWidget {

    @Override
    public View getView(ViewGroup parent, Context context, JsonObject options, JsonObject accountData) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_d_payments, parent, false);
        // The view bound to today_payments displays the "today" total.
        TextView thisMonthPayment = view.findViewById(R.id.today_payments);
        TextView payments = view.findViewById(R.id.payments);

        JsonObject paymentAD = accountData.getAsJsonObject("payments");
        // An empty "payments" object receives zero values so the reads below work, and the change
        // lands in the shared accountData.
        if (paymentAD.size() == 0) {
            paymentAD.addProperty("today", 0);
            paymentAD.addProperty("all", 0);
        }

        thisMonthPayment.setText(Util.formatRupee(context, paymentAD.get("today").getAsString()));
        payments.setText(Util.formatRupee(context, paymentAD.get("all").getAsString()));

        thisMonthPayment.setOnClickListener(v -> {
            Intent intent = new Intent(context, PaymentRegisterActivity.class);
            // Both date bounds are the current date, computed at click time in yyyy-MM-dd format,
            // so the register opens on today only.
            intent.putExtra("from_date", Util.formatDate(new Date(), "yyyy-MM-dd"));
            intent.putExtra("to_date", Util.formatDate(new Date(), "yyyy-MM-dd"));
            // The unbraced if applies only to the putExtra line; startActivity runs in every case.
            if (getOptions() != null)
                intent.putExtra("options", getOptions().toString());
            context.startActivity(intent);
        });

        payments.setOnClickListener(v -> {
            Intent intent = new Intent(context, PaymentRegisterActivity.class);
            if (getOptions() != null) {
                intent.putExtra("options", getOptions().toString());
            }
            context.startActivity(intent);
        });
        return view;
    }
}
