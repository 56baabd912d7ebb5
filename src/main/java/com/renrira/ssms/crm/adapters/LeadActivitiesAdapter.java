/*
 * Shows a list of LeadActivity records as RecyclerView rows, one row per record. setActivities
 * swaps in a whole new list and redraws every row. When a row is bound, the status and priority
 * fields are hidden along with their dividers if they are blank, and the row is marked activated
 * when it carries a next-action date.
 */
package com.renrira.ssms.crm.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.crm.model.LeadActivity;

import java.util.ArrayList;
import java.util.List;

public class LeadActivitiesAdapter extends RecyclerView.Adapter<LeadActivitiesAdapter.MyViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 before any data arrives. setActivities keeps the
     * passed list by reference and must not receive null, because getItemCount calls size() on it.
     */
    private List<LeadActivity> activities = new ArrayList<>();

    public void setActivities(List<LeadActivity> activities) {
        this.activities = activities;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lead_activity_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        LeadActivity activity = activities.get(position);

        holder.type.setText(activity.getType());
        holder.priority.setText(activity.getPriority());

        // A row with a next-action date shows that date and is marked activated, for state-based
        // backgrounds. Otherwise it shows the activity's own date and is not activated. Holders
        // are reused, so both branches must set the activated flag.
        if (activity.getNext_action_date() != null){
            holder.date.setText(activity.getNext_action_date());
            holder.itemView.setActivated(true);
        }
        else {
            holder.date.setText(activity.getDate());
            holder.itemView.setActivated(false);
        }

        holder.comments.setText(activity.getComments());

        // Null and empty strings both count as blank. divider1 belongs to status and divider2 to
        // priority, so each divider hides with its field and no stray separator is left behind.
        if (activity.getStatus() != null && activity.getStatus().length() > 0){
            holder.status.setVisibility(View.VISIBLE);
            holder.divider1.setVisibility(View.VISIBLE);

            holder.status.setText(activity.getStatus());
        }
        else {
            holder.status.setVisibility(View.GONE);
            holder.divider1.setVisibility(View.GONE);
        }

        if (activity.getPriority() != null && activity.getPriority().length() > 0){
            holder.priority.setVisibility(View.VISIBLE);
            holder.divider2.setVisibility(View.VISIBLE);

            holder.priority.setText(activity.getPriority());
        }
        else {
            holder.priority.setVisibility(View.GONE);
            holder.divider2.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return activities.size();
    }

    /**
     * Looks up the row's views once per inflated layout so binding does not repeat findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView type;
        private TextView status;
        private TextView priority;
        private TextView date;
        private TextView comments;
        private View divider1;
        private View divider2;

        MyViewHolder(View itemView) {
            super(itemView);

            type = itemView.findViewById(R.id.activity_type);
            status = itemView.findViewById(R.id.status);
            priority = itemView.findViewById(R.id.priority);
            date = itemView.findViewById(R.id.date);
            comments = itemView.findViewById(R.id.comments);
            divider1 = itemView.findViewById(R.id.divider1);
            divider2 = itemView.findViewById(R.id.divider2);
        }
    }
}
