/*
 * Turns the "absent_students" JSON given to setData into an AbsentReportData and renders it as a
 * dashboard card. The card shows a title, the total count, up to four overlapping student avatars
 * and a "+N" badge for the rest. setData must run before getView, because getView reads the parsed
 * field without checking it. shouldShowWidget reads the same field to decide whether the card
 * appears at all. Tapping the card opens AbsentReportActivity.
 */
package com.renrira.ssms.dashboard.widgets;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.gson.JsonObject;
import com.renrira.ssms.AbsentReportActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.model.AbsentReportData;
import com.renrira.ssms.util.Util;

public class AbsentReportWidget extends SuperWidget {

    /**
     * Written only by setData and read by getView and shouldShowWidget; it stays null until
     * setData receives an object containing "absent_students".
     */
    private AbsentReportData absentReportData;

    @Override
    public void setData(JsonObject data) {
        // Null input or a missing "absent_students" key leaves the previously parsed data
        // unchanged rather than clearing it.
        if (data != null) {
            JsonObject absentStudents = data.getAsJsonObject("absent_students");
            if (absentStudents != null) {
                absentReportData = Util.convert(absentStudents.toString(), AbsentReportData.class);
            }
        }
    }

    @Override
    public View getView(ViewGroup parent, Context context, JsonObject options, JsonObject accountData) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_d_absent_report, parent, false);
        TextView title = view.findViewById(R.id.title);
        TextView studentCount = view.findViewById(R.id.student_count);
        TextView pendingCount = view.findViewById(R.id.pending_count);
        View absentList = view.findViewById(R.id.absent_list);
        title.setText(String.format(Util.getDefaultLocale(), "Absent Students From Last %d Days", absentReportData.getLastDays()));

        // The number of avatars to draw comes from the array length, while the "Total absent
        // students" text uses getTotalCount, so the two can differ.
        int length = absentReportData.getAbsentStudentList().length;
        // Left offset step between avatars, passed through Util.pxConversion; 42 when four or
        // fewer avatars are shown, tightened to 30 when a "+N" badge must fit too.
        int marginStart = 42;

        FrameLayout imageContainer = view.findViewById(R.id.image_container);
        if (length > 0) {

            absentList.setVisibility(View.VISIBLE);
            studentCount.setVisibility(View.VISIBLE);
            studentCount.setText(String.format(Util.getDefaultLocale(), "Total absent students: %d", absentReportData.getTotalCount()));

            // Caps the avatars at four. For example, 6 students gives size 4, and 3 students gives
            // size 3.
            int size = length > 4 ? 4 : length;

            if (length > 4) {
                pendingCount.setVisibility(View.VISIBLE);
                marginStart = 30;
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pendingCount.getLayoutParams();
                // The badge sits at size * 30 = 120 when there are more than four students, just
                // after the fourth avatar, which starts at 3 * 30 = 90. With 6 students the badge
                // reads "+2".
                lp.leftMargin = Util.pxConversion(context, size * 30);
                pendingCount.setText(String.format(Util.getDefaultLocale(), "+%d", length - 4));
            } else {
                pendingCount.setVisibility(View.GONE);
            }

            for (int i = 0; i < size; i++) {
                AbsentReportData.AbsentStudent absentStudent = absentReportData.getAbsentStudentList()[i];
                View absentStudentView = LayoutInflater.from(context).inflate(R.layout.round_image_view, null, false);
                CircularImageView image = absentStudentView.findViewById(R.id.image);

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Util.pxConversion(context, 40),
                        Util.pxConversion(context, 40));
                // The first avatar keeps no margin and each later one shifts by i * marginStart.
                // With three students the offsets are 0, 42 and 84; with six they are 0, 30, 60
                // and 90, so the avatars overlap.
                if (i > 0) {
                    lp.setMargins(Util.pxConversion(context, i * marginStart), 0, 0, 0);
                }

                Glide.with(context).load(absentStudent.getImage()).placeholder(R.drawable.default_student).into(image);
                // Inserting at index i keeps the avatars in list order ahead of any children the
                // layout already holds.
                imageContainer.addView(absentStudentView, i, lp);
            }
        } else {
            absentList.setVisibility(View.GONE);
            studentCount.setVisibility(View.GONE);
        }

        view.setOnClickListener(v -> context.startActivity(new Intent(context, AbsentReportActivity.class)));
        return view;
    }

    @Override
    public boolean shouldShowWidget() {
        // The card appears only when parsed data exists and its total count is positive, so an
        // empty or missing report hides it.
        return absentReportData != null && absentReportData.getTotalCount() > 0;
    }
}
