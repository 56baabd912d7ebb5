/*
 * Builds today's fee collection card from the "today_fee_collection" object. The total, cash and
 * bank amounts are formatted with Util.formatRupee. A row for other payments appears only when
 * that amount is above zero. Tapping the card opens SchoolFeeReceiptActivity, with the widget's
 * options when they are set.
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
import com.renrira.ssms.SchoolFeeReceiptActivity;
import com.renrira.ssms.util.Util;

public class TodayFeeCollectionDashboardWidget extends SuperWidget {

    @Override
    public View getView(ViewGroup container, final Context context, JsonObject widgetOptions, JsonObject dashboardData) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_d_today_fee_collection,container, false);
        TextView amount = view.findViewById(R.id.amount);
        TextView bank_total = view.findViewById(R.id.bank_total);
        TextView cash_total = view.findViewById(R.id.cash_total);
        TextView other_total = view.findViewById(R.id.other_total);
        View other_view = view.findViewById(R.id.other_view);

        JsonObject todayFeeCollectionObj = dashboardData.getAsJsonObject("today_fee_collection");

        // An empty object gets all four keys set to 0 so the reads below succeed; the zeros are
        // written into the object held inside dashboardData.
        if(todayFeeCollectionObj.size() == 0){
            todayFeeCollectionObj.addProperty("total_collection", 0);
            todayFeeCollectionObj.addProperty("cash_collection", 0);
            todayFeeCollectionObj.addProperty("bank_collection", 0);
            todayFeeCollectionObj.addProperty("other_collection", 0);
        }

        // toString passes the JSON text of each value, so a numeric 1500 reaches formatRupee as
        // "1500".
        amount.setText(Util.formatRupee(context, todayFeeCollectionObj.get("total_collection").toString()));
        cash_total.setText(Util.formatRupee(context, todayFeeCollectionObj.get("cash_collection").toString()));
        bank_total.setText(Util.formatRupee(context, todayFeeCollectionObj.get("bank_collection").toString()));

        String other_collection = todayFeeCollectionObj.get("other_collection").toString();

        // The other amount's JSON text is parsed as a double. A value of 0 hides the row, while
        // 250.5 shows it with the formatted amount; text that is not a number makes Double.valueOf
        // throw.
        if(Double.valueOf(other_collection) > 0.0){
           other_view.setVisibility(View.VISIBLE);
            other_total.setText(Util.formatRupee(context, other_collection));
        } else {
            other_view.setVisibility(View.GONE);
        }

        view.setOnClickListener(v -> {
            Intent in = new Intent(context, SchoolFeeReceiptActivity.class);
            if (getOptions() != null) {
                in.putExtra("options", getOptions().toString());
            }
            context.startActivity(in);
        });
        return view;
    }
}
