/*
 * Renders attendance rows from Lecture records. Each row shows either the subject name or a date,
 * plus an attended/delivered count. Rows with no date act as per-subject summaries, and tapping
 * one opens the subject's detail screen. Tapping a dated row does nothing.
 */
package com.renrira.ssms.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.onlinelecture.model.Lecture;
import com.renrira.ssms.student.StudentAttendanceDetailActivity;

import java.util.List;

public class StudentAttendanceSummaryAdapter extends ArrayAdapter<Lecture> {

    public StudentAttendanceSummaryAdapter(Context context, List<Lecture> attendances) {
        super(context, R.layout.student_attendence_summary_item, attendances);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row the list passes in and inflates a new one only when there is
        // none.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.student_attendence_summary_item, parent, false);
        }
        final Lecture attendance = getItem(position);
        final String subjectName = attendance.getSubject_name();
        final long subjectPk = attendance.getSubject_pk();

        TextView lecture_name = convertView.findViewById(R.id.lecture_name);
        TextView lecture_attended = convertView.findViewById(R.id.lecture_attended);

        // A null date marks a subject-level summary row, so the subject name is shown. Otherwise
        // the row stands for a single date.
        if (attendance.getDate() == null) {
            lecture_name.setText(String.valueOf(attendance.getSubject_name()));
        } else {
            lecture_name.setText(attendance.getDate());
        }

        // For example, 7 lectures attended out of 10 delivered shows as 7/10.
        lecture_attended.setText(attendance.getLecture_attended() + "/" + attendance.getLecture_delivered());

        // The listener is set again on every bind, so a recycled view takes on the current row's
        // action. The subject name and key captured above are passed as the extras subject_name
        // and subject_pk.
        convertView.setOnClickListener(view -> {
            if (attendance.getDate() == null) {
                Intent i = new Intent(getContext(), StudentAttendanceDetailActivity.class);
                i.putExtra("subject_name", subjectName);
                i.putExtra("subject_pk", subjectPk);
                getContext().startActivity(i);
            }
        });

        return convertView;
    }
}
