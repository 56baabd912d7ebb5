/*
 * Fills a sticky-header list of staff grouped under department headers, showing a photo, name,
 * code and designation on each row. It uses the same row and header layouts as the general staff
 * list, but always hides the phone and new-admission views and handles no clicks.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.renrira.ssms.R;
import com.renrira.ssms.common.model.Staff;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StaffListForAttendanceAdapter extends ArrayAdapter<Staff> implements StickyListHeadersAdapter{

	private final Context mContext;
	private LayoutInflater mInflater;

	public StaffListForAttendanceAdapter(Context context, List<Staff> staffList) {
		super(context, R.layout.student_list_header, staffList);
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public long getItemId(int position) {
		// The row id is the staff pk; hasStableIds depends on it being unique.
		return getItem(position).getPk();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;

		// A new header view is inflated only when there is none to recycle; a recycled one brings
		// its holder in the tag.
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.student_list_header, parent, false);
			holder = new HeaderViewHolder();
			holder.departmentNameView = (TextView) convertView.findViewById(R.id.class_name);
			convertView.setTag(holder);
		}
		else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		Staff staff = getItem(position);
		holder.departmentNameView.setText(staff.getDepartment());
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Equal department names give equal header ids, so those rows sit under one header.
		return getItem(position).getDepartment().hashCode();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.student_list_item, parent, false);
			holder = new ViewHolder();
			holder.imageView = (CircularImageView) convertView.findViewById(R.id.image);
			holder.staffNameView = (TextView) convertView.findViewById(R.id.student_name);
			holder.studentAdmissionNoView = (TextView) convertView.findViewById(R.id.admission_no);
			holder.studentMobileView = (TextView) convertView.findViewById(R.id.mobile);
			holder.studentNewAdmissionView = (TextView) convertView.findViewById(R.id.new_student);
			holder.staffDesignationView = (TextView) convertView.findViewById(R.id.father_name);
			// The holder is stored as the tag, so recycled views skip the findViewById lookups.
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.studentMobileView.setTag(position);

		Staff staff = getItem(position);

		// Clears the recycled view's previous photo before the staff photo loads, with the default
		// staff drawable as placeholder.
		Glide.with(mContext)
			.load("")
			.dontAnimate()
			.into(holder.imageView);

		Glide.with(mContext)
			.load(staff.getImage())
			.placeholder(R.drawable.default_staff)
			.dontAnimate()
			.into(holder.imageView);

		holder.staffNameView.setText(staff.getName());
		holder.studentAdmissionNoView.setText(staff.getCode());
		// Both views are hidden on every bind, so recycled rows never show them.
		holder.studentMobileView.setVisibility(View.GONE);
		holder.studentNewAdmissionView.setVisibility(View.GONE);
		holder.staffDesignationView.setText(staff.getDesignation());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	private static class HeaderViewHolder {
		TextView departmentNameView;
	}

	private static class ViewHolder {
		private CircularImageView imageView;
		private TextView staffNameView;
		private TextView studentAdmissionNoView;
		private TextView studentMobileView;
		private TextView staffDesignationView;
		private TextView studentNewAdmissionView;
	}
}
