/*
 * Shows the signed-in staff member's leave requests in a paged RecyclerView and opens a detail
 * screen for the tapped one. The constructor copies the user's identity into one Leaves object
 * kept for the adapter's life. Each row click overwrites that object's request fields from the
 * tapped item and passes it in an Intent to the hosting StaffLeaveRequestActivity. Binding draws a
 * status sidebar, one chip per leave type, and the status, date and reason texts.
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
import com.renrira.ssms.StaffLeaveRequestActivity;
import com.renrira.ssms.common.model.Staff;
import com.renrira.ssms.model.AppSetting;
import com.renrira.ssms.model.LeaveType;
import com.renrira.ssms.model.Leaves;
import com.renrira.ssms.model.StaffLeaveRequest;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class StaffLeaveRequestAdapter extends AbstractRecyclerViewFooterAdapter<StaffLeaveRequest> {
	/**
	 * Shared by all rows: identity fields are set once in the constructor, and every request field
	 * is overwritten on each click before it is sent.
	 */
	private Leaves leaves = new Leaves();
	/**
	 * Chip colors are picked by a random index in 0..length-1, because Math.random() is below 1;
	 * for example 0.99 * 11 truncates to 10.
	 */
	private int[] backgrounds = new int[] {R.drawable.text_bg_cyan, R.drawable.text_bg_green, R.drawable.text_bg_indigo, R.drawable.text_bg_red, R.drawable.text_bg_purple, R.drawable.text_bg_lime, R.drawable.text_bg_pink, R.drawable.text_bg_brown, R.drawable.text_bg_teal, R.drawable.text_bg_grey, R.drawable.text_bg_orange};

	public StaffLeaveRequestAdapter(Context context, RecyclerView recyclerView, List<StaffLeaveRequest> list, OnLoadMoreListener onLoadMoreListener) {
		super(context, recyclerView, list, onLoadMoreListener);
		// The stored user is cast to Staff, so the adapter needs a staff login; these fields are
		// the same for every request, so they are set only here.
		Staff user = (Staff) Util.getUser(context);
		leaves.setStaff_name(user.getName());
		leaves.setDepartment_name(user.getDepartment());
		leaves.setFather_name(user.getFather_name());
		leaves.setGender(user.getGender());
	}

	@Override
	public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.leave_request, parent, false);
		return new MyViewHolder(view);
	}

	@Override
	public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
		MyViewHolder myViewHolder = (MyViewHolder) holder;
		StaffLeaveRequest item = getItem(position);

		// Read on every bind, so a changed setting shows on the next rebind; with no stored
		// settings the status stays visible.
		AppSetting appSetting = Util.getAppSetting(context);
		boolean hideStatus = false;
		if(appSetting != null) {
			hideStatus = appSetting.isHide_leave_status();
		}
		// Chips are rebuilt from scratch because the holder may be recycled from another row; with
		// null or empty balances the whole section is hidden.
		if(item.getLeave_bal() != null && item.getLeave_bal().length > 0) {
			myViewHolder.leaveTypesContainer.setVisibility(LinearLayout.VISIBLE);
			myViewHolder.leaveTypesFlexBox.removeAllViews();
			for(LeaveType leaveType : item.getLeave_bal()) {
				TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.homework_subject_icon_item, myViewHolder.leaveTypesFlexBox, false);
				tv.setText(leaveType.getLeave_type_name());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 0, 0);
				tv.setLayoutParams(params);
				// A new color is drawn on each bind, so a row's chips can change color when it
				// scrolls back into view.
				tv.setBackgroundResource(backgrounds[(int) (Math.random() * backgrounds.length)]);
				myViewHolder.leaveTypesFlexBox.addView(tv);
			}
		} else {
			myViewHolder.leaveTypesContainer.setVisibility(LinearLayout.GONE);
		}

		// With status hidden, every row gets the same 6 dp green bar with no icon; otherwise
		// status is matched case-insensitively, so "approved" also gets the green bar and ok icon.
		if(hideStatus) {
			myViewHolder.sidebarView.setBackgroundResource(R.color.material_green_500);
			myViewHolder.sidebarView.setText("");
			myViewHolder.sidebarView.setWidth(Util.dpToPx(context, 6));
		} else if(item.getStatus().equalsIgnoreCase("Pending")) {
			myViewHolder.sidebarView.setBackgroundResource(R.color.material_lime_500);
			myViewHolder.sidebarView.setText(R.string.ssms_icon_warning);
		} else if(item.getStatus().equalsIgnoreCase("Approved")) {
			myViewHolder.sidebarView.setBackgroundResource(R.color.material_green_500);
			myViewHolder.sidebarView.setText(R.string.ssms_icon_ok);
		} else if(item.getStatus().equalsIgnoreCase("Cancelled")) {
			myViewHolder.sidebarView.setBackgroundResource(R.color.material_cyan_500);
			myViewHolder.sidebarView.setText(R.string.ssms_icon_cancel);
		} else if(item.getStatus().equalsIgnoreCase("Rejected")) {
			myViewHolder.sidebarView.setBackgroundResource(R.color.material_red_500);
			myViewHolder.sidebarView.setText(R.string.ssms_icon_stop);
		} else {
			// An unknown status gets no background and no icon.
			myViewHolder.sidebarView.setBackgroundResource(0);
			myViewHolder.sidebarView.setText("");
			myViewHolder.sidebarView.setTextColor(Util.getColor(context, R.color.material_lime_500));
		}

		myViewHolder.statusView.setText(item.getLeave_status());
		myViewHolder.dateView.setText(item.getDate());
		myViewHolder.reasonView.setText(item.getReason());
	}

	/**
	 * Turns "01 Jan 2020" into "01-Jan-2020": month names are parsed in English but written in the
	 * device's default locale. On a parse failure the trace is printed and the trimmed input is
	 * returned.
	 */
	private String getFormattedDate(String old_date){
		SimpleDateFormat input_date_format_simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
		SimpleDateFormat format_to_set = new SimpleDateFormat("dd-MMM-yyyy");
		String date_to_set = old_date.trim();
		try {
			date_to_set = format_to_set.format(input_date_format_simpleDateFormat.parse(old_date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date_to_set;
	}

	/**
	 * String.split treats the token as a regular expression; "-" has no special meaning there.
	 */
	private String[] getSplitArray(String old_date, String token){
		String[] split_date = old_date.split(token);
		return split_date;
	}

	class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private final TextView sidebarView;
		private final TextView statusView;
		private final TextView dateView;
		private final TextView reasonView;
		private final LinearLayout leaveTypesContainer;
		private final FlexboxLayout leaveTypesFlexBox;

		public MyViewHolder(View view) {
			super(view);
			sidebarView = (TextView) view.findViewById(R.id.sidebar);
			dateView = (TextView) view.findViewById(R.id.date);
			reasonView = (TextView) view.findViewById(R.id.reason);
			statusView = (TextView) view.findViewById(R.id.date_status);
			leaveTypesContainer = (LinearLayout) view.findViewById(R.id.leave_types_container);
			leaveTypesFlexBox = (FlexboxLayout) view.findViewById(R.id.flex_box);

			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// NO_POSITION means the row is no longer bound to data, for example removed before the
			// tap was handled, so nothing opens.
			int position = getAdapterPosition();
			if(position == RecyclerView.NO_POSITION) {
				return;
			}
			StaffLeaveRequest item = getItem(position);

			// The date is one date or a range joined by "-": "01 Jan 2020-05 Jan 2020" gives from
			// 01-Jan-2020 and to 05-Jan-2020, while a single date fills both. Leave status is
			// split the same way.
			String[] split_date = getSplitArray(item.getDate(), "-");
			String[] split_status = getSplitArray(item.getLeave_status(), "-");

			leaves.setFrom_date(getFormattedDate(split_date[0]));
			if(split_date.length > 1) {
				leaves.setTo_date(getFormattedDate(split_date[1]));
			} else {
				leaves.setTo_date(getFormattedDate(split_date[0]));
			}

			leaves.setFrom_status(split_status[0]);
			if(split_status.length > 1) {
				leaves.setTo_status(split_status[1]);
			} else {
				leaves.setTo_status(split_status[0]);
			}

			leaves.setPk(item.getPk());

			leaves.setStatus(item.getStatus());
			leaves.setReason(item.getReason());
			leaves.setLeave_date(item.getRequest_date());
			leaves.setLeave_bal(item.getLeave_bal());
			leaves.setLeave_approval(item.getLeave_approval());

			// The detail screen gets the filled Leaves object, approve and reject hidden, flag
			// value 3 and the item's cancellable state. The context must be a
			// StaffLeaveRequestActivity, which launches it.
			Intent intent = new Intent(context, LeavesDetailActivity.class);
			intent.putExtra("LeaveData", leaves);
			intent.putExtra("hide_approve", true);
			intent.putExtra("hide_reject", true);
			intent.putExtra("flag", 3);
			intent.putExtra("is_cancellable", item.isCancellable());
			((StaffLeaveRequestActivity) context).leaveDetail(intent);
		}
	}
}
