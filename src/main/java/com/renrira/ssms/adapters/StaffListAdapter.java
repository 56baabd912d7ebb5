/*
 * Fills a sticky-header list of staff grouped under department headers, with a photo, name, code,
 * designation and a phone view on each row. Rows reuse their views through a ViewHolder kept in
 * the view's tag. The phone view carries its row position as a tag, so the adapter itself, acting
 * as the click listener, can find the staff member and dial them. Binding and clicking both build
 * contacts through getContactNos, so whether the phone shows and what a tap does follow the same
 * rule.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.common.model.Person;
import com.renrira.ssms.common.model.Staff;
import com.renrira.ssms.util.DialogContactSelectorUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StaffListAdapter extends ArrayAdapter<Staff> implements StickyListHeadersAdapter, View.OnClickListener {
	private final Context mContext;
	/**
	 * Created on the first click that finds several numbers, then reused.
	 */
	private DialogContactSelectorUtils selectorUtils;
	private LayoutInflater mInflater;
	/**
	 * When false, the phone view stays hidden even for staff who have a number.
	 */
	private boolean showContact;

	public StaffListAdapter(Context context, List<Staff> list, boolean canShowContact) {
		super(context, R.layout.student_list_header, list);
		mContext = context;
		showContact = canShowContact;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public long getItemId(int position) {
		// The staff pk is the row id; returning true from hasStableIds relies on pks being unique
		// in the list.
		return getItem(position).getPk();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.student_list_header, parent, false);
			holder = new HeaderViewHolder();
			holder.classNameView = (TextView) convertView.findViewById(R.id.class_name);
			convertView.setTag(holder);
		}
		else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		Staff staff = getItem(position);

		holder.classNameView.setText(staff.getDepartment());

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Rows with equal department names get equal ids, and so share a header.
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
			// The listener is attached once per created view; the position tag set on each bind
			// below tells it which row it now belongs to.
			holder.studentMobileView.setOnClickListener(this);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.studentMobileView.setTag(position);

		Staff staff = getItem(position);

		// This first load clears any image left from the view's earlier row. The staff photo is
		// then requested with the default staff drawable as placeholder.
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
		List<JsonObject> contacts = getContactNos(staff);
		// The phone view is shown only when the staff member has a number and contacts may be
		// shown.
		if(contacts.size() > 0) {
			if(showContact) {
				holder.studentMobileView.setVisibility(View.VISIBLE);
			}
			else {
				holder.studentMobileView.setVisibility(View.GONE);
			}
		}
		else {
			holder.studentMobileView.setVisibility(View.GONE);
		}
		holder.studentNewAdmissionView.setVisibility(View.GONE);
		holder.staffDesignationView.setText(staff.getDesignation());

		return convertView;
	}

	private static class HeaderViewHolder {
		public TextView classNameView;
	}

	private static class ViewHolder {
		private CircularImageView imageView;
		private TextView staffNameView;
		private TextView studentAdmissionNoView;
		private TextView studentMobileView;
		private TextView staffDesignationView;
		private TextView studentNewAdmissionView;
	}

	@Override
	public void onClick(View v) {
		// Ignores any view without an Integer position tag.
		if(v.getTag() == null || !(v.getTag() instanceof Integer)) {
			return;
		}
		int position = (int) v.getTag();
		Staff staff = getItem(position);
		List<JsonObject> contacts = getContactNos(staff);
		// One number opens the dialer with it filled in, without placing the call; several numbers
		// open a chooser dialog; none does nothing.
		if(contacts.size() == 1) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contacts.get(0).getAsJsonObject().get("mobile").getAsString()));
			mContext.startActivity(intent);
		} else if(contacts.size() > 1) {
			if(selectorUtils == null) {
				selectorUtils = new DialogContactSelectorUtils(mContext);
			}
			selectorUtils.showDialog(contacts);
		}
	}

	/**
	 * Only the mobile field is used. A non-blank number gives one entry with keys mobile and type
	 * (Primary); a null or blank one gives an empty list.
	 */
	private List<JsonObject> getContactNos(Person person) {
		List<JsonObject> contacts = new ArrayList<>();
		if(person.getMobile() != null && person.getMobile().trim().length() > 0) {
			JsonObject mobile = new JsonObject();
			mobile.addProperty("mobile", person.getMobile());
			mobile.addProperty("type", "Primary");
			contacts.add(mobile);
		}
		return contacts;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
