/*
 * ArrayAdapter for a sticky-header list of a staff member's assignments, with one row per
 * assignment showing name, subject, teacher, class-section chips, due date and time, a status
 * colored by its value, and an attachment count. Rows are grouped by start day: getHeaderId hashes
 * the formatted day, so items on the same day get equal ids and share one header, and
 * getHeaderView shows that date. Tapping a row opens AssignmentDetailActivity for result on the
 * owning AssignmentsActivity. When deletion is allowed, a long press confirms, removes the item
 * from the list and then calls the activity's deleteAssignment.
 */
package com.renrira.ssms.assignments.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;
import com.renrira.ssms.R;
import com.renrira.ssms.SweetAlert.SweetAlertDialog;
import com.renrira.ssms.assignments.AssignmentDetailActivity;
import com.renrira.ssms.assignments.AssignmentsActivity;
import com.renrira.ssms.assignments.model.Assignment;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.util.CollectionsUtil;
import com.renrira.ssms.util.Util;

import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class AssignmentsByStaffAdapter extends ArrayAdapter<Assignment> implements StickyListHeadersAdapter {

    private List<Assignment> assignments;
    /**
     * Kept as the concrete activity type because rows call its startActivityForResult and
     * deleteAssignment.
     */
    AssignmentsActivity mContext;
    private boolean deleteAllowed;
    private boolean editAllowed;

    /**
     * The same list goes to ArrayAdapter and is kept here, so removing from assignments changes
     * what the adapter shows.
     */
    public AssignmentsByStaffAdapter(AssignmentsActivity context, List<Assignment> Assignments, boolean deleteAllowed, boolean editAllowed) {
        super(context, R.layout.assignment_list_item, Assignments);
        this.mContext = context;
        this.assignments = Assignments;
        this.deleteAllowed = deleteAllowed;
        this.editAllowed = editAllowed;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(mContext);

        ViewHolder holder;
        // Reuses recycled rows through a ViewHolder stored in the tag; the root is cast to
        // MaterialCardView, so the item layout's root must be one.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.assignment_list_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.subject = (TextView) convertView.findViewById(R.id.subject);
            holder.sections = (FlexboxLayout) convertView.findViewById(R.id.sections);
            holder.teacher = (TextView) convertView.findViewById(R.id.teacher);
            holder.dueDate = (TextView) convertView.findViewById(R.id.due_date);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.attachmentCount = (TextView) convertView.findViewById(R.id.attachment_count);
            holder.attachmentLayout = convertView.findViewById(R.id.attachment_layout);
            holder.cardView = (MaterialCardView) convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Assignment assignment = getItem(position);
        // A null item leaves the row unbound and returns it as is.
        if (assignment == null) return convertView;

        holder.name.setText(assignment.getName());
        holder.subject.setText(assignment.getSubject_name());
        holder.teacher.setText(assignment.getTeacher_name());
        // Old chips are removed first, because a recycled row would otherwise keep the previous
        // assignment's sections.
        holder.sections.removeAllViews();

        if (!CollectionsUtil.isEmpty(assignment.getClasses())) {
            holder.sections.setVisibility(View.VISIBLE);
            for (ClassSection classSection : assignment.getClasses()) {
                View itemView = inflater.inflate(R.layout.layout_assignment_list_section, holder.sections, false);
                TextView sectionName = itemView.findViewById(R.id.class_name);
                // Each chip reads "class-section"; for example, class "5" and section "B" give
                // "5-B".
                sectionName.setText(String.format("%s-%s", classSection.getClassname(), classSection.getSection()));
                holder.sections.addView(sectionName);
            }
        } else {
            holder.sections.setVisibility(View.GONE);
        }


        Calendar calendar = Calendar.getInstance();
        // end_time is in epoch milliseconds and is shown as "day month | hh:mm AM/PM".
        calendar.setTimeInMillis(assignment.getEnd_time());

        String dueDate = Util.formatDate(calendar.getTime(), "dd MMM");
        String dueTime = Util.formatDate(calendar.getTime(), "hh:mm a");
        holder.dueDate.setText(String.format("%s | %s", dueDate, dueTime));

        holder.status.setText(assignment.getStatus());
        // Comparisons ignore case, and a null status fails both checks, so it is colored blue like
        // any other value.
        if ("Published".equalsIgnoreCase(assignment.getStatus())) {
            holder.status.setTextColor(Util.getColor(mContext, R.color.material_green_700));
        } else if ("Unpublished".equalsIgnoreCase(assignment.getStatus())) {
            holder.status.setTextColor(Util.getColor(mContext, R.color.material_red_500));
        } else {
            holder.status.setTextColor(Util.getColor(mContext, R.color.blue));
        }

        // Listeners are set again on every bind so they capture this row's assignment, not the one
        // a recycled view last showed.
        holder.cardView.setOnClickListener((v) -> showAssignmentDetail(assignment));
        holder.cardView.setOnLongClickListener((v) -> {
            // Returning false leaves the long press unconsumed when deletion is not allowed.
            if (!deleteAllowed) return false;
            new SweetAlertDialog(mContext)
                    .setContentText("Delete " + assignment.getName() + " ?")
                    .setConfirmClickListener(sweetAlertDialog -> {
                        // The item is removed locally and the list refreshed before the activity
                        // is told, so the row disappears without waiting for deleteAssignment.
                        assignments.remove(assignment);
                        notifyDataSetChanged();
                        mContext.deleteAssignment(assignment);
                        sweetAlertDialog.dismiss();
                    })
                    .setCustomImage(R.drawable.delete)
                    .showCancelButton(true)
                    .show();
            return true;
        });

        if (assignment.getAttachment_count() > 0) {
            holder.attachmentLayout.setVisibility(View.VISIBLE);
            holder.attachmentCount.setText(String.valueOf(assignment.getAttachment_count()));
        } else {
            holder.attachmentLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void showAssignmentDetail(Assignment assignment) {
        Intent intent = new Intent(mContext, AssignmentDetailActivity.class);
        intent.putExtra("assignment_pk", assignment.getPk());
        intent.putExtra("edit_allowed", editAllowed);
        intent.putExtra("submission", assignment.isSubmission());

        // Request code 2 is how AssignmentsActivity recognizes the result from the detail screen.
        mContext.startActivityForResult(intent, 2);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.assignment_list_header, parent, false);
            holder = new HeaderViewHolder();
            holder.headerName = (TextView) convertView.findViewById(R.id.header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // header shows the assignment's start date
        final Assignment item = getItem(position);
        // A start time of 0 or less gives an empty header, while getHeaderId still formats that
        // time, so all such items share one id.
        if (item.getStart_time() > 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(item.getStart_time());
            holder.headerName.setText(Util.formatDate(cal.getTime(), "dd MMM yy"));
        } else {
            holder.headerName.setText(null);
        }

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        Assignment assignment = getItem(position);
        if (assignment == null) return 0;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(assignment.getStart_time());
        // The id is the hash of the day string, so two assignments at different hours on the same
        // day produce the same "dd-MMM-yyyy" text and the same id.
        return Util.formatDate(cal.getTime(), "dd-MMM-yyyy").hashCode();
    }

    private static class HeaderViewHolder {
        public TextView headerName;
    }

    private static class ViewHolder {
        MaterialCardView cardView;
        private TextView name;
        private TextView subject;
        private FlexboxLayout sections;
        private TextView teacher;
        private TextView dueDate;
        private TextView status;
        private TextView attachmentCount;
        private View attachmentLayout;
    }

    @Override
    public void clear() {
        super.clear();
        assignments.clear();
    }

}
