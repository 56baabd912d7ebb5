/*
 * Shows leave requests as rows with a date range, student name, status icon and reason. Headers
 * group the rows by class name, except when flag is 1; in that case each name carries its class in
 * parentheses and an empty view stands in for the header. Tapping a row calls leaveRequestDetail
 * on the context, so the context must be a LeaveRequestActivity. Status strings are matched
 * exactly after trimming.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renrira.ssms.LeaveRequestActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.model.LeaveRequest;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class LeaveRequestAdapter extends ArrayAdapter<LeaveRequest>
        implements StickyListHeadersAdapter {

    private Context mContext;

    private LayoutInflater mInflater;

    private List<LeaveRequest> leaveRequestList;

    /**
     * 1 selects the name-with-class layout and turns off class headers; other values show the
     * plain name under class headers.
     */
    private final int flag;

    private static class ViewHolder {
        public TextView fromToDate;
        public TextView studentName;
        public TextView icon;
        public TextView reason;
        public RelativeLayout leave_layout;
    }

    private static class HeaderViewHolder {
        public TextView ClassName;
    }

    public LeaveRequestAdapter(Context context, List<LeaveRequest> leaveRequestList, int flag) {
        // No list is given to ArrayAdapter, so it starts empty, and getItem and getCount see only
        // items later added to the adapter itself.
        super(context, R.layout.leave_request_item);
        mContext = context;
        this.leaveRequestList = leaveRequestList;
        this.flag = flag;
        mInflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        // ArrayAdapter's default, which returns the position as the id.
        return super.getItemId(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.leave_request_item, parent, false);
            holder = new ViewHolder();

            holder.fromToDate = (TextView) convertView.findViewById(R.id.leave_from_to_date);
            holder.studentName = (TextView) convertView.findViewById(R.id.leave_student_name);
            holder.icon = (TextView) convertView.findViewById(R.id.leave_icon);
            holder.reason = (TextView) convertView.findViewById(R.id.leave_reason_text);
            holder.leave_layout = (RelativeLayout) convertView.findViewById(R.id.leave_relative_layout);
            convertView.setTag(holder);

        } else {
            // view already defined, retrieve view holder
            holder = (ViewHolder) convertView.getTag();
        }

        final LeaveRequest leaveRequest = getItem(position);
        holder.fromToDate.setText(leaveRequest.getFrom_date() + "  to  " + leaveRequest.getTo_date());

        if (flag == 1) {
            holder.studentName.setText(leaveRequest.getStudent_name() + " (" + leaveRequest.getClass_name() + ")");
        } else {
            holder.studentName.setText(leaveRequest.getStudent_name());
        }
        holder.studentName.setTypeface(holder.studentName.getTypeface(), Typeface.BOLD);

        // Only four exact values set the icon; any other status leaves the icon with whatever a
        // recycled row showed before.
        String status = leaveRequest.getStatus().trim();

        if(status.equals("Approved")) {
            holder.icon.setText(R.string.ssms_icon_ok_circle);
            holder.icon.setTextColor(ContextCompat.getColor(mContext, R.color.material_green_600));
        } else if(status.equals("Pending")) {
            holder.icon.setText(R.string.ssms_icon_warning_circled);
            holder.icon.setTextColor(ContextCompat.getColor(mContext, R.color.material_yellow_600));
        } else if(status.equals("Rejected")) {
            holder.icon.setText(R.string.ssms_icon_stop);
            holder.icon.setTextColor(ContextCompat.getColor(mContext, R.color.material_red_600));
        } else if(status.equals("Cancelled")) {
            holder.icon.setText(R.string.ssms_icon_cancel_circled);
            holder.icon.setTextColor(ContextCompat.getColor(mContext, R.color.material_red_600));
        }

        // The text is cleared in the else branch so a recycled row does not keep an earlier
        // request's reason.
        if(!leaveRequest.getReason().isEmpty()) {
            holder.reason.setText(leaveRequest.getReason());
            holder.reason.setTypeface(holder.reason.getTypeface(), Typeface.BOLD);
        } else {
            holder.reason.setText("");
        }

        // A new listener is set on every bind so it captures this position's request, not the one
        // the recycled view last held.
        holder.leave_layout.setOnClickListener(view -> ((LeaveRequestActivity) mContext)
                .leaveRequestDetail(leaveRequest, flag));

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A bare View is returned, or the recycled one is reused, so the list still gets a header
        // object while nothing visible is shown.
        if(flag == 1) {
            // no header when flag is 1, so return an empty view
            return convertView != null ? convertView : new View(parent.getContext());
        }

        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).
                    inflate(R.layout.leave_request_list_header, parent, false);
            holder = new HeaderViewHolder();
            holder.ClassName = (TextView) convertView.findViewById(R.id.leave_class_name);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        LeaveRequest item = getItem(position);
        holder.ClassName.setText(item.getClass_name());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Header ids are class-name hashes, so adjacent requests of the same class share one
        // header.
        return getItem(position).getClass_name().hashCode();
    }
}
