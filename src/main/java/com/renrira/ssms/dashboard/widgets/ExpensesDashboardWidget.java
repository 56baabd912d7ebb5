/*
 * Shows today's and all-time expense totals from the "expenses" object in accountData, formatted
 * through Util.formatRupee. Each total is clickable and opens ExpenseBookActivity. The today value
 * opens it limited to the current date, and the all-time value opens it without a date range.
 * Widget options are forwarded as a string extra when present.
 */
package com.renrira.ssms.dashboard.widgets;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrira.ssms.ExpenseBookActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.util.Util;

import java.util.Date;

public class ExpensesDashboardWidget extends SuperWidget {

    @Override
    public View getView(ViewGroup parent, Context context, JsonObject options, JsonObject accountData) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_d_expenses, parent, false);
        // The view with id today_expenses is bound to the "today" value, whatever the local
        // variable name suggests.
        TextView thisMonthExpense = view.findViewById(R.id.today_expenses);
        TextView expenses = view.findViewById(R.id.expenses);

        JsonObject expenseAD = accountData.getAsJsonObject("expenses");
        // An empty object is filled with zeros so both lookups below succeed and show zero. This
        // writes into the shared accountData object itself, so later readers see the added keys
        // too.
        if (expenseAD.size() == 0) {
            expenseAD.addProperty("today", 0);
            expenseAD.addProperty("all", 0);
        }

        thisMonthExpense.setText(Util.formatRupee(context, expenseAD.get("today").getAsString()));
        expenses.setText(Util.formatRupee(context, expenseAD.get("all").getAsString()));

        thisMonthExpense.setOnClickListener(v -> {
            Intent intent = new Intent(context, ExpenseBookActivity.class);
            // The same formatted current date is sent as both bounds, so the book opens on just
            // today. The date is taken at click time, not when the view was built.
            intent.putExtra("from_date", Util.formatDate(new Date(), "yyyy-MM-dd"));
            intent.putExtra("to_date", Util.formatDate(new Date(), "yyyy-MM-dd"));
            if (getOptions() != null) {
                intent.putExtra("options", getOptions().toString());
            }
            context.startActivity(intent);
        });
        // Sends no date extras, which leaves the date range to ExpenseBookActivity's own defaults.
        expenses.setOnClickListener(v -> {
            Intent intent = new Intent(context, ExpenseBookActivity.class);
            if (getOptions() != null) {
                intent.putExtra("options", getOptions().toString());
            }
            context.startActivity(intent);
        });
        return view;
    }
}
