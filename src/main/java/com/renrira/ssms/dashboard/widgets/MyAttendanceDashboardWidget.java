/*
 * Renders the user's own attendance for the day from the "my_attendance" object in accountData. It
 * shows a status line, four time fields and an optional note. A missing time key shows "N/A", and
 * the timings block is always made visible. Tapping the card opens AttendanceActivity and passes
 * the widget options when they are non-null.
 */
package com.renrira.ssms.dashboard.widgets;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrira.ssms.AttendanceActivity;
import com.renrira.ssms.R;

public class MyAttendanceDashboardWidget extends SuperWidget {

    @Override
    public View getView(ViewGroup parent, Context context, JsonObject options, JsonObject accountData) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_d_my_attendance, parent, false);
        JsonObject attendance = accountData.getAsJsonObject("my_attendance");

        TextView status = view.findViewById(R.id.status);
        TextView tvAttendanceNote = view.findViewById(R.id.attendance_note);
        View timings = view.findViewById(R.id.timings);

        // Without a status the card reads "Attendance Not Marked". Hiding the note here is
        // repeated by the note logic below, which makes the final decision on its visibility.
        if (attendance.has("status")) {
            status.setText(attendance.get("status").getAsString());

        } else {
            status.setText("Attendance Not Marked");
            tvAttendanceNote.setVisibility(View.GONE);
        }

        // The timings block is shown in every case, so an unmarked day still lists "N/A" for all
        // four times.
        timings.setVisibility(View.VISIBLE);
        TextView tvInTime = view.findViewById(R.id.in_time);
        TextView tvOutTime = view.findViewById(R.id.out_time);
        TextView tvExpectedInTime = view.findViewById(R.id.expected_in);
        TextView tvExpectedOutTime = view.findViewById(R.id.expected_out);

        if (attendance.has("in_time")) {
            tvInTime.setText(attendance.get("in_time").getAsString());
        } else {
            tvInTime.setText("N/A");
        }
        if (attendance.has("out_time")) {
            tvOutTime.setText(attendance.get("out_time").getAsString());
        } else {
            tvOutTime.setText("N/A");
        }
        if (attendance.has("expected_in_time")) {
            tvExpectedInTime.setText(attendance.get("expected_in_time").getAsString());
        } else {
            tvExpectedInTime.setText("N/A");
        }
        if (attendance.has("expected_out_time")) {
            tvExpectedOutTime.setText(attendance.get("expected_out_time").getAsString());
        } else {
            tvExpectedOutTime.setText("N/A");
        }

        String note = null;
        // A JSON null note is treated as absent, because getAsString on a JSON null element would
        // throw.
        if (attendance.has("note") && !attendance.get("note").isJsonNull()) {
            note = attendance.get("note").getAsString();
        }

        if (note != null) {
            tvAttendanceNote.setVisibility(View.VISIBLE);
            tvAttendanceNote.setText(note);
        } else {
            // The text is cleared as well as hidden, so a view reused for another card shows no
            // stale note.
            tvAttendanceNote.setText("");
            tvAttendanceNote.setVisibility(View.GONE);
        }

        view.setOnClickListener(v -> {
            Intent intent = new Intent(context, AttendanceActivity.class);
            if (getOptions() != null) {
                intent.putExtra("options", getOptions().toString());
            }
            context.startActivity(intent);
        });
        return view;
    }

}
