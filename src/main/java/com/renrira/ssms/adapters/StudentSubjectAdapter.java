/*
 * Lists a student's subjects with a coloured letter badge, the subject name and, optionally, the
 * teacher. onBindViewHolder picks each badge background by cycling through a fixed palette by
 * position. An app setting read on every bind decides whether teacher names are shown.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.StudentProfile;
import com.renrira.ssms.util.Util;

public class StudentSubjectAdapter extends RecyclerView.Adapter<StudentSubjectAdapter.MyViewHolder> {

    private Context context;
    private StudentProfile.Subject[] subjects;
    /**
     * Six badge backgrounds; rows reuse them in order by position.
     */
    private int[] backgrounds = new int[]{
            R.drawable.text_bg_cyan,
            R.drawable.text_bg_green,
            R.drawable.text_bg_indigo,
            R.drawable.text_bg_red,
            R.drawable.text_bg_purple,
            R.drawable.text_bg_brown
    };

    public StudentSubjectAdapter(Context context, StudentProfile.Subject[] subjects) {
        this.context = context;
        this.subjects = subjects;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_subject_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        StudentProfile.Subject subject = subjects[position];

        // The badge is the first character of the uppercased name, so an empty subject name would
        // throw StringIndexOutOfBoundsException.
        holder.subjectIconView.setText(String.valueOf(subject.getSubject_name().toUpperCase().charAt(0)));
        // Position modulo six picks the colour, e.g. position 7 gives 7 % 6 = 1, the green
        // background; colours repeat every six rows.
        holder.subjectIconView.setBackgroundResource(backgrounds[position % backgrounds.length]);
        holder.subjectNameView.setText(subject.getSubject_name());

        // The setting is fetched on each bind. INVISIBLE rather than GONE keeps the teacher line's
        // space, so row height stays the same either way. Both branches set visibility because
        // holders are recycled.
        if (Util.getAppSetting(context).isHide_teacher_in_subjects()) {
            holder.teacherNameView.setVisibility(View.INVISIBLE);
        } else {
            holder.teacherNameView.setVisibility(View.VISIBLE);
            holder.teacherNameView.setText(subject.getTeacher());
        }
    }

    @Override
    public int getItemCount() {
        // A null array yields zero rows instead of a crash.
        return subjects == null ? 0 : subjects.length;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView subjectIconView;
        TextView subjectNameView, teacherNameView;

        public MyViewHolder(View view) {
            super(view);
            this.subjectIconView = (TextView) view.findViewById(R.id.subject_icon);
            this.subjectNameView = (TextView) view.findViewById(R.id.subject_name);
            this.teacherNameView = (TextView) view.findViewById(R.id.teacher);
        }
    }
}
