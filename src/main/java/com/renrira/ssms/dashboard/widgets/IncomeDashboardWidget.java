/*
 * Shows today's and all-time income totals from the "income" object in accountData, formatted
 * through Util.formatRupee. Tapping the today value opens IncomeBookActivity limited to the
 * current date. Tapping the all-time value opens IncomeBookActivity with no date range. In both
 * cases the widget options are forwarded as a string extra when they exist.
 */
package com.renrira.ssms.dashboard.widgets;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrira.ssms.IncomeBookActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.util.Util;

import java.util.Date;

public class IncomeDashboardWidget extends SuperWidget {

    @Override
    public View getView(ViewGroup parent, Context context, JsonObject options, JsonObject accountData) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_d_income, parent, false);
        // The view with id today_income holds the "today" value, despite the variable name.
        TextView thisMonthIncome = view.findViewById(R.id.today_income);
        TextView income = view.findViewById(R.id.income);

        JsonObject incomeAD = accountData.getAsJsonObject("income");
        // An empty object gets zero defaults so the two get calls below do not return null. This
        // mutates the caller's accountData in place.
        if (incomeAD.size() == 0) {
            incomeAD.addProperty("today", 0);
            incomeAD.addProperty("all", 0);
        }

        thisMonthIncome.setText(Util.formatRupee(context, incomeAD.get("today").getAsString()));
        income.setText(Util.formatRupee(context, incomeAD.get("all").getAsString()));

        thisMonthIncome.setOnClickListener(v -> {
            Intent intent = new Intent(context, IncomeBookActivity.class);
            // The from and to dates are both today's date, computed at click time in yyyy-MM-dd
            // format, so the book shows a single day.
            intent.putExtra("from_date", Util.formatDate(new Date(), "yyyy-MM-dd"));
            intent.putExtra("to_date", Util.formatDate(new Date(), "yyyy-MM-dd"));

            if (getOptions() != null) {
                intent.putExtra("options", getOptions().toString());
            }
            context.startActivity(intent);
        });
        // Leaves out the date extras, so IncomeBookActivity applies whatever range it uses by
        // default.
        income.setOnClickListener(v -> {
            Intent intent = new Intent(context, IncomeBookActivity.class);
            if (getOptions() != null) {
                intent.putExtra("options", getOptions().toString());
            }
            context.startActivity(intent);
        });
        return view;
    }
}
