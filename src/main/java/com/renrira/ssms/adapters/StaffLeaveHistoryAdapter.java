/*
 * Shows a paged history of one staff member's leave requests through the shared footer adapter
 * base class. Each row lists leave type chips, status, date range and reason. On tap, the row's
 * date and status strings are split into from and to parts and the dates are reformatted.
 * Everything is copied into one Leaves object that already holds the staff name, department,
 * father name and gender, which goes to LeavesDetailActivity as the LeaveData extra with flag 1.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.renrira.ssms.LeavesDetailActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.common.model.Staff;
import com.renrira.ssms.model.LeaveType;
import com.renrira.ssms.model.Leaves;
import com.renrira.ssms.model.StaffLeaveRequest;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StaffLeaveHistoryAdapter extends AbstractRecyclerViewFooterAdapter<StaffLeaveRequest> {

    private final Staff user;

    /**
     * One Leaves instance is reused for every click. Each click overwrites the per-request fields,
     * while the staff fields set in the constructor stay as they are.
     */
    private Leaves leaves = new Leaves();
    /**
     * Eleven backgrounds; a chip picks one at random each time it is bound.
     */
    private int[] backgrounds = {R.drawable.text_bg_cyan, R.drawable.text_bg_green, R.drawable.text_bg_indigo, R.drawable.text_bg_red,
            R.drawable.text_bg_purple, R.drawable.text_bg_lime, R.drawable.text_bg_pink, R.drawable.text_bg_brown,
            R.drawable.text_bg_teal, R.drawable.text_bg_grey, R.drawable.text_bg_orange};

    public StaffLeaveHistoryAdapter(Context context, RecyclerView rv, List<StaffLeaveRequest> itemArrayList,
                                    OnLoadMoreListener endlessListener, Staff user) {
        super(context, rv, itemArrayList, endlessListener);
        this.user = user;

        leaves.setStaff_name(this.user.getName());
        leaves.setDepartment_name(this.user.getDepartment());
        leaves.setFather_name(this.user.getFather_name());
        leaves.setGender(this.user.getGender());
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = layoutInflater.inflate(R.layout.leave_history_tab_item, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder viewholder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) viewholder;

        StaffLeaveRequest leaveRequest = getItem(position);
        // Chips from the row's previous binding are removed first; without this, a recycled row
        // would keep accumulating chips.
        myViewHolder.flexboxLayout.removeAllViews();
        if (leaveRequest.getLeave_bal() != null && leaveRequest.getLeave_bal().length > 0) {
            for (LeaveType lt : leaveRequest.getLeave_bal()) {
                // The chip layout's root must be a TextView for this cast. Each leave balance
                // entry becomes one chip labelled with its type name.
                TextView textViewFlex = (TextView) LayoutInflater.from(context).inflate(R.layout.homework_subject_icon_item, myViewHolder.flexboxLayout, false);
                textViewFlex.setText(lt.getLeave_type_name());
                LinearLayout.LayoutParams textViewFlexLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                textViewFlexLayoutParams.setMargins(0, 0, 0, 0);
                textViewFlex.setLayoutParams(textViewFlexLayoutParams);
                // Math.random() is below 1, so the index runs from 0 to 10 and stays in range. A
                // row's colours can change whenever it is rebound.
                textViewFlex.setBackgroundResource(backgrounds[(int) (Math.random() * backgrounds.length)]);

                myViewHolder.flexboxLayout.addView(textViewFlex);
            }
        }

        myViewHolder.statusView.setText(leaveRequest.getLeave_status());
        myViewHolder.dateView.setText(leaveRequest.getDate());
        myViewHolder.reasonView.setText(leaveRequest.getReason());
    }

    /**
     * Parses the English day, short month, year form and writes the same parts joined by hyphens,
     * using the default locale for the month. Input that does not parse prints a stack trace and
     * returns an empty string.
     */
    private String getFormattedDate(String leaveDate) {
        String input = leaveDate;

        SimpleDateFormat inputSimpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        SimpleDateFormat outputSimpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");

        String retStrFromDate = "";
        try {
            Date formatted = inputSimpleDateFormat.parse(input);
            retStrFromDate = outputSimpleDateFormat.format(formatted);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return retStrFromDate;
    }

    /**
     * String.split treats token as a regex, which matches a hyphen literally, and drops trailing
     * empty parts: A-B gives A and B, while A- gives just A.
     */
    private String[] getSplitArray(String text, String token) {
        return text.split(token);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView dateView;
        private final TextView reasonView;
        private final TextView statusView;
        private final FlexboxLayout flexboxLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.date);
            reasonView = itemView.findViewById(R.id.reason);
            statusView = itemView.findViewById(R.id.date_status);
            flexboxLayout = itemView.findViewById(R.id.flex_box);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time; NO_POSITION means the row has no current item.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            StaffLeaveRequest leaveRequest = getItem(position);
            String[] leaveDate = getSplitArray(leaveRequest.getDate(),"-");
            String[] leaveDateStatus = getSplitArray(leaveRequest.getLeave_status(),"-");

            leaves.setFrom_date(getFormattedDate(leaveDate[0]));
            // With only one part, the to date repeats the from date, so both are always set.
            if (leaveDate.length > 1) {
                leaves.setTo_date(getFormattedDate(leaveDate[1]));
            } else {
                leaves.setTo_date(getFormattedDate(leaveDate[0]));
            }

            leaves.setFrom_status(leaveDateStatus[0]);
            // Status follows the same rule: A-B sets from A and to B, and a plain A sets both to
            // A.
            if(leaveDateStatus.length > 1) {
                leaves.setTo_status(leaveDateStatus[1]);
            }else {
                leaves.setTo_status(leaveDateStatus[0]);
            }
            leaves.setPk(leaveRequest.getPk());
            leaves.setStatus(leaveRequest.getStatus());
            leaves.setReason(leaveRequest.getReason());
            leaves.setLeave_date(leaveRequest.getRequest_date());
            leaves.setLeave_bal(leaveRequest.getLeave_bal());
            leaves.setLeave_approval(leaveRequest.getLeave_approval());

            Intent intent = new Intent(context, LeavesDetailActivity.class);
            intent.putExtra("LeaveData",leaves);
            intent.putExtra("flag",1);
            context.startActivity(intent);
        }
    }

}
