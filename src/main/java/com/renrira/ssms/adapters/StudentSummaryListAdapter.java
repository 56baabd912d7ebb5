/*
 * Renders one row per StudentSummary.Group with its name, its total and five counts, each count
 * being a clickable TextView. The fromDays and groupBy values given at construction are shared by
 * every row. They travel, together with the group's id and name and a fixed type label, in the
 * Intent that opens StudentSummaryDetailActivity. The list is kept by reference and not copied, so
 * changes to it show only after the caller notifies the adapter.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.StudentSummaryDetailActivity;
import com.renrira.ssms.model.StudentSummary;

import java.util.List;

/**
 * The student summary per group (station, class, category...): its counts; a count opens the
 * group's students of that kind (Left, Current, Active, New, Absent).
 */
public class StudentSummaryListAdapter extends RecyclerView.Adapter<StudentSummaryListAdapter.ViewHolder> {

    private final Context context;
    private final List<StudentSummary.Group> groups;
    /**
     * Passed through unchanged as the "from_days" extra; this adapter does no date arithmetic with
     * it.
     */
    private final int fromDays;
    private final String groupBy;

    public StudentSummaryListAdapter(Context context, List<StudentSummary.Group> groups, int fromDays, String groupBy) {
        this.context = context;
        this.groups = groups;
        this.fromDays = fromDays;
        this.groupBy = groupBy;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_summary_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StudentSummary.Group group = groups.get(position);
        holder.nameView.setText(group.getName());
        holder.totalView.setText(group.getTotal());
        // The five counts are Strings, as bind's parameter shows; an int passed to setText would
        // instead be taken as a string resource id.
        bind(holder.leftView, group, group.getLeft(), "Left");
        bind(holder.currentView, group, group.getCurrent(), "Current");
        bind(holder.activeView, group, group.getActive(), "Active");
        bind(holder.newView, group, group.getNew_students(), "New");
        bind(holder.absentView, group, group.getAbsent(), "Absent");
    }

    /**
     * Sets one count and gives its view a listener that opens the detail list for that group and
     * kind. Each bind replaces the previous listener, so a recycled holder never keeps an earlier
     * group. The type text, e.g. "Absent", is exactly what the detail screen receives, so renaming
     * a label changes that extra.
     */
    private void bind(TextView view, StudentSummary.Group group, String count, String type) {
        view.setText(count);
        view.setOnClickListener(v -> {
            Intent intent = new Intent(context, StudentSummaryDetailActivity.class);
            intent.putExtra("group_id", group.getId());
            intent.putExtra("group_name", group.getName());
            intent.putExtra("group_by", groupBy);
            intent.putExtra("type", type);
            intent.putExtra("from_days", fromDays);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return groups != null ? groups.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView totalView;
        final TextView leftView;
        final TextView currentView;
        final TextView activeView;
        final TextView newView;
        final TextView absentView;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.group_name);
            totalView = itemView.findViewById(R.id.total_count);
            leftView = itemView.findViewById(R.id.left_count);
            currentView = itemView.findViewById(R.id.current_count);
            activeView = itemView.findViewById(R.id.active_count);
            newView = itemView.findViewById(R.id.new_count);
            absentView = itemView.findViewById(R.id.absent_count);
        }
    }
}
