/*
 * Fills a class fee summary card from the "class_fee_summary" object in accountData. It shows
 * total, paid and pending fee text and the student count. Every field starts as "-" and is
 * overwritten only when its key is present. Tapping the card opens ClassFeeSummaryActivity and
 * passes the widget options along as a string extra when they exist.
 */
package com.renrira.ssms.dashboard.widgets;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrira.ssms.ClassFeeSummaryActivity;
import com.renrira.ssms.R;

import java.text.MessageFormat;

public class ClassFeeSummaryDashboardWidget extends SuperWidget {

    /**
     * Public key names read from the "class_fee_summary" object; they must match the server JSON
     * exactly, or the matching field keeps its "-".
     */
    public static final String KEY_COUNT = "count";
    public static final String KEY_CLASS_FEE_SUMMARY = "class_fee_summary";
    public static final String KEY_TOTAL = "total";
    public static final String KEY_PAID = "paid";
    public static final String KEY_PENDING = "pending";

    @Override
    public View getView(ViewGroup parent, Context context, JsonObject options, JsonObject accountData) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_d_class_fee_summary, parent, false);
        TextView tvTotal = view.findViewById(R.id.total_fee);
        TextView tvFeePaid = view.findViewById(R.id.fee_paid);
        TextView tvFeeBalance = view.findViewById(R.id.fee_balance);
        TextView tvStudentTotal = view.findViewById(R.id.student_total);


        // Placeholders make sure a missing summary, or any missing key, shows "-" instead of the
        // layout's default text.
        tvTotal.setText("-");
        tvFeePaid.setText("-");
        tvFeeBalance.setText("-");
        tvStudentTotal.setText("-");

        if (accountData.has(KEY_CLASS_FEE_SUMMARY)) {
            JsonObject classFeeSummary = accountData.getAsJsonObject(KEY_CLASS_FEE_SUMMARY);

            if (classFeeSummary.has(KEY_COUNT)) {
                // MessageFormat formats the integer with the default locale's grouping. For
                // example, 1200 becomes "(1,200 Students)" under an English locale.
                tvStudentTotal.setText(MessageFormat.format("({0} Students)",
                        classFeeSummary.get(KEY_COUNT).getAsInt()));
            }

            if (classFeeSummary.has(KEY_TOTAL)) {
                // Amounts are shown exactly as the server sends them, with no currency formatting,
                // unlike the other money widgets.
                tvTotal.setText(classFeeSummary.get(KEY_TOTAL).getAsString());
            }

            if (classFeeSummary.has(KEY_PAID)) {
                tvFeePaid.setText(classFeeSummary.get(KEY_PAID).getAsString());
            }

            if (classFeeSummary.has(KEY_PENDING)) {
                tvFeeBalance.setText(classFeeSummary.get(KEY_PENDING).getAsString());
            }
        }

        view.setOnClickListener(v -> {
            Intent intent = new Intent(context, ClassFeeSummaryActivity.class);
            // The options come from the superclass at click time and are sent only when non-null,
            // so the activity must cope with no "options" extra.
            if (getOptions() != null) {
                intent.putExtra("options", getOptions().toString());
            }
            context.startActivity(intent);
        });
        return view;
    }
}
