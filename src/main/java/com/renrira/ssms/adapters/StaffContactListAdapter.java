/*
 * Backs a selectable staff contact list with sticky headers grouped by department. Each row shows
 * a photo, name, mobile, designation, code and a checkbox. Checking a box, or calling selectAll or
 * deselectAll, updates both the Staff item's checked flag and the shared ContactDataHolder. filter
 * rebuilds the displayed list in place from a separate copy set by setOriginalList, so that copy
 * must be set before filtering. setContactDataList must be called before any checking happens.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.renrira.ssms.ContactDataHolder;
import com.renrira.ssms.R;
import com.renrira.ssms.common.model.Person;
import com.renrira.ssms.common.model.Staff;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StaffContactListAdapter extends ArrayAdapter<Staff> implements StickyListHeadersAdapter {
    Context mContext;
    LayoutInflater mInflater;
    private List<Staff> users;
    /**
     * Full unfiltered list; filter reads from it and writes matches into users.
     */
    private ArrayList<Staff> originalList;
    /**
     * Receives added and removed staff as selections change; it stays null until
     * setContactDataList is called.
     */
    private ContactDataHolder contactDataList;

    public StaffContactListAdapter(Context context, List<Staff> users) {
        super(context, R.layout.staff_contact_list_item, users);
        mContext = context;
        this.users = users;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Checks every currently displayed item, which after filter means only the matches, then
     * redraws so the checkboxes show the new state.
     */
    public void selectAll() {
        for (Person p : users) {
            p.setChecked(true);
            contactDataList.addStaff(p);
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (Person p : users) {
            p.setChecked(false);
            contactDataList.removeStaff(p);
        }
        notifyDataSetChanged();
    }

    public void filter(String query) {
        // Both the query and each name are lowercased with the default locale, so matching ignores
        // case: the query AN becomes an and matches any name containing an. Staff with a null name
        // never match a non-empty query.
        query = query.toLowerCase(Locale.getDefault());
        // users is the list handed to the superclass, so clearing it here changes what the adapter
        // shows. With no original list set, the result stays empty.
        users.clear();

        if (query.length() == 0) {
            if (originalList != null) {
                users.addAll(originalList);
            }
        } else {
            if (originalList != null) {
                for (Staff staff : originalList) {
                    if (staff.getName() != null && staff.getName().toLowerCase(Locale.getDefault()).contains(query)) {
                        users.add(staff);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setOriginalList(Staff[] originalList) {
        this.originalList = new ArrayList<>();
        // The array's elements are copied into a new list. The Staff objects themselves are
        // shared, so checked flags stay in step between the filtered and full lists.
        Collections.addAll(this.originalList, originalList);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getPk();
    }

    @Override
    public View getView(final int viewPosition, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.staff_contact_list_item, viewGroup, false);
            holder = new ViewHolder();
            holder.imageView = view.findViewById(R.id.image);

            holder.staffNameView = view.findViewById(R.id.staff_name);
            holder.staffMobileView = view.findViewById(R.id.mobile);
            holder.staffDesignationView = view.findViewById(R.id.designation_name);
            holder.staffIdView = view.findViewById(R.id.staff_id);

            holder.staffCheckView = view.findViewById(R.id.check_staff);
            // The listener is attached once per inflated row and reads the row position from the
            // checkbox tag, since the same checkbox is rebound to other positions as rows are
            // recycled.
            holder.staffCheckView.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                int getPosition = (Integer) compoundButton.getTag();
                Person staff = getItem(getPosition);
                staff.setChecked(isChecked);
                if (isChecked) contactDataList.addStaff(staff);
                else contactDataList.removeStaff(staff);
            });

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The tag must be updated before setChecked below. setChecked fires the listener when the
        // state changes, and the listener then resolves this position's staff and adds or removes
        // it in the holder to match its own flag.
        holder.staffCheckView.setTag(viewPosition);

        Staff staff = getItem(viewPosition);

        Glide.with(mContext)
                .load(staff.getImage())
                .placeholder(R.drawable.default_student)
                .into(holder.imageView);

        holder.staffNameView.setText(staff.getName());
        holder.staffMobileView.setText(staff.getMobile());
        holder.staffDesignationView.setText(staff.getDesignation());
        holder.staffIdView.setText(staff.getCode());
        holder.staffCheckView.setChecked(staff.isChecked());

        return view;
    }

    public void setContactDataList(ContactDataHolder contactDataList) {
        this.contactDataList = contactDataList;
    }

    @Override
    public Staff getItem(int position) {
        return users.get(position);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup viewGroup) {
        HeaderViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.staff_list_header, viewGroup, false);
            holder = new HeaderViewHolder();
            holder.departmentView = view.findViewById(R.id.department_name);
            view.setTag(holder);
        } else {
            holder = (HeaderViewHolder) view.getTag();
        }

        Staff staff = getItem(position);
        holder.departmentView.setText(staff.getDepartment());

        return view;
    }

    @Override
    public long getHeaderId(int position) {
        Staff staff = getItem(position);
        // Adjacent rows whose department names hash equally share one header.
        return staff.getDepartment().hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private static class ViewHolder {
        private CircularImageView imageView;
        private TextView staffNameView;
        private TextView staffMobileView;
        private TextView staffDesignationView;
        private TextView staffIdView;
        private CheckBox staffCheckView;
    }

    private static class HeaderViewHolder {
        TextView departmentView;
    }
}
