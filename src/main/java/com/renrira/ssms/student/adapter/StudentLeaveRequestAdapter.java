/*
 * Binds leave requests into a RecyclerView through a base adapter that is given the load-more
 * listener. Each row shows the date, the reason and a coloured sidebar for the request status.
 * Cancellable requests also get a cancel action that asks for confirmation and then hands the
 * request to the LeaveCanceller. An app setting can hide statuses, which turns the sidebar into a
 * plain green strip.
 */
package com.renrira.ssms.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.AppSetting;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.student.iface.LeaveCanceller;
import com.renrira.ssms.student.model.LeaveRequest;
import com.renrira.ssms.util.Util;

import java.util.List;

public class StudentLeaveRequestAdapter extends AbstractRecyclerViewFooterAdapter<LeaveRequest> {

    /**
     * Receives each request the user confirms cancelling. This adapter does not itself change the
     * item or the list.
     */
    private LeaveCanceller leaveCanceller;

    public StudentLeaveRequestAdapter(Context context, RecyclerView recyclerView
            , List<LeaveRequest> items, OnLoadMoreListener onLoadMoreListener,
            LeaveCanceller leaveCanceller) {
        super(context, recyclerView, items, onLoadMoreListener);
        this.leaveCanceller = leaveCanceller;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_leave_request, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder rvholder, int position) {
        MyViewHolder holder = (MyViewHolder) rvholder;
        final LeaveRequest leaveRequest = getItem(position);
        // The app setting is read on every bind; when no setting is returned, statuses are shown.
        AppSetting setting = Util.getAppSetting(context);
        boolean isHideStatus = setting != null ? setting.isHide_leave_status() : false;
        // A hidden status shows a 6 dp green bar with no icon, so every request looks the same
        // whatever its status.
        if (isHideStatus) {
            holder.sidebarView.setBackgroundResource(R.color.material_green_500);
            holder.sidebarView.setText("");
            holder.sidebarView.setWidth(Util.dpToPx(context, 6));
        } else if (leaveRequest.getStatus().equalsIgnoreCase("Pending")) {
            holder.sidebarView.setBackgroundResource(R.color.material_lime_500);
            holder.sidebarView.setText(R.string.ssms_icon_info_circled);
        } else if (leaveRequest.getStatus().equalsIgnoreCase("Approved")) {
            holder.sidebarView.setBackgroundResource(R.color.material_green_500);
            holder.sidebarView.setText(R.string.ssms_icon_check);
        } else if (leaveRequest.getStatus().equalsIgnoreCase("Cancelled")) {
            holder.sidebarView.setBackgroundResource(R.color.material_cyan_500);
            holder.sidebarView.setText(R.string.ssms_icon_cancel);
        } else if (leaveRequest.getStatus().equalsIgnoreCase("Rejected")) {
            holder.sidebarView.setBackgroundResource(R.color.material_red_500);
            holder.sidebarView.setText(R.string.ssms_icon_stop);
        } else {
            holder.sidebarView.setBackgroundResource(0);
            holder.sidebarView.setText("");
            holder.sidebarView.setTextColor(Util.getColor(context, R.color.material_lime_500));
        }
        // Cancel is offered only when the request allows it and is not already cancelled.
        if (leaveRequest.isCancellable() && !leaveRequest.getStatus().equalsIgnoreCase("Cancelled")) {
            holder.cancelView.setVisibility(View.VISIBLE);
            // The listener is set on each bind so it targets the current request. Yes passes this
            // request to cancelLeave, and No just closes the dialog.
            holder.cancelView.setOnClickListener(view ->
                    new AlertDialog.Builder(context)
                            .setTitle("Cancel Leave")
                            .setMessage("Do you really want to cancel your leave?")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> leaveCanceller.cancelLeave(leaveRequest))
                            .setNegativeButton(android.R.string.no, null).show()
            );
        } else {
            // Hidden for rows that cannot be cancelled, so a recycled row does not keep a cancel
            // action.
            holder.cancelView.setVisibility(View.GONE);
        }
        holder.dateView.setText(leaveRequest.getDate());
        holder.reasonView.setText(leaveRequest.getReason());
    }

    /**
     * Caches the four child views of a row, looked up once when the holder is created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView sidebarView;
        private final TextView cancelView;
        private final TextView dateView;
        private final TextView reasonView;

        public MyViewHolder(View itemView) {
            super(itemView);
            sidebarView = itemView.findViewById(R.id.sidebar);
            cancelView = itemView.findViewById(R.id.cancel);
            dateView = itemView.findViewById(R.id.date);
            reasonView = itemView.findViewById(R.id.reason);
        }
    }
}
