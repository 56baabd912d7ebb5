/*
 * Fills a RecyclerView with each student's submission state for an assignment: photo, name, class
 * with father's name, submission time or "Not Submitted", attachment count and a checked marker.
 * Tapping a row's card opens SubmittedAssignmentDetailActivity with the student and assignment
 * pks. Tapping the mobile view asks for confirmation in a SweetAlertDialog and then opens the
 * dialer. The list passed to the constructor is kept and refilled in place by setData.
 */
package com.renrira.ssms.assignments.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.renrira.ssms.R;
import com.renrira.ssms.SweetAlert.SweetAlertDialog;
import com.renrira.ssms.assignments.SubmittedAssignmentDetailActivity;
import com.renrira.ssms.assignments.model.SubmissionsModel;
import com.renrira.ssms.util.Util;

import java.util.Calendar;
import java.util.List;

public class AssignmentSubmissionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<SubmissionsModel.AssignmentStudent> assignmentStudents;

    public AssignmentSubmissionsAdapter(Context context, List<SubmissionsModel.AssignmentStudent> assignmentStudents) {
        this.context = context;
        this.assignmentStudents = assignmentStudents;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.assignment_submissions_list_item, parent, false);
        return new MyViewHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder rawHolder, int position) {
        // The cast holds because onCreateViewHolder creates only MyViewHolder, with a single view
        // type.
        MyViewHolder holder = (MyViewHolder) rawHolder;
        SubmissionsModel.AssignmentStudent assignment_student = assignmentStudents.get(position);

        // default_student is the placeholder shown while the student's image loads or if it cannot
        // load.
        Glide.with(context).load("").placeholder(R.drawable.default_student).load(assignment_student.getImage()).into(holder.studentImageView);

        holder.studentNameView.setText(assignment_student.getName());
        // Joins class name and father's name with " | "; sectionView below shows the class name
        // again on its own.
        holder.fatherNameView.setText(String.format("%s | %s", assignment_student.getClass_name(), assignment_student.getFather_name()));
        holder.sectionView.setText(assignment_student.getClass_name());
        // submitted_on is in epoch milliseconds, and 0 or less means not submitted. Each branch
        // sets every view it changes, because recycled holders otherwise keep the previous row's
        // visibility, text and color.
        if (assignment_student.getSubmitted_on() > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(assignment_student.getSubmitted_on());

            String submittedOnDate = Util.formatDate(calendar.getTime(), "dd MMM");
            // The two patterns give day with short month name, then 12-hour time with an AM/PM
            // marker, joined with " | ".
            String submittedOnTime = Util.formatDate(calendar.getTime(), "hh:mm a");

            holder.submittedAtLabel.setVisibility(View.VISIBLE);
            holder.submittedAt.setText(String.format("%s | %s", submittedOnDate, submittedOnTime));

            holder.submittedAt.setTextColor(Util.getColor(context, R.color.material_grey_700));

            // The count badge appears only for submitted rows with at least one attachment; the
            // unsubmitted branch hides it as well.
            if (assignment_student.getSubmitted_attachment_count() > 0) {
                holder.submittedAttachmentCountView.setText(String.valueOf(assignment_student.getSubmitted_attachment_count()));
                holder.attachmentCountLayout.setVisibility(View.VISIBLE);
            } else {
                holder.attachmentCountLayout.setVisibility(View.GONE);
            }
        } else {
            holder.attachmentCountLayout.setVisibility(View.GONE);
            holder.submittedAtLabel.setVisibility(View.GONE);
            holder.submittedAt.setText("Not Submitted");
            holder.submittedAt.setTextColor(Util.getColor(context, R.color.material_red_700));
        }

        // Both views are set in each branch so a recycled holder never carries another student's
        // checked state.
        if(assignment_student.isChecked()) {
            holder.checkedIcon.setVisibility(View.VISIBLE);
            holder.checkedLabel.setVisibility(View.VISIBLE);
        } else {
            holder.checkedIcon.setVisibility(View.GONE);
            holder.checkedLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return assignmentStudents == null ? 0 : assignmentStudents.size();
    }

    /**
     * Looks up each row's views once when the holder is created, so binding only sets values.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView studentNameView;
        private TextView fatherNameView;
        private TextView sectionView;
        private RoundedImageView studentImageView;
        private View submittedAtLabel;
        private TextView submittedAt;
        private View attachmentCountLayout;
        private TextView submittedAttachmentCountView;
        private View checkedIcon;
        private View checkedLabel;

        public MyViewHolder(View itemView) {
            super(itemView);
            studentNameView = itemView.findViewById(R.id.student_name);
            fatherNameView = itemView.findViewById(R.id.father_name);
            sectionView = itemView.findViewById(R.id.section);
            studentImageView = itemView.findViewById(R.id.image);
            View mobileView = itemView.findViewById(R.id.mobile);
            submittedAtLabel = itemView.findViewById(R.id.submitted_at_label);
            submittedAt = itemView.findViewById(R.id.submitted_at);
            attachmentCountLayout = itemView.findViewById(R.id.attachment_count_layout);
            submittedAttachmentCountView = itemView.findViewById(R.id.submitted_attachment_count);
            checkedIcon = itemView.findViewById(R.id.checked_icon);
            checkedLabel = itemView.findViewById(R.id.checked_label);

            View cardView = itemView.findViewById(R.id.card_view);
            // The position is read at click time, so the listener follows the row's current
            // position after items are inserted or removed, not the position it had when created.
            cardView.setOnClickListener(v -> showAssignmentDetail(getAdapterPosition()));

            mobileView.setOnClickListener(v -> makeCall(getAdapterPosition()));

        }
    }

    /**
     * Returns without a dialog when the mobile number is null or empty.
     */
    private void makeCall(int position) {
        final SubmissionsModel.AssignmentStudent assignment_student = assignmentStudents.get(position);
        if (assignment_student.getMobile() == null || assignment_student.getMobile().length() <= 0)
            return;
        new SweetAlertDialog(context).setContentText("Make call to " + assignment_student.getName() + " ?")
                .setConfirmClickListener(sweetAlertDialog -> {
                    // ACTION_DIAL opens the dialer with the number filled in and leaves the user
                    // to place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + assignment_student.getMobile()));
                    context.startActivity(intent);
                    sweetAlertDialog.dismiss();
                })
                .setCustomImage(R.drawable.ic_call_cyan_24dp)
                .showCancelButton(true)
                .show();
    }

    private void showAssignmentDetail(int position) {
        SubmissionsModel.AssignmentStudent assignment_student = assignmentStudents.get(position);
        Intent intent = new Intent(context, SubmittedAssignmentDetailActivity.class);
        intent.putExtra("student_pk", assignment_student.getStudent_pk());
        intent.putExtra("assignment_pk", assignment_student.getAssignment_pk());
        context.startActivity(intent);
    }

    /**
     * The list from the constructor is cleared and refilled, so it must be mutable and must not be
     * the same object as data, or clear would empty the source first.
     */
    public void setData(List<SubmissionsModel.AssignmentStudent> data) {
        assignmentStudents.clear();
        assignmentStudents.addAll(data);
        notifyDataSetChanged();
    }
}
