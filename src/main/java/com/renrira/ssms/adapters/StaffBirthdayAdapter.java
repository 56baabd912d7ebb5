/*
 * Lists staff birthdays in a plain adapter view, one row per StaffBirthday with a name, an
 * optional description and a circular photo loaded by Glide. Count and items come directly from
 * the list given to the constructor.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.renrira.ssms.R;
import com.renrira.ssms.model.StaffBirthday;

import java.util.List;

public class StaffBirthdayAdapter extends BaseAdapter {
    private List<StaffBirthday> staffBirthdays;
    private Context context;

    public StaffBirthdayAdapter(Context context, List<StaffBirthday> staffBirthdays) {
        this.context = context;
        this.staffBirthdays = staffBirthdays;
    }

    @Override
    public int getCount() {
        return staffBirthdays.size();
    }

    @Override
    public StaffBirthday getItem(int i) {
        return staffBirthdays.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0. The adapter does not override hasStableIds, so these ids are not
        // used for row identity.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call, and the recycled view argument is ignored.
        View rowView = inflater.inflate(R.layout.staff_bday_cell, viewGroup, false);
        TextView name = rowView.findViewById(R.id.name);
        TextView des = rowView.findViewById(R.id.des);
        CircularImageView image = rowView.findViewById(R.id.image);

        StaffBirthday staffBirthday = staffBirthdays.get(i);

        name.setText(staffBirthday.getName());
        String desc = staffBirthday.getDes();

        if (desc != null && desc.length() > 0) {
            des.setText(desc);
            des.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the description's space in the layout, so rows without one line up
            // with rows that have one.
            des.setVisibility(View.INVISIBLE);
        }

        // The default picture shows until the staff photo loads.
        Glide.with(context)
                .load(staffBirthday.getImage())
                .placeholder(R.drawable.default_student)
                .into(image);

        return rowView;
    }
}
