/*
 * Shows how many staff leave requests are pending, read from "pending_staff_leave_requests" in
 * accountData. The count appears both as a bare number and inside a sentence. Tapping the sentence
 * opens LeavesActivity with the widget options when they exist.
 */
package com.renrira.ssms.dashboard.widgets;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrira.ssms.LeavesActivity;
import com.renrira.ssms.R;

public class PendingStaffLeaveRequestsDashboardWidget extends SuperWidget {

    @Override
    public View getView(ViewGroup parent, Context context, JsonObject options, JsonObject accountData) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_d_pending_staff_leaves, parent, false);
        TextView tvLeaveRequestMessage = view.findViewById(R.id.message);
        TextView tvPendingCount = view.findViewById(R.id.pending);

        JsonObject pendingLeaveRequests = accountData.getAsJsonObject("pending_staff_leave_requests");
        // The count is read as a string and used as-is. For example, 3 gives "You have 3 pending
        // staff leave requests" and "3". The object and its "count" key must both be present.
        String count = pendingLeaveRequests.get("count").getAsString();

        tvLeaveRequestMessage.setText(String.format("You have %s pending staff leave requests", count));
        tvPendingCount.setText(count);

        // Only the message text is clickable; the count view and the rest of the card have no
        // listener.
        tvLeaveRequestMessage.setOnClickListener(v -> {
            Intent intent = new Intent(context, LeavesActivity.class);
            if (getOptions() != null) {
                intent.putExtra("options", getOptions().toString());
            }
            context.startActivity(intent);
        });
        return view;
    }
}
