/*
 * Binds an array of class attendance summaries to rows. Each row shows the class name and student
 * count, plus present, absent and leave counts once attendance was taken, or a not-taken label
 * otherwise. The date and the SMS, notification and registration-order flags given to the
 * constructor are not displayed; they are only passed on to SectionAttendanceActivity when an
 * editable row is tapped.
 */
package com.renrira.ssms.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.SectionAttendanceActivity;
import com.renrira.ssms.model.ClassAttendance;

/**
 * A day's attendance of each class section; when editable a row opens the section's attendance
 * to mark or change it (the caller reloads on RESULT_OK of request 1).
 */
public class ClassAttendanceAdapter extends RecyclerView.Adapter<ClassAttendanceAdapter.ClassAttendanceVH> {

    private final Activity context;
    private final ClassAttendance[] attendances;
    private final String date;
    /**
     * The last three flags only travel in the intent extras of a tap.
     */
    private final boolean editable, sendSMS, sendNotification, showRegFirst;

    public ClassAttendanceAdapter(Activity context, ClassAttendance[] attendances, String date, boolean editable,
                                  boolean sendSMS, boolean sendNotification, boolean showRegFirst) {
        this.context = context;
        this.attendances = attendances;
        this.date = date;
        this.editable = editable;
        this.sendSMS = sendSMS;
        this.sendNotification = sendNotification;
        this.showRegFirst = showRegFirst;
    }

    @NonNull
    @Override
    public ClassAttendanceVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ClassAttendanceVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.class_attendance_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ClassAttendanceVH holder, int position) {
        ClassAttendance attendance = attendances[position];
        holder.className.setText(attendance.getClass_name());
        holder.totalCount.setText(attendance.getStudent_count());
        // Rows are recycled, so both branches set the visibility of both views; setting only one
        // would leave a reused row showing the wrong part.
        if (attendance.isAttendance_taken()) {
            holder.counts.setVisibility(View.VISIBLE);
            holder.notTaken.setVisibility(View.GONE);
            holder.presentCount.setText(attendance.getPresent_count());
            holder.absentCount.setText(attendance.getAbsent_count());
            holder.leaveCount.setText(attendance.getLeave_count());
        } else {
            holder.counts.setVisibility(View.GONE);
            holder.notTaken.setVisibility(View.VISIBLE);
        }
        // Passing null when not editable clears any listener that a recycled row kept from an
        // earlier bind. The lambda captures this row's attendance, so each tap sends its own
        // section's pk and name.
        holder.itemView.setOnClickListener(editable ? v -> {
            Intent intent = new Intent(context, SectionAttendanceActivity.class);
            intent.putExtra("section_pk", attendance.getSection_pk());
            intent.putExtra("class_name", attendance.getClass_name());
            intent.putExtra("date", date);
            intent.putExtra("send_sms", sendSMS);
            intent.putExtra("send_notification", sendNotification);
            intent.putExtra("show_reg_first", showRegFirst);
            context.startActivityForResult(intent, 1);
        } : null);
    }

    @Override
    public int getItemCount() {
        // A null array shows an empty list instead of failing.
        return attendances == null ? 0 : attendances.length;
    }

    static class ClassAttendanceVH extends RecyclerView.ViewHolder {
        TextView className, totalCount, presentCount, absentCount, leaveCount, notTaken;
        View counts;

        ClassAttendanceVH(View root) {
            super(root);
            className = root.findViewById(R.id.class_name);
            totalCount = root.findViewById(R.id.total_count);
            presentCount = root.findViewById(R.id.present_count);
            absentCount = root.findViewById(R.id.absent_count);
            leaveCount = root.findViewById(R.id.leave_count);
            notTaken = root.findViewById(R.id.not_taken);
            counts = root.findViewById(R.id.count_view);
        }
    }
}
