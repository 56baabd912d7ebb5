/*
 * Shows student birthdays from a list, one row each with the name, an optional description line
 * and a circular photo. getView inflates a new row on every call instead of reusing the view it is
 * given, so there is no holder and no recycled state to reset.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.renrira.ssms.R;
import com.renrira.ssms.model.StudentBirthday;

import java.util.List;

public class StudentBirthdayAdapter extends BaseAdapter {

    private Context context;
    private List<StudentBirthday> studentBirthdays;

    public StudentBirthdayAdapter(Context context, List<StudentBirthday> studentBirthdays) {
        this.context = context;
        this.studentBirthdays = studentBirthdays;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must be non-null.
        return studentBirthdays.size();
    }

    @Override
    public StudentBirthday getItem(int position) {
        return studentBirthdays.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The passed itemView is not used; each call inflates a fresh row.
        View view = inflater.inflate(R.layout.student_bday_cell, parent, false);

        TextView nameView = (TextView) view.findViewById(R.id.name);
        TextView desView = (TextView) view.findViewById(R.id.des);
        CircularImageView imageView = (CircularImageView) view.findViewById(R.id.image);

        StudentBirthday item = studentBirthdays.get(position);
        nameView.setText(item.getName());
        String des = item.getDes();
        // An empty or null description uses INVISIBLE rather than GONE, so the line keeps its
        // space in the row.
        if (!TextUtils.isEmpty(des)) {
            desView.setVisibility(View.VISIBLE);
            desView.setText(des);
        } else {
            desView.setVisibility(View.INVISIBLE);
        }
        // loading item image using Glide library
        Glide.with(context).load(item.getImage()).placeholder(R.drawable.default_student).into(imageView);
        // The photo falls back to default_student as the placeholder.
        return view;
    }
}
