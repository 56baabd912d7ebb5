/*
 * Lists a staff member's subjects, each with a coloured initial badge, the subject name and the
 * class name. Badge colours cycle through a fixed palette by position, and a null array gives an
 * empty list.
 */
package com.renrira.ssms.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.common.model.Staff;

public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.MyViewHolder> {

    private Staff.Subject[] subjects;
    /**
     * Six backgrounds; the row position picks one modulo six.
     */
    private int[] backgrounds = new int[]{
            R.drawable.text_bg_cyan,
            R.drawable.text_bg_green,
            R.drawable.text_bg_indigo,
            R.drawable.text_bg_red,
            R.drawable.text_bg_purple,
            R.drawable.text_bg_brown
    };

    public SubjectAdapter(Staff.Subject[] subjects) {
        this.subjects = subjects;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.subject_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Staff.Subject subject = subjects[position];

        // The badge is the first character of the uppercased name; an empty name would throw
        // StringIndexOutOfBoundsException.
        holder.subjectIconView.setText(String.valueOf(subject.getSubject_name().toUpperCase().charAt(0)));
        // For example, position 12 gives 12 % 6 = 0, the cyan background, the same as position 0.
        holder.subjectIconView.setBackgroundResource(backgrounds[position % backgrounds.length]);
        holder.subjectNameView.setText(subject.getSubject_name());
        holder.classNameView.setText(subject.getClass_name());
    }

    @Override
    public int getItemCount() {
        // A null array yields zero rows rather than a crash.
        return subjects == null ? 0 : subjects.length;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView subjectIconView;
        TextView subjectNameView, classNameView;

        public MyViewHolder(View view) {
            super(view);
            this.subjectIconView = (TextView) view.findViewById(R.id.subject_icon);
            this.subjectNameView = (TextView) view.findViewById(R.id.subject_name);
            this.classNameView = (TextView) view.findViewById(R.id.class_name);
        }
    }
}
