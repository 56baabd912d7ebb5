/*
 * Builds the staff attendance card from the "staff_attendance" object. Seven counts are written
 * into their text views. Five tappable areas open StaffDailyAttendanceActivity: four of them add a
 * "status" extra naming one group, and the total area adds none. Two more areas open the
 * late-coming and left-early staff lists. Every launch adds the widget's options as an "options"
 * string extra when getOptions() returns non-null. All seven JSON keys must be present, since each
 * get result is used without a null check.
 */
package com.renrira.ssms.dashboard.widgets;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrira.ssms.LateComingStaffListActivity;
import com.renrira.ssms.LeftEarlyStaffListActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.StaffDailyAttendanceActivity;

public class StaffAttendanceDashboardWidget extends SuperWidget {

    @Override
    public View getView(ViewGroup container, final Context context, JsonObject widgetOptions, JsonObject dashboardData) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_d_staff_attendance,container, false);
        TextView present_staff_count = view.findViewById(R.id.present_count);
        TextView absent_staff_count = view.findViewById(R.id.absent_count);
        TextView staff_leave_count = view.findViewById(R.id.leave_count);
        TextView not_marked_staff_count = view.findViewById(R.id.not_marked_count);
        TextView total_staff_count= view.findViewById(R.id.total_count);
        TextView late_coming_staff_count = view.findViewById(R.id.late_coming_count);
        TextView left_early_staff_count = view.findViewById(R.id.left_early_count);

        View view_fullday = view.findViewById(R.id.total_view);
        View view_present = view.findViewById(R.id.present_view);
        View view_absent = view.findViewById(R.id.absent_view);
        View view_leave = view.findViewById(R.id.leave_view);
        View view_notmarked = view.findViewById(R.id.not_marked_view);

        JsonObject staffAttendanceObj = dashboardData.getAsJsonObject("staff_attendance");

        // toString writes the element's JSON text, so a number such as 12 shows as 12, while a
        // JSON string value would keep its quote marks.
        present_staff_count.setText(staffAttendanceObj.get("present_count").toString());
        absent_staff_count.setText(staffAttendanceObj.get("absent_count").toString());
        staff_leave_count.setText(staffAttendanceObj.get("leave_count").toString());
        // The not-marked count is read from the key "not_marked", not from a "_count" key like the
        // counts around it.
        not_marked_staff_count.setText(staffAttendanceObj.get("not_marked").toString());
        total_staff_count.setText(staffAttendanceObj.get("total_count").toString());

        late_coming_staff_count.setText(staffAttendanceObj.get("late_coming_count").toString());
        // The left-early count is read from "leave_early_count", which is spelled differently from
        // the view id and activity names that use "left_early".
        left_early_staff_count.setText(staffAttendanceObj.get("leave_early_count").toString());

        // The total area sends no status extra, unlike the four areas below it.
        view_fullday.setOnClickListener(v -> {
            Intent in = new Intent(context, StaffDailyAttendanceActivity.class);
            if (getOptions() != null) {
                in.putExtra("options", getOptions().toString());
            }
            context.startActivity(in);
        });

        view_present.setOnClickListener(v -> {
            Intent in = new Intent(context, StaffDailyAttendanceActivity.class);
            // The status text is sent exactly as written. The next three areas build the same
            // intent but send "Absent", "Leave" and "Not Marked".
            in.putExtra("status","Present");
            if (getOptions() != null) {
                in.putExtra("options", getOptions().toString());
            }
            context.startActivity(in);
        });

        view_absent.setOnClickListener(v -> {
            Intent in = new Intent(context, StaffDailyAttendanceActivity.class);
            in.putExtra("status","Absent");
            if (getOptions() != null) {
                in.putExtra("options", getOptions().toString());
            }
            context.startActivity(in);
        });

        view_leave.setOnClickListener(v -> {
            Intent in = new Intent(context, StaffDailyAttendanceActivity.class);
            in.putExtra("status","Leave");
            if (getOptions() != null) {
                in.putExtra("options", getOptions().toString());
            }
            context.startActivity(in);
        });

        view_notmarked.setOnClickListener(v -> {
            Intent in = new Intent(context, StaffDailyAttendanceActivity.class);
            in.putExtra("status","Not Marked");
            if (getOptions() != null) {
                in.putExtra("options", getOptions().toString());
            }
            context.startActivity(in);
        });

        // These two views belong to the same inflated card. Each opens its own list activity and
        // passes only the options extra.
        View view_latecoming = view.findViewById(R.id.late_coming_view);
        View view_leftearly = view.findViewById(R.id.left_early_view);

        view_latecoming.setOnClickListener(v -> {
            Intent in = new Intent(context, LateComingStaffListActivity.class);
            if (getOptions() != null) {
                in.putExtra("options", getOptions().toString());
            }
            context.startActivity(in);
        });

        view_leftearly.setOnClickListener(v -> {
            Intent in = new Intent(context, LeftEarlyStaffListActivity.class);
            if (getOptions() != null) {
                in.putExtra("options", getOptions().toString());
            }
            context.startActivity(in);
        });
        return view;
    }
}
