/*
 * Binds students into a sticky-header attendance list with class-name headers. Each row shows a
 * photo, name, admission number, a new-admission badge and a parent line. It has no checkbox or
 * phone field and handles no clicks itself. Row ids come from the student pk, and headers group
 * adjacent students that share a class name.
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
import com.renrira.ssms.model.Student;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StudentListForAttendanceAdapter extends ArrayAdapter<Student> implements StickyListHeadersAdapter {

    private static class HeaderViewHolder {
        public TextView classNameView;
    }

    private static class ViewHolder {
        private CircularImageView imageView;
        private TextView studentNameView;
        private TextView studentAdmissionNoView;
        private TextView studentNewAdmissionView;
        private TextView studentFatherNameView;
    }

    private final Context mContext;
    private LayoutInflater mInflater;

    /**
     * The layout passed to super is the one getView inflates, but getView replaces ArrayAdapter's
     * default binding entirely.
     */
    public StudentListForAttendanceAdapter(Context context, List<Student> values) {
        super(context, R.layout.student_list_for_attendance_item, values);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getPk();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The holder is built once per inflated view; recycled views reuse it from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.student_list_for_attendance_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (CircularImageView) convertView.findViewById(R.id.image);
            viewHolder.studentNameView = (TextView) convertView.findViewById(R.id.student_name);
            viewHolder.studentAdmissionNoView = (TextView) convertView.findViewById(R.id.admission_no);
            viewHolder.studentNewAdmissionView = (TextView) convertView.findViewById(R.id.new_student);
            viewHolder.studentFatherNameView = (TextView) convertView.findViewById(R.id.father_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Student student = getItem(position);
        // Two requests go into the same view in turn; the second, with the placeholder, is the one
        // meant to show this student's picture.
        Glide.with(mContext).load("").dontAnimate().into(viewHolder.imageView);
        Glide.with(mContext).load(student.getImage()).placeholder(R.drawable.default_student).dontAnimate().into(viewHolder.imageView);
        viewHolder.studentNameView.setText(student.getName());
        viewHolder.studentAdmissionNoView.setText(String.format("(%s)", student.getAdmissionNo()));
        // Visibility is set both ways because a recycled row may still show the badge from its
        // previous student.
        viewHolder.studentNewAdmissionView.setVisibility(student.isNewAdmission() ? View.VISIBLE : View.GONE);

        String fatherName_title = "";

        // Only the exact value "Male" gives "S/O"; any other value gives "D/O", and getGender()
        // must not be null.
        if (student.getGender().contentEquals("Male")) {
            fatherName_title = "S/O " + student.getFather_name();
        } else {
            fatherName_title = "D/O " + student.getFather_name();
        }

        viewHolder.studentFatherNameView.setText(fatherName_title);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.student_list_header, parent, false);
            holder.classNameView = (TextView) convertView.findViewById(R.id.class_name);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        Student student = getItem(position);
        holder.classNameView.setText(student.getClassName());

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Equal class names give equal ids, so neighbouring students of one class share a header.
        return getItem(position).getClassName().hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


}
