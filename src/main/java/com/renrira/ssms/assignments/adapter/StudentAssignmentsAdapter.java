/*
 * Binds a list of student assignments into colour-coded cards and opens the detail screen when a
 * card is tapped. onBindViewHolder fills each recycled card from the assignment at its position.
 * It picks one slot from three parallel colour tables by position and uses that slot for the card,
 * the subject chip and the status panel. A status panel on the right shows one of three states:
 * checked, submitted or due. The ViewHolder forwards card clicks to onAssignmentClick, which
 * passes the same colour slot to the detail activity so that both screens match.
 */
package com.renrira.ssms.assignments.adapter;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.renrira.ssms.R;
import com.renrira.ssms.SweetAlert.SweetAlertWarningDialog;
import com.renrira.ssms.assignments.StudentAssignmentDetailActivity;
import com.renrira.ssms.assignments.model.StudentAssignment;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.image.ImageUtils;
import com.renrira.ssms.util.Util;

import java.util.Calendar;
import java.util.List;

public class StudentAssignmentsAdapter extends RecyclerView.Adapter<StudentAssignmentsAdapter.MyViewHolder> {

    private BaseActivity context;
    private List<StudentAssignment> assignments;
    /**
     * Card background tints. This table, darkBackgroundColors and textColors are read with the
     * same index, so all three must keep the same length and order; entry i of each belongs to one
     * theme.
     */
    private final int[] lightBackgroundColors = {
            R.color.material_yellow_50,
            R.color.material_blue_50,
            R.color.material_green_50,
            R.color.material_deep_orange_50,
            R.color.material_lime_50,
            R.color.material_pink_50,
            R.color.material_indigo_50,
            R.color.material_orange_50,
            R.color.material_brown_50,
    };
    /**
     * Stronger shade of each theme. It colours the subject chip and the right-hand status panel.
     */
    private final int[] darkBackgroundColors = {
            R.color.material_yellow_500,
            R.color.material_blue_500,
            R.color.material_green_500,
            R.color.material_deep_orange_500,
            R.color.material_lime_500,
            R.color.material_pink_400,
            R.color.material_indigo_500,
            R.color.material_orange_500,
            R.color.material_brown_500,
    };
    /**
     * Text and icon colour that reads on the matching dark shade. Its length is the modulus used
     * to choose a theme, so a shorter table would leave later themes unused.
     */
    private final int[] textColors = {
            R.color.material_grey_900,
            R.color.white,
            R.color.white,
            R.color.white,
            R.color.material_grey_900,
            R.color.white,
            R.color.white,
            R.color.material_grey_700,
            R.color.white,
    };

    /**
     * The list is held by reference, not copied; setData later changes this same object.
     */
    public StudentAssignmentsAdapter(BaseActivity context, List<StudentAssignment> assignments) {
        this.context = context;
        this.assignments = assignments;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_assignment_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Every visibility below is set in both branches because holders are reused, and a card
        // would otherwise keep the icons of the assignment it showed before.
        StudentAssignment assignment = assignments.get(position);
        holder.subject.setText(assignment.getSubject_name());
        holder.assignmentName.setText(assignment.getName());

        if (assignment.getAttachment_count() > 0) {
            holder.attachmentIcon.setVisibility(View.VISIBLE);
            holder.attachmentCount.setVisibility(View.VISIBLE);
            holder.attachmentCount.setText(String.valueOf(assignment.getAttachment_count()));
        } else {
            holder.attachmentCount.setVisibility(View.GONE);
            holder.attachmentIcon.setVisibility(View.GONE);
        }

        if (assignment.getSubmitted_attachment_count() > 0) {
            holder.submittedAttachmentIcon.setVisibility(View.VISIBLE);
            holder.submittedAttachmentCount.setVisibility(View.VISIBLE);
            holder.submittedAttachmentCount.setText(String.valueOf(assignment.getSubmitted_attachment_count()));
        } else {
            holder.submittedAttachmentIcon.setVisibility(View.GONE);
            holder.submittedAttachmentCount.setVisibility(View.GONE);
        }

        // Cycles through the nine themes by position. For example, position 10 gives 10 % 9 = 1,
        // which is a blue_50 card, a blue_500 chip and white text.
        final int index = position % textColors.length;

        holder.cardView.setCardBackgroundColor(Util.getColor(context, lightBackgroundColors[index]));
        holder.subject.setTextColor(Util.getColor(context, textColors[index]));
        // SRC_IN recolours the chip's existing background shape with the dark shade and keeps its
        // outline.
        holder.subject.getBackground().setColorFilter(new PorterDuffColorFilter(Util.getColor(context, darkBackgroundColors[index]), PorterDuff.Mode.SRC_IN));

        // One Calendar is reused: first for the start time, then for whichever date the status
        // panel shows.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(assignment.getStart_time());
        String dateOnly = Util.formatDate(calendar.getTime(), "dd MMM");
        String timeOnly = Util.formatDate(calendar.getTime(), "hh:mm a");
        holder.assignedOn.setText(String.format("Assigned on %s | %s", dateOnly, timeOnly));

        // Checked takes priority over submitted. A checked assignment shows no date, only the
        // label on the theme's dark shade.
        if (assignment.isChecked()) {
            calendar.setTimeInMillis(assignment.getSubmitted_on());
            holder.date.setVisibility(View.GONE);
            Drawable icon = ImageUtils.getVectorDrawable(context, R.drawable.ic_ok);
            icon.setColorFilter(new PorterDuffColorFilter(Util.getColor(context, textColors[index]), PorterDuff.Mode.SRC_IN));
            holder.icon.setImageDrawable(icon);

            holder.dateLabel.setText("Checked");
            holder.dateLabel.setTextColor(Util.getColor(context, textColors[index]));
            holder.rightSideLayout.setBackgroundResource(darkBackgroundColors[index]);
        } else {
            // A submitted_on of zero or less means nothing has been submitted yet. In that case
            // the panel falls through to the due date.
            if (assignment.getSubmitted_on() > 0) {
                calendar.setTimeInMillis(assignment.getSubmitted_on());
                holder.date.setVisibility(View.VISIBLE);
                holder.date.setText(Util.formatDate(calendar.getTime(), "dd MMM"));
                Drawable icon = ImageUtils.getVectorDrawable(context,R.drawable.ic_ok);
                icon.setColorFilter(new PorterDuffColorFilter(Util.getColor(context, textColors[index]), PorterDuff.Mode.SRC_IN));
                holder.icon.setImageDrawable(icon);

                holder.dateLabel.setText("Submitted");
                holder.rightSideLayout.setBackgroundResource(darkBackgroundColors[index]);
                holder.dateLabel.setTextColor(Util.getColor(context, textColors[index]));
            } else {
                // Not submitted: the panel shows the end_time as a due date on a fixed red
                // background with white text and icon, whatever the theme.
                calendar.setTimeInMillis(assignment.getEnd_time());
                holder.date.setVisibility(View.VISIBLE);
                holder.date.setText(Util.formatDate(calendar.getTime(), "dd MMM"));
                holder.dateLabel.setText("Due Date");
                holder.dateLabel.setTextColor(Util.getColor(context, R.color.white));
                holder.rightSideLayout.setBackgroundResource(R.color.red);
                Drawable icon = ImageUtils.getVectorDrawable(context, R.drawable.ic_ok);
                icon.setColorFilter(new PorterDuffColorFilter(Util.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN));
                holder.icon.setImageDrawable(icon);
            }

        }
    }

