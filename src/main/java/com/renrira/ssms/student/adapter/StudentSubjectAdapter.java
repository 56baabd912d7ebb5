/*
 * Shows a student's subjects in a RecyclerView, each row with a coloured initial badge, the
 * subject name and, optionally, the teacher's name and a tap-to-dial mobile control. On every bind
 * the teacher details are shown or hidden according to the isHide_teacher_in_subjects app setting,
 * read through Util.getAppSetting.
 */
package com.renrira.ssms.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.common.model.Student;
import com.renrira.ssms.util.Util;

public class StudentSubjectAdapter extends RecyclerView.Adapter<StudentSubjectAdapter.MyViewHolder> {
    private Context context;
    private Student.Subject[] subjects;

    /**
     * Badge backgrounds are cycled by position, so with six entries position 6 gets text_bg_cyan
     * again (6 % 6 = 0) and position 8 gets text_bg_indigo.
     */
    private int[] backgrounds = {
            R.drawable.text_bg_cyan,
            R.drawable.text_bg_green,
            R.drawable.text_bg_indigo,
            R.drawable.text_bg_red,
            R.drawable.text_bg_purple,
            R.drawable.text_bg_brown
    };


    public StudentSubjectAdapter(Context context, Student.Subject[] subjects) {
        this.context = context;
        this.subjects = subjects;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.s_subject_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Student.Subject subject = subjects[position];

        // The badge shows the first character of the uppercased subject name; for example, "maths"
        // shows "M".
        holder.subjectIconView.setText(String.valueOf(subject.getSubject_name().toUpperCase().charAt(0)));
        holder.subjectIconView.setBackgroundResource(backgrounds[position % backgrounds.length]);
        holder.subjectNameView.setText(subject.getSubject_name());

        // The teacher name is made INVISIBLE, so it keeps its space, while the mobile control is
        // GONE, so it collapses.
        if (Util.getAppSetting(context).isHide_teacher_in_subjects()){
            holder.teacherNameView.setVisibility(View.INVISIBLE);
            holder.mobileView.setVisibility(View.GONE);
        } else {
            holder.teacherNameView.setVisibility(View.VISIBLE);
            holder.teacherNameView.setText(subject.getTeacher());

            // The dial listener is set only when a number exists; when the number is null the
            // control is hidden, so any listener left from an earlier bind can't be tapped.
            if (subject.getTeacher_mobile_no()!=null) {
                holder.mobileView.setVisibility(View.VISIBLE);
                holder.mobileView.setOnClickListener(v -> {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + subject.getTeacher_mobile_no()));
                    context.startActivity(intent);
                });
            } else {
                holder.mobileView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null subjects array is shown as an empty list.
        return subjects == null ? 0 : subjects.length;
    }

    /**
     * An inner, non-static class that caches the four views of one row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView subjectIconView;
        TextView subjectNameView;
        TextView teacherNameView;
        TextView mobileView;

        public MyViewHolder(View itemView) {
            super(itemView);

            subjectIconView = itemView.findViewById(R.id.subject_icon);
            subjectNameView = itemView.findViewById(R.id.subject_name);
            teacherNameView = itemView.findViewById(R.id.teacher_name);
            mobileView = itemView.findViewById(R.id.mobile);
        }


    }
}
