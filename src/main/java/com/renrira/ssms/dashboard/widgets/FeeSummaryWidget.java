/*
 * Converts the "fee_summary" object in accountData into a FeeSummary and fills a card with its
 * amounts and its timestamp. The whole card opens SchoolFeeActivity. The due and received amounts
 * have their own listeners that open FeeDueActivity and FeeCollectionActivity instead. Every
 * launch forwards the widget options as a string extra when they are non-null. accountData must
 * contain "fee_summary", because the conversion dereferences it directly.
 */
package com.renrira.ssms.dashboard.widgets;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrira.ssms.FeeCollectionActivity;
import com.renrira.ssms.FeeDueActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.SchoolFeeActivity;
import com.renrira.ssms.model.FeeSummary;
import com.renrira.ssms.util.Util;

import java.util.Calendar;

public class FeeSummaryWidget extends SuperWidget {

    @Override
    public View getView(ViewGroup parent, Context context, JsonObject options, JsonObject accountData) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_d_fee_summary, parent, false);
        TextView feeDueAmount = view.findViewById(R.id.fee_due_amount);
        TextView previousFeeAmount = view.findViewById(R.id.previous_fee_amount);
        TextView feeReceivableAmount = view.findViewById(R.id.fee_receivable_amount);
        TextView currentFeeAmount = view.findViewById(R.id.current_fee_amount);
        TextView pendingFeeAmount = view.findViewById(R.id.pending_fee_amount);
        TextView totalCollectionAmount = view.findViewById(R.id.total_collection_amount);
        TextView totalDiscountAmount = view.findViewById(R.id.total_discount_amount);
        TextView feeOverviewDate = view.findViewById(R.id.fee_overview_date);
        TextView totalFeeAmount = view.findViewById(R.id.total_fee_amount);
        TextView feeReceivedAmount = view.findViewById(R.id.fee_received_amount);
        TextView concessionAmount = view.findViewById(R.id.concession_amount);

        FeeSummary feeSummary = Util.convert(accountData.getAsJsonObject("fee_summary").toString(), FeeSummary.class);

        // Clicks on the due and received amounts are handled by their own listeners below, so
        // those two taps open different screens instead of SchoolFeeActivity.
        view.setOnClickListener(v -> {
            Intent intent = new Intent(context, SchoolFeeActivity.class);
            if (getOptions() != null) {
                intent.putExtra("options", getOptions().toString());
            }
            context.startActivity(intent);
        });

        feeDueAmount.setOnClickListener(v -> {
            Intent intent = new Intent(context, FeeDueActivity.class);
            if (getOptions()!=null){
                intent.putExtra("options", getOptions().toString());
            }
            context.startActivity(intent);
        });

        feeReceivedAmount.setOnClickListener(v -> {
            Intent intent = new Intent(context, FeeCollectionActivity.class);
            // Sets show_by_date to false so the collection screen lists totals without a date
            // filter, matching the all-time received amount shown here.
            intent.putExtra("show_by_date", false);
            if (getOptions() != null) {
                intent.putExtra("options", getOptions().toString());
            }
            context.startActivity(intent);
        });

        feeDueAmount.setText(Util.formatRupee(context, feeSummary.getTotal_due_fee()));
        previousFeeAmount.setText(Util.formatRupee(context, feeSummary.getPre_fee()));
        concessionAmount.setText(Util.formatRupee(context, feeSummary.getConcession()));
        currentFeeAmount.setText(Util.formatRupee(context, feeSummary.getTotal_current_fee()));
        feeReceivableAmount.setText(Util.formatRupee(context, feeSummary.getTotal_fee()));
        // Pending fee goes through Double and then longValue, which drops any fraction before
        // formatting. For example, 1250.75 is shown as 1250. The same truncation applies to total
        // collection and total discount below, but not to the other amounts.
        pendingFeeAmount.setText(Util.formatRupee(context, Long.valueOf(Double.valueOf(feeSummary.getPending_fee()).longValue())));
        totalFeeAmount.setText(Util.formatRupee(context, feeSummary.getTotal_fee_amount()));
        feeReceivedAmount.setText(Util.formatRupee(context, feeSummary.getTotal_fee_received()));
        totalCollectionAmount.setText(Util.formatRupee(context, Long.valueOf(Double.valueOf(feeSummary.getTotal_collection()).longValue())));
        totalDiscountAmount.setText(Util.formatRupee(context, Long.valueOf(Double.valueOf(feeSummary.getTotal_discount()).longValue())));

        // The summary time is treated as epoch milliseconds and shown in local time on a 12-hour
        // clock with AM/PM.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(feeSummary.getTime());
        feeOverviewDate.setText(Util.formatDate(calendar.getTime(), "dd MMM yyyy hh:mm a"));

        return view;
    }
}