    /**
     * Replaces the contents of the list passed to the constructor in place, so the caller's list
     * object changes too. No change notification is sent from here.
     */
    public void setData(List<StudentAssignment> list) {
        assignments.clear();
        assignments.addAll(list);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows.
        return assignments == null ? 0 : assignments.size();
    }

    private void onAssignmentClick(int position) {
        StudentAssignment assignment = assignments.get(position);

        // The comparison ignores case and is safe against a null status, which simply is not
        // treated as Coming Soon. Unpublished items show a warning and never open.
        if ("Coming Soon".equalsIgnoreCase(assignment.getStatus())) {
            new SweetAlertWarningDialog(context)
                    .setContentText("Please wait, this assignment is not published yet.")
                    .show();
            return;
        }

        Intent intent = new Intent(context, StudentAssignmentDetailActivity.class);
        intent.putExtra("assignment_pk", assignment.getPk());
        // Recomputes the same theme index as onBindViewHolder so the detail screen gets the card's
        // colours. These are passed as colour resource ids, not resolved colour values.
        final int index = position % textColors.length;
        intent.putExtra("text_color", textColors[index]);
        intent.putExtra("light_background_color", lightBackgroundColors[index]);
        intent.putExtra("dark_background_color", darkBackgroundColors[index]);
        context.startActivityForResult(intent, 1);
    }

    /**
     * Caches the child views of one card so binding does not search the layout again. Only the
     * card itself listens for clicks.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MaterialCardView cardView;
        private TextView subject;
        private TextView assignmentName;
        private TextView assignedOn;
        private ImageView attachmentIcon;
        private TextView attachmentCount;
        private ImageView submittedAttachmentIcon;
        private TextView submittedAttachmentCount;
        private View rightSideLayout;
        private ImageView icon;
        private TextView dateLabel;
        private TextView date;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            subject = itemView.findViewById(R.id.subject);
            assignmentName = itemView.findViewById(R.id.assignment_name);
            assignedOn = itemView.findViewById(R.id.assigned_on);
            attachmentIcon = itemView.findViewById(R.id.attachment_icon);
            attachmentCount = itemView.findViewById(R.id.assigned_attachment_count);
            submittedAttachmentIcon = itemView.findViewById(R.id.submitted_attachment_icon);
            submittedAttachmentCount = itemView.findViewById(R.id.submitted_attachment_count);
            rightSideLayout = itemView.findViewById(R.id.right_side_layout);
            icon = itemView.findViewById(R.id.icon);
            dateLabel = itemView.findViewById(R.id.date_label);
            date = itemView.findViewById(R.id.date);

            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION is returned while the item is being removed or the layout is pending.
            // Ignoring such a click avoids an index outside the list.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            onAssignmentClick(position);
        }
    }
}
