/*
 * Lists classes with their homework status. Each row shows the class name, an assigned or
 * not-assigned label and icon, an attachment icon, a subject count, and one chip per subject added
 * to a FlexboxLayout. The adapter keeps the list given at construction plus a separate displayed
 * copy. filterData rebuilds that copy from the full list by matching text in the lowercased class
 * name. Tapping a row passes the displayed item to UploadHomeworkActivity.getHomework, so the
 * context has to be that activity.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.renrira.ssms.R;
import com.renrira.ssms.UploadHomeworkActivity;
import com.renrira.ssms.model.ClassWiseHomework;
import com.renrira.ssms.model.HomeworkSubject;

import java.util.ArrayList;
import java.util.List;

public class UploadHomeworkAdapter extends RecyclerView.Adapter<UploadHomeworkAdapter.MyViewHolder> {

    private Context context;
    private List<ClassWiseHomework> homeworkList;
    /**
     * The caller's list, held by reference. Every filter starts from it, so earlier filters do not
     * narrow later ones.
     */
    private List<ClassWiseHomework> originalHomeworkList;
    
    /**
     * Chip backgrounds, one picked at random for each subject on every bind.
     */
    private int[] backgrounds = new int[]{
            R.drawable.text_bg_cyan, 
            R.drawable.text_bg_green,
            R.drawable.text_bg_indigo,
            R.drawable.text_bg_red,
            R.drawable.text_bg_purple,
            R.drawable.text_bg_lime,
            R.drawable.text_bg_pink,
            R.drawable.text_bg_brown,
            R.drawable.text_bg_teal,
            R.drawable.text_bg_grey,
            R.drawable.text_bg_orange
    };

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView className;
        private TextView assigned;
        private TextView assignedIcon;
        private TextView attachmentIcon;
        private TextView subjects;
        private FlexboxLayout assignedSubjects;

        public MyViewHolder(View view) {
            super(view);
            className = view.findViewById(R.id.homework_class_name);
            subjects = view.findViewById(R.id.homework_Subjects);
            assigned = view.findViewById(R.id.homework_assigned);
            assignedIcon = view.findViewById(R.id.homework_assigned_icon);
            assignedSubjects = view.findViewById(R.id.homework_assigned_subjects_layout);
            attachmentIcon = view.findViewById(R.id.attachment_icon);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Read from the displayed, possibly filtered list so the tapped row matches what is on
            // screen. The cast below requires the context to be UploadHomeworkActivity.
            ClassWiseHomework classWiseHomework = homeworkList.get(position);
            ((UploadHomeworkActivity) context).getHomework(classWiseHomework);
        }
    }

    public UploadHomeworkAdapter(Context context, List<ClassWiseHomework> homeworkList) {
        this.context = context;
        this.originalHomeworkList = homeworkList;
        // A separate copy, so the clear in filterData does not empty the caller's list.
        this.homeworkList = new ArrayList<>(homeworkList);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.homework_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        ClassWiseHomework classWiseHomework = homeworkList.get(position);
        holder.className.setText(classWiseHomework.getClass_name());

        if (classWiseHomework.isAssigned()) {
            holder.assigned.setText("Assigned");
            holder.assigned.setTextColor(ContextCompat.getColor(context, R.color.material_green_500));
            holder.assignedIcon.setText(R.string.ssms_icon_check);
            holder.assignedIcon.setTextColor(ContextCompat.getColor(context, R.color.material_green_500));


        } else {
            holder.assigned.setText("Not Assigned");
            holder.assigned.setTextColor(ContextCompat.getColor(context, R.color.material_red_500));
            holder.assignedIcon.setText(R.string.ssms_icon_cancel);
            holder.assignedIcon.setTextColor(ContextCompat.getColor(context, R.color.material_red_500));

        }

        if (classWiseHomework.isAttachment()){
            holder.attachmentIcon.setVisibility(View.VISIBLE);
        }else{
            holder.attachmentIcon.setVisibility(View.GONE);

        }

        HomeworkSubject[] subjects = classWiseHomework.getHomework_subjects();

      // For example, three subjects render as "3 Subjects Assigned" and none as "No Subjects
      // Assigned". The subjects array is expected to be non-null.
      holder.subjects.setText(String.format("%s Subjects Assigned", subjects.length==0?"No":subjects.length));

      // Chips are removed first so a recycled row does not keep the previous class's subjects.
      holder.assignedSubjects.removeAllViews();
        for (int i = 0; i < subjects.length; i++) {
            TextView subjectView = (TextView) LayoutInflater.from(context).inflate(R.layout.homework_subject_icon_item, holder.assignedSubjects, false);
            String name = subjects[i].getSubject_name();
            String shortName = "";
            if (name == null){
                name = "";
            }

            // Capitalize the first letter of every word
            for (String s : name.split("\\s+")) {
                // A name with leading whitespace splits into an empty first token, which is
                // skipped here.
                if (s.isEmpty()) {
                    continue;
                }
                // Only the first character of each word is upper-cased and the rest is kept as is,
                // so "social sCIence" becomes "Social SCIence". The trailing space is trimmed
                // below.
                String initial = s.substring(0, 1).toUpperCase();
                String remaining = s.substring(1);
                shortName += (initial + remaining + " ");
            }
            subjectView.setText(shortName.trim());
            // Math.random() is below 1, so the truncated product is always a valid index from 0 to
            // length minus 1. A chip's colour can change on each rebind.
            subjectView.setBackgroundResource(backgrounds[(int) (Math.random() * backgrounds.length)]);
            holder.assignedSubjects.addView(subjectView);
        }

    }

    @Override
    public int getItemCount() {
        return homeworkList.size();
    }

    /**
     * The filter is matched against the lowercased class name but is not lowercased itself, so the
     * caller has to pass lowercase text for case-insensitive matching. An empty filter matches
     * every class.
     */
    public void filterData(String filter) {
        List<ClassWiseHomework> filteredList = new ArrayList<>();
        for (ClassWiseHomework classWiseHomework : originalHomeworkList) {
            if (classWiseHomework.getClass_name().toLowerCase().contains(filter)) {
                filteredList.add(classWiseHomework);
            }
        }

        // The displayed list is changed in place, and every visible row is then rebound.
        homeworkList.clear();
        homeworkList.addAll(filteredList);
        notifyDataSetChanged();
    }
}
