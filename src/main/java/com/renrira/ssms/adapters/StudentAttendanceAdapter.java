/*
 * Lists one student attendance record per row from a fixed array, with the name, a coloured status
 * badge, the father's name, a roll or registration number and a photo. getView recycles row views
 * through a holder kept in the view tag, so every field is reset on each bind. The showRegFirst
 * flag set at construction decides which number is tried first. The two number setters fall back
 * to each other.
 */
package com.renrira.ssms.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.model.StudentAttendance;
import com.renrira.ssms.util.Util;

public class StudentAttendanceAdapter extends BaseAdapter {

    private Activity context;
    private boolean showRegFirst;
    private StudentAttendance[] attendances;

    public StudentAttendanceAdapter(Activity context, StudentAttendance[] attendances, boolean showRegFirst) {
        this.context = context;
        this.attendances = attendances;
        this.showRegFirst = showRegFirst;
    }

    @Override
    public int getCount() {
        // A null array is treated as an empty list.
        return attendances == null ? 0 : attendances.length;
    }

    @Override
    public StudentAttendance getItem(int position) {
        return attendances[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StudentAttendanceVH viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_attendance_item, parent, false);
            viewHolder = new StudentAttendanceVH();
            viewHolder.studentName = (TextView) convertView.findViewById(R.id.student_name);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.status);
            viewHolder.rollNoView = (TextView) convertView.findViewById(R.id.roll_no);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.fatherNameView = (TextView) convertView.findViewById(R.id.father_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StudentAttendanceVH) convertView.getTag();
        }
        StudentAttendance attendance = attendances[position];
        viewHolder.studentName.setText(attendance.getName());

        String status = attendance.getUpdated_status();

        // A missing status shows "Not Marked" in black on grey. Any other status uses white text
        // and picks its background by a case-insensitive match, so "present" gets the same green
        // as "Present".
        if (status == null) {
            viewHolder.statusView.setText("Not Marked");
            viewHolder.statusView.setBackgroundResource(R.color.material_grey_300);
            viewHolder.statusView.setTextColor(Util.getColor(context, R.color.black));
        } else {
            viewHolder.statusView.setText(status);
            viewHolder.statusView.setTextColor(Util.getColor(context, R.color.white));
            if (status.equalsIgnoreCase("Present")) {
                viewHolder.statusView.setBackgroundResource(R.color.material_green_700);
            } else if (status.equalsIgnoreCase("Absent")) {
                viewHolder.statusView.setBackgroundResource(R.color.material_red_700);
            } else if (status.equalsIgnoreCase("Leave")) {
                viewHolder.statusView.setBackgroundResource(R.color.material_lime_700);
            } else if (status.equalsIgnoreCase("Holiday")) {
                viewHolder.statusView.setBackgroundResource(R.color.material_blue_700);
            }
        }

        // The father name text is set even when empty, but the view is collapsed for a null or
        // empty value.
        String fatherName = attendance.getFather_name();
        viewHolder.fatherNameView.setText(fatherName);
        if (!TextUtils.isEmpty(fatherName)) {
            viewHolder.fatherNameView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.fatherNameView.setVisibility(View.GONE);
        }
        // show the registration no or roll no, preferring the one chosen first, falling back to the other
        viewHolder.rollNoView.setVisibility(View.GONE);
        if (showRegFirst) {
            setWithRegNo(viewHolder.rollNoView, attendance);
        } else {
            setWithRollNo(viewHolder.rollNoView, attendance);
        }

        // loading student image using Glide library
        Glide.with(context).load(attendance.getImage()).placeholder(R.drawable.default_student).into(viewHolder.imageView);
        // The view is returned with every holder field rebound for this position.
        return convertView;
    }

    /**
     * The hand-off to setWithRollNo happens only when the roll number is non-empty, and that
     * method then takes its first branch, so recursion stops after one step. Example: showRegFirst
     * true, reg "" and roll "12" show "Roll No. 12". With both empty the view stays hidden from
     * the reset in getView.
     */
    private void setWithRegNo(TextView rollNoView, StudentAttendance attendance) {
        if (!TextUtils.isEmpty(attendance.getReg_no())) {
            rollNoView.setVisibility(View.VISIBLE);
            rollNoView.setText(String.format("Reg. No. %s", attendance.getReg_no()));
        } else if (!TextUtils.isEmpty(attendance.getRoll_no())) {
            setWithRollNo(rollNoView, attendance);
        }
    }

    /**
     * Mirror of setWithRegNo. It hands off only when the registration number is non-empty, so it
     * also ends after at most one call.
     */
    private void setWithRollNo(TextView rollNoView, StudentAttendance attendance) {
        if (!TextUtils.isEmpty(attendance.getRoll_no())) {
            rollNoView.setVisibility(View.VISIBLE);
            rollNoView.setText(String.format("Roll No. %s", attendance.getRoll_no()));
        } else if (!TextUtils.isEmpty(attendance.getReg_no())) {
            setWithRegNo(rollNoView, attendance);
        }
    }


    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    class StudentAttendanceVH {
        TextView studentName;
        TextView statusView;
        TextView rollNoView;
        ImageView imageView;
        TextView fatherNameView;
    }
}
