/*
 * Shows staff leave records as rows with a date range, staff name, overall status icon and reason.
 * Each row also has a wrapping strip of leave-type chips and a row of icons, one for each approval
 * step. Headers group the rows by department, except when flag is 1; in that case each name
 * carries its department in parentheses and an empty view stands in for the header. Tapping a row
 * calls leavesDetail on the context, so the context must be a LeavesActivity. The chips and
 * approval icons are rebuilt on every bind because row views are recycled.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.flexbox.FlexboxLayout;
import com.renrira.ssms.LeavesActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.font.SSMSIconsTextView;
import com.renrira.ssms.model.LeaveType;
import com.renrira.ssms.model.Leaves;
import com.renrira.ssms.model.Status;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class LeavesAdapter extends ArrayAdapter<Leaves>
        implements StickyListHeadersAdapter {

    private Context mContext;

    private LayoutInflater mInflater;

    private List<Leaves> leaveRequestList;

    private final int flag;

    /**
     * Chip backgrounds, drawn at random for each leave-type chip.
     */
    private int[] backgrounds = new int[]{R.drawable.text_bg_cyan, R.drawable.text_bg_green, R.drawable.text_bg_indigo,
            R.drawable.text_bg_red, R.drawable.text_bg_purple, R.drawable.text_bg_lime,
            R.drawable.text_bg_pink, R.drawable.text_bg_brown, R.drawable.text_bg_teal,
            R.drawable.text_bg_grey, R.drawable.text_bg_orange};

    private static class ViewHolder {
        public TextView fromToDate;
        public TextView staffName;
        public TextView icon;
        public TextView reason;
        public RelativeLayout leave_layout;
        public LinearLayout statusContainer;
        public FlexboxLayout flexboxLayout;

    }

    private static class HeaderViewHolder {
        public TextView DepartmentName;
    }

    public LeavesAdapter(Context context, List<Leaves> leaveRequestList, int flag) {
        // No list is given to ArrayAdapter, so getItem reads only items added to the adapter
        // itself.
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
            holder.staffName = (TextView) convertView.findViewById(R.id.leave_student_name);
            holder.icon = (TextView) convertView.findViewById(R.id.leave_icon);
            holder.reason = (TextView) convertView.findViewById(R.id.leave_reason_text);
            holder.leave_layout = (RelativeLayout) convertView.findViewById(R.id.leave_relative_layout);
            holder.statusContainer = (LinearLayout) convertView.findViewById(R.id.status_container);
            holder.flexboxLayout = (FlexboxLayout) convertView.findViewById(R.id.flex_box);
            convertView.setTag(holder);

        } else {
            // view already defined, retrieve view holder
            holder = (ViewHolder) convertView.getTag();
        }

        final Leaves leaves = getItem(position);
        Status[] leavesApproval = leaves.getLeave_approval();

        // Clearing first matters because a recycled row still holds the chips of the record it
        // showed last.
        holder.flexboxLayout.removeAllViews();
        // Both a null and an empty balance array leave the strip empty.
        if (leaves.getLeave_bal( )!= null && leaves.getLeave_bal().length > 0) {
            for (LeaveType leave : leaves.getLeave_bal()) {
                TextView textView = (TextView) LayoutInflater.from(getContext())
                        .inflate(R.layout.homework_subject_icon_item, holder.flexboxLayout, false);
                textView.setText(leave.getLeave_type_name());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 0);
                textView.setLayoutParams(layoutParams);
                // Math.random() is below 1, so the index runs from 0 to length - 1; for example
                // 0.95 * 11 = 10.45 gives index 10. A chip can change color each time its row is
                // rebound.
                textView.setBackgroundResource(backgrounds[(int) (Math.random() * backgrounds.length)]);
                holder.flexboxLayout.addView(textView);
            }
        }
        // Approval icons are cleared for the same reason as the chips: recycled rows keep their
        // old children.
        holder.statusContainer.removeAllViews();
        if (leavesApproval != null) {
            for (Status leaveStatus : leavesApproval) {
                // Each approval step gets its own inflated icon, in the order of the array.
                SSMSIconsTextView statusView = (SSMSIconsTextView) mInflater.inflate(R.layout.status_icon_item, holder.statusContainer, false);
                // A status name outside these four is still added, carrying only what the layout
                // itself sets.
                if (leaveStatus.getStatus_name().equals("Pending")) {
                    statusView.setText(R.string.ssms_icon_warning);
                    statusView.setTextColor(ContextCompat.getColor(getContext(), R.color.material_yellow_500));
                } else if (leaveStatus.getStatus_name().equals("Approved")) {
                    statusView.setText(R.string.ssms_icon_ok);
                    statusView.setTextColor(ContextCompat.getColor(getContext(), R.color.material_green_500));
                } else if (leaveStatus.getStatus_name().equals("Rejected")) {
                    statusView.setText(R.string.ssms_icon_stop);
                    statusView.setTextColor(ContextCompat.getColor(getContext(), R.color.material_red_500));
                } else if (leaveStatus.getStatus_name().equals("Cancelled")) {
                    statusView.setText(R.string.ssms_icon_cancel);
                    statusView.setTextColor(ContextCompat.getColor(getContext(), R.color.material_red_500));
                }
                holder.statusContainer.addView(statusView);
            }
        }

        holder.fromToDate.setText(leaves.getFrom_date() + "  to  " + leaves.getTo_date());

        // With flag 1, the department goes beside the name because no department headers are
        // shown.
        if (flag == 1) {
            holder.staffName.setText(leaves.getStaff_name() + " (" + leaves.getDepartment_name() + ")");
        } else {
            holder.staffName.setText(leaves.getStaff_name());
        }
        holder.staffName.setTypeface(holder.staffName.getTypeface(), Typeface.BOLD);

        // Only four exact values set the overall icon; any other status leaves the icon as a
        // recycled row last had it.
        String status = leaves.getStatus().trim();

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

        // The reason is cleared in the else branch so a recycled row does not show an earlier
        // record's reason.
        if(!leaves.getReason().isEmpty()) {
            holder.reason.setText(leaves.getReason());
            holder.reason.setTypeface(holder.reason.getTypeface(), Typeface.BOLD);
        } else {
            holder.reason.setText("");
        }

        // The listener is replaced on every bind so it captures this position's record.
        holder.leave_layout.setOnClickListener(view -> ((LeavesActivity) mContext)
                .leavesDetail(leaves, flag));

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A bare View, or the recycled one, is returned so the list has a header object that shows
        // nothing.
        if(flag == 1) {
            // no header when flag is 1, so return an empty view
            return convertView != null ? convertView : new View(parent.getContext());
        }

        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).
                    inflate(R.layout.leave_request_list_header, parent, false);
            holder = new HeaderViewHolder();
            // The department name goes into the same leave_class_name view that the layout
            // provides for headers.
            holder.DepartmentName = (TextView) convertView.findViewById(R.id.leave_class_name);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        Leaves item = getItem(position);
        holder.DepartmentName.setText(item.getDepartment_name());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Header ids are department-name hashes, so adjacent records of the same department share
        // one header.
        return getItem(position).getDepartment_name().hashCode();
    }
}
