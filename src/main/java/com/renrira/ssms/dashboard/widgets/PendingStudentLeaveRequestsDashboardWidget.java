/*
 * Builds the dashboard card for pending student leave requests. It reads one count from the
 * "pending_student_leave_requests" object and shows it twice: once inside a sentence and once on
 * its own. Tapping anywhere on the card opens LeaveRequestActivity, and the widget's options go
 * along as a string extra when there are any.
 */
package com.renrira.ssms.dashboard.widgets;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrira.ssms.LeaveRequestActivity;
import com.renrira.ssms.R;

public class PendingStudentLeaveRequestsDashboardWidget extends SuperWidget {

    @Override
    public View getView(ViewGroup container, final Context context, JsonObject widgetOptions, JsonObject dashboardData) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_d_pending_student_leaves,container, false);
        TextView message = view.findViewById(R.id.message);
        TextView pending = view.findViewById(R.id.pending);
        // getAsString turns both a number such as 3 and a string "3" into the text 3. A missing
        // object or key gives null, and the chained call then throws.
        String count = dashboardData.getAsJsonObject("pending_student_leave_requests").get("count").getAsString();
        message.setText(String.format("You have %s pending student leave requests", count));
        pending.setText(count);
        view.setOnClickListener(v -> {
            Intent in = new Intent(context, LeaveRequestActivity.class);
            if (getOptions() != null) {
                in.putExtra("options", getOptions().toString());
            }
            context.startActivity(in);
        });
        return view;
    }
}
