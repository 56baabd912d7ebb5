/*
 * Builds the student attendance card. Five counts from the "student_attendance" object go into
 * their text views. Tapping anywhere on the card opens ClassAttendanceActivity, passing the
 * widget's options as a string extra when there are any. All five keys must exist, since each get
 * result is used directly.
 */
package com.renrira.ssms.dashboard.widgets;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrira.ssms.ClassAttendanceActivity;
import com.renrira.ssms.R;

public class StudentAttendanceDashboardWidget extends SuperWidget {

    @Override
    public View getView(ViewGroup container, final Context context, JsonObject widgetOptions, JsonObject dashboardData) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_d_student_attendance,container, false);
        TextView present_student_count = view.findViewById(R.id.present_count);
        TextView absent_student_count = view.findViewById(R.id.absent_count);
        TextView student_leave_count = view.findViewById(R.id.leave_count);
        TextView not_marked_student_count = view.findViewById(R.id.not_marked_count);
        TextView total_student_count= view.findViewById(R.id.total_count);

        JsonObject studentAttendanceObj = dashboardData.getAsJsonObject("student_attendance");

        // toString writes each element's JSON text, so a number such as 240 appears as 240, while
        // a JSON string value would keep its quotes.
        present_student_count.setText(studentAttendanceObj.get("present_count").toString());
        absent_student_count.setText(studentAttendanceObj.get("absent_count").toString());
        student_leave_count.setText(studentAttendanceObj.get("leave_count").toString());
        // The not-marked count uses the key "not_marked", without the "_count" suffix the other
        // counts have.
        not_marked_student_count.setText(studentAttendanceObj.get("not_marked").toString());
        total_student_count.setText(studentAttendanceObj.get("total_count").toString());

        view.setOnClickListener(v -> {
            Intent in = new Intent(context, ClassAttendanceActivity.class);
            if (getOptions() != null) {
                in.putExtra("options", getOptions().toString());
            }
            context.startActivity(in);
        });

        return view;
    }
}
