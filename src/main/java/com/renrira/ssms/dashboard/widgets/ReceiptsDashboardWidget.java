/*
 * Builds the receipts card from the "receipts" object. It shows today's total and the overall
 * total, both formatted by Util.formatRupee, and each total opens ReceiptRegisterActivity when
 * tapped. The today total sends today's date as both the from and to date extras, while the
 * overall total sends no dates. Both pass the widget's options when they are set.
 */
package com.renrira.ssms.dashboard.widgets;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.ReceiptRegisterActivity;
import com.renrira.ssms.util.Util;

import java.util.Date;

public class ReceiptsDashboardWidget extends SuperWidget {

    @Override
    public View getView(ViewGroup container, final Context context, JsonObject widgetOptions, JsonObject dashboardData) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_d_receipts,container, false);
        TextView todayReceipts = view.findViewById(R.id.today_receipts);
        TextView receipts = view.findViewById(R.id.receipts);

        JsonObject receiptsObj = dashboardData.getAsJsonObject("receipts");

        // An empty object gets zero for both keys, so the reads below find values instead of null.
        // addProperty changes the object held inside dashboardData itself, so later readers of
        // that data see these zeros too.
        if(receiptsObj.size() == 0){
            receiptsObj.addProperty("today", 0);
            receiptsObj.addProperty("all", 0);
        }

        todayReceipts.setText(Util.formatRupee(context, receiptsObj.get("today").getAsString()));
        receipts.setText(Util.formatRupee(context, receiptsObj.get("all").getAsString()));

        todayReceipts.setOnClickListener(v -> {
            Intent in = new Intent(context, ReceiptRegisterActivity.class);
            // Both extras come from separate new Date() calls formatted with the same pattern,
            // giving a one-day range in yyyy-MM-dd form.
            in.putExtra("from_date", Util.formatDate(new Date(), "yyyy-MM-dd"));
            in.putExtra("to_date", Util.formatDate(new Date(), "yyyy-MM-dd"));

            if (getOptions() != null) {
                in.putExtra("options", getOptions().toString());
            }
            context.startActivity(in);
        });

        receipts.setOnClickListener(v -> {
            Intent in = new Intent(context, ReceiptRegisterActivity.class);
            if (getOptions() != null) {
                in.putExtra("options", getOptions().toString());
            }
            context.startActivity(in);
        });
        return view;
    }
}
